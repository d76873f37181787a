/*
 * Holds one box entry with fifteen fields. customStatus, isCustom and status are ints; the rest
 * are strings. Accessors only read and write fields, with no checks or conversion between related
 * values.
 */
package com.zallefen.wst.bean;

public class BoxBean extends BaseBean {
    /**
     * Defaults to 0 if never set, the same as isCustom and status, so 0 cannot tell "unset" from
     * an explicit 0.
     */
    private int customStatus;
    /**
     * deadTime and time are separate strings, and nothing here parses or compares them.
     */
    private String deadTime;
    private String degree;
    private String goodsName;
    private String id;
    private String img;
    private int isCustom;
    private String mobile;
    /**
     * number, degree and personalCount are all strings, so numeric use needs parsing by the
     * caller.
     */
    private String number;
    private String personalCount;
    private String remark;
    private int status;
    /**
     * statusMsg is not derived from status: setting one does not change the other, so the two can
     * disagree unless both are set.
     */
    private String statusMsg;
    private String storeName;
    private String time;

    public int getCustomStatus() {
        return customStatus;
    }

    public String getDeadTime() {
        return deadTime;
    }

    public String getDegree() {
        return degree;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNumber() {
        return number;
    }

    public String getPersonalCount() {
        return personalCount;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTime() {
        return time;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPersonalCount(String personalCount) {
        this.personalCount = personalCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
