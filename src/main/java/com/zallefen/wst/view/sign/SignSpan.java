package com.zallefen.wst.view.sign;

/**
 * Marks the span object of a tag inside a note's text (a goods tag is its NoteSignData). The tag's
 * text is one piece: edited inside, it stops being a tag; deleted from its end, it goes whole.
 */
public interface SignSpan {
}
