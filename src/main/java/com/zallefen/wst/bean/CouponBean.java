/*
 * Holds one coupon as plain values: money as doubles, status and display flags as ints, times and
 * ids as strings, and a list of GoodsData. Nothing is computed or checked. Each getter returns
 * what its setter last stored, or the Java default (null, 0, 0.0 or false) when never set.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class CouponBean extends BaseBean {
    private String avaiableContent;
    /**
     * The list is kept by reference: setAvaiableGoods stores the caller's list and
     * getAvaiableGoods returns that same object. A change made through either side therefore shows
     * on both, and the field reads null until set.
     */
    private List<GoodsData> avaiableGoods;
    /**
     * couponMoney and fullMoney are double, while other amounts in this package are strings;
     * format them before showing them, since for instance 0.1 + 0.2 as doubles prints
     * 0.30000000000000004.
     */
    private double couponMoney;
    private String couponName;
    /**
     * couponStatus and the other int fields here default to 0, so through the getters an unset
     * flag cannot be told apart from one set to 0.
     */
    private int couponStatus;
    /**
     * endTime and startTime are raw strings; nothing here parses or compares them.
     */
    private String endTime;
    private double fullMoney;
    private int getStatus;
    private int haveMore;
    private String id;
    private int isUseCoupon;
    private int receiveStatus;
    private int showAvaiableGoods;
    private String startTime;
    private String templateId;
    /**
     * expand is the only boolean field, which is why its getter is isExpand; it starts false.
     */
    private boolean expand;

    public String getAvaiableContent() {
        return avaiableContent;
    }

    public List<GoodsData> getAvaiableGoods() {
        return avaiableGoods;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getFullMoney() {
        return fullMoney;
    }

    public int getGetStatus() {
        return getStatus;
    }

    public int getHaveMore() {
        return haveMore;
    }

    public String getId() {
        return id;
    }

    public int getIsUseCoupon() {
        return isUseCoupon;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public int getShowAvaiableGoods() {
        return showAvaiableGoods;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setAvaiableContent(String avaiableContent) {
        this.avaiableContent = avaiableContent;
    }

    public void setAvaiableGoods(List<GoodsData> avaiableGoods) {
        this.avaiableGoods = avaiableGoods;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFullMoney(double fullMoney) {
        this.fullMoney = fullMoney;
    }

    public void setGetStatus(int getStatus) {
        this.getStatus = getStatus;
    }

    public void setHaveMore(int haveMore) {
        this.haveMore = haveMore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsUseCoupon(int isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setShowAvaiableGoods(int showAvaiableGoods) {
        this.showAvaiableGoods = showAvaiableGoods;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
