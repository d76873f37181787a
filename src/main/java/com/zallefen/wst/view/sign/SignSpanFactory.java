package com.zallefen.wst.view.sign;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.List;

/**
 * Builds the text of one tag: a copy of the given text, with its own styling, and each of the given
 * span objects over the whole of it.
 */
public final class SignSpanFactory {
    private SignSpanFactory() {
    }

    public static Spannable newSpannable(CharSequence text, List<Object> spans) {
        SpannableString spannable = new SpannableString(text);
        for (Object span : spans) {
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
