/*
 * Holds one coupon's count, money amounts, name and time, all as strings, with no conversion in
 * its getters or setters.
 */
package com.zallefen.wst.bean;

public class VIPCouponData extends BaseBean {
    private String count;
    /**
     * couponMoney and fullMoney are both strings, so comparing them as amounts needs a parse
     * first. As text, "10" sorts before "9".
     */
    private String couponMoney;
    private String couponName;
    private String fullMoney;
    /**
     * The time is plain text, and no date parsing happens here.
     */
    private String time;

    public String getCount() {
        return count;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getFullMoney() {
        return fullMoney;
    }

    public String getTime() {
        return time;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setFullMoney(String fullMoney) {
        this.fullMoney = fullMoney;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
