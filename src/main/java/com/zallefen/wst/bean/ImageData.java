/*
 * Holds one image entry: its source strings, int size and type values, an Action and several ids.
 * Fields are independent; nothing here links width to height or checks which ids go with which
 * imgType.
 */
package com.zallefen.wst.bean;

public class ImageData extends BaseBean {
    /**
     * action holds an Action object by reference and is null until set, so callers must check it
     * before reading through it.
     */
    private Action action;
    private String activeId;
    private String fieldId;
    /**
     * goodsIds is a single String, not a list; splitting it into separate ids, if needed, happens
     * outside this class.
     */
    private String goodsIds;
    /**
     * height and width are ints defaulting to 0. Anyone deriving a ratio from them must guard
     * against width 0, and int division truncates, so 300 / 200 gives 1, not 1.5.
     */
    private int height;
    private String id;
    private String img;
    private String imgId;
    private int imgType;
    private String layer;
    private int scrollTo;
    private String title;
    private String url;
    private int width;

    public Action getAction() {
        return action;
    }

    public String getActiveId() {
        return activeId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgId() {
        return imgId;
    }

    public int getImgType() {
        return imgType;
    }

    public String getLayer() {
        return layer;
    }

    public int getScrollTo() {
        return scrollTo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setScrollTo(int scrollTo) {
        this.scrollTo = scrollTo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
