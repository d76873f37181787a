/*
 * Groups five strings, action, content, desclink, img and title, each returned exactly as set.
 */
package com.zallefen.wst.bean;

public class GoodsServerData extends BaseBean {
    /**
     * Every field starts null and no getter swaps in a default, so a missing value comes back as
     * null, not an empty string; img and desclink are not checked for form either.
     */
    private String action;
    private String content;
    private String desclink;
    private String img;
    private String title;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getDesclink() {
        return desclink;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesclink(String desclink) {
        this.desclink = desclink;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
