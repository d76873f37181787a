/*
 * Holds an id, an image URL and text that setContent decodes from Base64; the other setters store
 * their arguments unchanged.
 */
package com.zallefen.wst.bean;

import android.util.Base64;

public class SubjectNoteData extends BaseBean {
    private String content;
    private String id;
    private String imgUrl;

    /**
     * Returns the decoded text, not the Base64 input given to setContent.
     */
    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 内容为Base64编码，解码失败时置为空串
     */
    public void setContent(String content) {
        try {
            // Only IllegalArgumentException is caught; the decoded bytes become text in the
            // platform charset, which is UTF-8 on Android, so "aGk=" yields "hi".
            this.content = new String(Base64.decode(content, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            this.content = "";
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
