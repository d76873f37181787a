/*
 * Comment record whose only logic sits in setContent: the content it receives is Base64-decoded
 * before it is stored, so getContent returns decoded text rather than the value that was passed
 * in. Every other setter stores its value as passed. Flags mix int and String types, rank is a
 * float, and imgs and replys hold nested ImageData and ReplyData lists.
 */
package com.zallefen.wst.bean;

import android.util.Base64;

import java.util.ArrayList;

public class CommentBean extends BaseBean {
    private String appreciate;//点赞数
    private String commentOffice;//是否已官方评论
    private String content;//内容
    private String count;//追评回复数
    private String createTime;//创建时间
    private String id;//id
    private ArrayList<ImageData> imgs;//图片
    /**
     * isAppreciate and isMoreReply are ints, while isComment and commentOffice are strings, so
     * each flag must be read with its own type.
     */
    private int isAppreciate;//是否点赞
    private String isComment;
    private int isMoreReply;//是否有多条回复
    private String mutileTime;//追加评论时间
    private String postsId;//追加评论id
    /**
     * A float, so a value such as 3.5 is kept rather than truncated.
     */
    private float rank;//星级
    private ArrayList<ReplyData> replys;//回复

    public String getAppreciate() {
        return appreciate;
    }

    public String getCommentOffice() {
        return commentOffice;
    }

    public String getContent() {
        return content;
    }

    public String getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ImageData> getImgs() {
        return imgs;
    }

    public int getIsAppreciate() {
        return isAppreciate;
    }

    public String getIsComment() {
        return isComment;
    }

    public int getIsMoreReply() {
        return isMoreReply;
    }

    public String getMutileTime() {
        return mutileTime;
    }

    public String getPostsId() {
        return postsId;
    }

    public float getRank() {
        return rank;
    }

    public ArrayList<ReplyData> getReplys() {
        return replys;
    }

    public void setAppreciate(String appreciate) {
        this.appreciate = appreciate;
    }

    public void setCommentOffice(String commentOffice) {
        this.commentOffice = commentOffice;
    }

    //内容以Base64传输，解码失败时置空
    public void setContent(String content) {
        try {
            // Decodes with Base64.DEFAULT and builds the String with the platform default charset;
            // for example "aGk=" becomes "hi". Passing text that is already decoded runs it
            // through decode again, which turns it into different text or, if rejected, into "".
            // Only IllegalArgumentException is caught, so any other exception reaches the caller.
            this.content = new String(Base64.decode(content, Base64.DEFAULT));
        } catch (IllegalArgumentException ex) {
            // After a failed decode getContent returns "" rather than null; before any setContent
            // call it still returns null.
            this.content = "";
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgs(ArrayList<ImageData> imgs) {
        this.imgs = imgs;
    }

    public void setIsAppreciate(int isAppreciate) {
        this.isAppreciate = isAppreciate;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setIsMoreReply(int isMoreReply) {
        this.isMoreReply = isMoreReply;
    }

    public void setMutileTime(String mutileTime) {
        this.mutileTime = mutileTime;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public void setReplys(ArrayList<ReplyData> replys) {
        this.replys = replys;
    }
}
