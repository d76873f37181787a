/*
 * Pairs a CommentBean held in commtent with a UserData held in user; the accessor names follow the
 * field names exactly, and both fields are null until set.
 */
package com.zallefen.wst.bean;

public class CommentNoteData extends BaseBean {
    private CommentBean commtent;//评论展示层
    private UserData user;//用户展示层

    public CommentBean getCommtent() {
        return commtent;
    }

    public UserData getUser() {
        return user;
    }

    public void setCommtent(CommentBean commtent) {
        this.commtent = commtent;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
