package com.zallefen.wst.view.sign;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Makes the editable text of an EditText with the given watchers set over all of it. They are
 * NoCopySpans, so a copy of the text (copy and paste, a saved state) does not carry them along.
 */
public class NoCopyEditableFactory extends Editable.Factory {
    private final NoCopySpan[] spans;

    public NoCopyEditableFactory(NoCopySpan[] spans) {
        this.spans = spans;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder text = new SpannableStringBuilder(source);
        for (NoCopySpan span : spans) {
            text.setSpan(span, 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        }
        return text;
    }
}
