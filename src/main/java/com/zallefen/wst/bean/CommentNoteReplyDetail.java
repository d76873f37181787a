/*
 * Wraps a single CommentNoteData with a count string; data holds one item rather than a list, so
 * it is null when absent.
 */
package com.zallefen.wst.bean;

//获取回复详情
public class CommentNoteReplyDetail extends BaseBean {
    private String count;
    private CommentNoteData data;

    public String getCount() {
        return count;
    }

    public CommentNoteData getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(CommentNoteData data) {
        this.data = data;
    }
}
