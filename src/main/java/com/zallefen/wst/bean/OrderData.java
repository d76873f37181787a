/*
 * Holds twelve String values with plain getters and setters and no logic: each setter stores its
 * argument as given, and each getter returns it. Every field is a String, including createTime,
 * msgTime and income, so any time or amount format is kept exactly as supplied and is not parsed
 * or checked here.
 */
package com.zallefen.wst.bean;

public class OrderData extends BaseBean {
    /**
     * backOrderSn and recId are independent of id, and nothing here keeps them consistent.
     */
    private String backOrderSn;
    private String createTime;
    private String id;
    private String img;
    /**
     * Because this is a String, a value such as "12.50" passes through unchanged, with no rounding
     * and no number check.
     */
    private String income;
    private String msgTime;
    private String name;
    private String recId;
    /**
     * status and statusMsg are separate fields with no link in this class, so setting one never
     * updates the other.
     */
    private String status;
    private String statusMsg;
    private String tel;
    private String type;

    public String getBackOrderSn() {
        return backOrderSn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIncome() {
        return income;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getName() {
        return name;
    }

    public String getRecId() {
        return recId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public void setBackOrderSn(String backOrderSn) {
        this.backOrderSn = backOrderSn;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }
}
