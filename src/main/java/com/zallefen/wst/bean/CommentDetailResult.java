/*
 * Wraps one CommentDetailData in data next to the inherited err_msg and error fields.
 */
package com.zallefen.wst.bean;

public class CommentDetailResult extends BaseBean {
    private CommentDetailData data;

    public CommentDetailData getData() {
        return data;
    }

    public void setData(CommentDetailData data) {
        this.data = data;
    }
}
