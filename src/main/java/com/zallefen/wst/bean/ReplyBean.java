/*
 * Represents one reply as Strings for appreciate, createTime, id, postsId and toUserName, two int
 * fields, and content that setContent decodes from Base64. Apart from setContent, each setter
 * stores its argument unchanged and each getter returns it. Decoding therefore happens only once,
 * on write, and getContent never decodes again.
 */
package com.zallefen.wst.bean;

import android.util.Base64;

public class ReplyBean extends BaseBean {
    private String appreciate;
    private String content;
    private String createTime;
    private String id;
    /**
     * isAppreciate and toUserIsAuthor are ints that read 0 until set; this class gives no meaning
     * to their values.
     */
    private int isAppreciate;
    private String postsId;
    private int toUserIsAuthor;
    private String toUserName;

    public String getAppreciate() {
        return appreciate;
    }

    /**
     * Returns the decoded text, not the Base64 input given to setContent.
     */
    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public int getIsAppreciate() {
        return isAppreciate;
    }

    public String getPostsId() {
        return postsId;
    }

    public int getToUserIsAuthor() {
        return toUserIsAuthor;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setAppreciate(String appreciate) {
        this.appreciate = appreciate;
    }

    /**
     * 内容为Base64编码，解码失败时置为空串
     */
    public void setContent(String content) {
        try {
            // Only IllegalArgumentException is caught, so any other exception from decode leaves
            // content at its previous value and reaches the caller; the bytes are read as UTF-8 on
            // Android.
            this.content = new String(Base64.decode(content, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            this.content = "";
        }
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAppreciate(int isAppreciate) {
        this.isAppreciate = isAppreciate;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public void setToUserIsAuthor(int toUserIsAuthor) {
        this.toUserIsAuthor = toUserIsAuthor;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
}
