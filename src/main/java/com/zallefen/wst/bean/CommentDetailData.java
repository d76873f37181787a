/*
 * Pairs one CommentBean with one UserData, both null until set and stored by reference.
 */
package com.zallefen.wst.bean;

public class CommentDetailData extends BaseBean {
    private CommentBean comment;
    private UserData user;

    public CommentBean getComment() {
        return comment;
    }

    public UserData getUser() {
        return user;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
