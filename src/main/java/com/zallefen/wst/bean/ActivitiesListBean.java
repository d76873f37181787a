/*
 * Holds one activity entry as plain fields with a getter and setter each. No accessor validates,
 * copies or converts, so what a setter receives is exactly what the matching getter returns.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class ActivitiesListBean extends BaseBean {
    private String address;
    /**
     * setGoods keeps the caller's list itself and getGoods returns that same instance. Edits made
     * through either reference show up in the bean, and the field is null until set.
     */
    private ArrayList<ActivityGoods> goods;
    private String id;
    /**
     * Kept as a String, like orderCount, and nothing here parses it.
     */
    private String incomeAmount;
    /**
     * An int defaults to 0 when never set, so an unset isEnd reads the same as an explicit 0.
     */
    private int isEnd;
    private String message;
    private String mobile;
    private String orderCount;
    /**
     * Null until setShare is called.
     */
    private ShareBean share;
    /**
     * Defaults to 0 if never set.
     */
    private int status;
    private String subWebName;
    private String time;
    private String title;

    public String getAddress() {
        return address;
    }

    public ArrayList<ActivityGoods> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public ShareBean getShare() {
        return share;
    }

    public int getStatus() {
        return status;
    }

    public String getSubWebName() {
        return subWebName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGoods(ArrayList<ActivityGoods> goods) {
        this.goods = goods;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubWebName(String subWebName) {
        this.subWebName = subWebName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
