package com.zallefen.wst.view.sign;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.TextWatcher;

/**
 * Watches an editable text from inside it (see NoCopyEditableFactory): when characters are typed or
 * removed inside a span of the given type, that span is taken off, so a changed tag is plain text
 * and is no longer sent as a tag.
 */
public class NoCopySpanFilter implements TextWatcher, NoCopySpan {
    private final Class<?> type;

    public NoCopySpanFilter(Class<?> type) {
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Text replaced strictly inside a tag, or over part of it, breaks the tag.
        if (count > 0 && s instanceof Spannable) {
            removeBroken((Spannable) s, start, start + count);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text put in strictly inside a tag breaks it.
        if (count > 0 && s instanceof Spannable) {
            removeBroken((Spannable) s, start, start);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void removeBroken(Spannable text, int start, int end) {
        for (Object span : text.getSpans(start, end, type)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            boolean wholeTag = start <= spanStart && end >= spanEnd;
            boolean inside = start > spanStart && start < spanEnd || end > spanStart && end < spanEnd;
            if (inside && !wholeTag) {
                text.removeSpan(span);
            }
        }
    }
}
