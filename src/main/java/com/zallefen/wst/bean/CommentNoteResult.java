/*
 * Holds one CommentNoteData under data; the getter returns whatever the setter last stored, or
 * null.
 */
package com.zallefen.wst.bean;

public class CommentNoteResult extends BaseBean {
    private CommentNoteData data;

    public CommentNoteData getData() {
        return data;
    }

    public void setData(CommentNoteData data) {
        this.data = data;
    }
}
