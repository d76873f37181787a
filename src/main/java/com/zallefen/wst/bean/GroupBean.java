/*
 * Holds one group entry as loose values: prices and counts as strings, a member list, two long
 * time values, and ids, text and image strings. Nothing is derived; a getter returns the field as
 * last set or the Java default.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class GroupBean extends BaseBean {
    private String active;
    private String activeId;
    /**
     * collageNum, collagePrice and shopPrice are strings, so any sum or comparison needs parsing
     * by the caller, and a null or empty value reaches it unchanged.
     */
    private String collageNum;
    private String collagePrice;
    private String content;
    /**
     * content and contentHtml are separate fields; setting one does not fill the other.
     */
    private String contentHtml;
    private String goodsId;
    /**
     * groupCount is an int while collageNum is a String; nothing here keeps the two in step.
     */
    private int groupCount;
    /**
     * groupPersonal is held by reference and reads null until set; getGroupPersonal returns the
     * same list, so changes to it show on this bean too.
     */
    private List<GroupPerson> groupPersonal;
    private String id;
    private String img;
    private String name;
    private String orderId;
    /**
     * realLessTime and surplusTime are longs defaulting to 0. The bean stores them as given and
     * never counts them down, so a stored value goes stale unless it is set again.
     */
    private long realLessTime;
    private String shopPrice;
    /**
     * status defaults to 0 when never set, like groupCount.
     */
    private int status;
    private long surplusTime;
    private String url;
    private String warehouseName;

    public String getActive() {
        return active;
    }

    public String getActiveId() {
        return activeId;
    }

    public String getCollageNum() {
        return collageNum;
    }

    public String getCollagePrice() {
        return collagePrice;
    }

    public String getContent() {
        return content;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public List<GroupPerson> getGroupPersonal() {
        return groupPersonal;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getRealLessTime() {
        return realLessTime;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public int getStatus() {
        return status;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public String getUrl() {
        return url;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setCollageNum(String collageNum) {
        this.collageNum = collageNum;
    }

    public void setCollagePrice(String collagePrice) {
        this.collagePrice = collagePrice;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setGroupPersonal(List<GroupPerson> groupPersonal) {
        this.groupPersonal = groupPersonal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Only replaces the stored number; no timer or other field is tied to it.
     */
    public void setRealLessTime(long realLessTime) {
        this.realLessTime = realLessTime;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
