/*
 * Holds nine String values with plain getters and setters and no logic. Each setter stores its
 * argument unchanged and each getter returns it, so url and img are never checked, and every field
 * reads null until set.
 */
package com.zallefen.wst.bean;

public class ShareBean extends BaseBean {
    private String activeId;
    private String content;
    private String goodsId;
    private String img;
    /**
     * platform is a String, so any value is accepted; this class does not limit it to a fixed set.
     */
    private String platform;
    /**
     * shareParam is an opaque String here, and no part of it is parsed or built in this class.
     */
    private String shareParam;
    private String title;
    private String type;
    private String url;

    public String getActiveId() {
        return activeId;
    }

    public String getContent() {
        return content;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getImg() {
        return img;
    }

    public String getPlatform() {
        return platform;
    }

    public String getShareParam() {
        return shareParam;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareParam(String shareParam) {
        this.shareParam = shareParam;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
