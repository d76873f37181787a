package com.zallefen.wst.view.sign;

import android.text.Editable;
import android.text.Selection;

/**
 * Delete key in a text with tags: with the cursor right after a tag, the whole tag goes at once.
 */
public final class SignDeleteHelper {
    private SignDeleteHelper() {
    }

    /** Returns true when it deleted a tag, so the key's own one-character delete must not run. */
    public static boolean handleDelete(Editable text) {
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start != end || start <= 0) {
            return false;
        }
        for (SignSpan span : text.getSpans(start, end, SignSpan.class)) {
            if (text.getSpanEnd(span) == start) {
                text.delete(text.getSpanStart(span), start);
                return true;
            }
        }
        return false;
    }
}
