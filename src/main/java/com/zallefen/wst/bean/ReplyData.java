/*
 * Pairs one ReplyBean with a UserData record. Each is a plain reference, null until its setter
 * runs, and is returned without copying.
 */
package com.zallefen.wst.bean;

public class ReplyData extends BaseBean {

    /**
     * 回复信息
     */
    private ReplyBean reply;
    /**
     * 用户信息
     */
    private UserData user;

    public ReplyBean getReply() {
        return reply;
    }

    public UserData getUser() {
        return user;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
