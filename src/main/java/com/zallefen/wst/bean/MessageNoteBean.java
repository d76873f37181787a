/*
 * Holds one message entry: text and id strings, an int type and a UserData reference, each
 * returned as last set.
 */
package com.zallefen.wst.bean;

public class MessageNoteBean extends BaseBean {
    private String comment;
    /**
     * commentId and postsId are strings that read null when never set; nothing here requires
     * either.
     */
    private String commentId;
    private String createTime;
    private String postsId;
    private String postsImg;
    private String replyContent;
    /**
     * type defaults to 0 when never set.
     */
    private int type;
    /**
     * user is held by reference and is null until set, so reading its fields needs a null check
     * first.
     */
    private UserData user;

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPostsId() {
        return postsId;
    }

    public String getPostsImg() {
        return postsImg;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getType() {
        return type;
    }

    public UserData getUser() {
        return user;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public void setPostsImg(String postsImg) {
        this.postsImg = postsImg;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
