/*
 * Stores post content as decoded text alongside an ImageData and an int type. Only setContent does
 * work, turning Base64 input into text; the other accessors store and return values as given.
 */
package com.zallefen.wst.bean;

import android.util.Base64;

public class PostsContentBean extends BaseBean {
    private String content;
    private ImageData img;
    private int type;

    /**
     * Returns the decoded text, not the Base64 input given to setContent.
     */
    public String getContent() {
        return content;
    }

    public ImageData getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    /**
     * 内容为Base64编码，解码失败时置为空串
     */
    public void setContent(String content) {
        try {
            // The bytes are read in the platform charset, which is UTF-8 on Android, so "aGk="
            // gives the bytes 0x68 0x69 and the text "hi".
            this.content = new String(Base64.decode(content, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            this.content = "";
        }
    }

    public void setImg(ImageData img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }
}
