/*
 * Accepts only non-null text that, once trimmed, starts with a brace or bracket and that fastjson
 * parses without a runtime exception.
 */
package com.zallefen.wst.util;

import com.alibaba.fastjson.JSON;

/**
 * Tells whether a text is a JSON object or array.
 */
public class JsonValidator {

    public boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        // The prefix check turns away bare numbers, strings and literals before any parsing.
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return false;
        }
        try {
            JSON.parse(trimmed);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
