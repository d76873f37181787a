package com.zallefen.wst.util;

/**
 * Small text helpers.
 */
public class StringUtil {

    /**
     * The text after the last separator (the invite code at the end of a scanned address), or
     * the whole text when it has none.
     */
    public static String substringAfter(String text, String separator) {
        int index = text.lastIndexOf(separator);
        return index < 0 ? text : text.substring(index + separator.length());
    }

    /**
     * The text without one trailing suffix, e.g. "1,2," and "," give "1,2".
     */
    public static String removeTrailing(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /**
     * Reads the app's share code: the decoded clipboard text is the key followed by the JSON
     * action that CommonUtils.navigateByJson opens; this returns that action.
     */
    public static String decrypt(String text, String key) {
        return text.startsWith(key) ? text.substring(key.length()) : text;
    }
}
