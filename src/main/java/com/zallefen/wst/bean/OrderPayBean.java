/*
 * Holds payment values for one order with plain accessors and no logic. Here the amount is a
 * double and the remaining time a long, while accountBalance stays a String, unlike the all-String
 * amount field in OrderBottomBean.
 */
package com.zallefen.wst.bean;

public class OrderPayBean extends BaseBean {
    private String accountBalance;
    /**
     * An int that reads 0 until setIsGroupBuy runs; this class gives no meaning to any particular
     * value.
     */
    private int isGroupBuy;
    /**
     * Because this is a double, a sum like 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double orderAmount;
    private String orderId;
    private String orderSn;
    private long surplusPayTime;

    public String getAccountBalance() {
        return accountBalance;
    }

    public int getIsGroupBuy() {
        return isGroupBuy;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public long getSurplusPayTime() {
        return surplusPayTime;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setSurplusPayTime(long surplusPayTime) {
        this.surplusPayTime = surplusPayTime;
    }
}
