/*
 * Pairs a float money with a time string. The float keeps about seven significant digits, so
 * 123456.78 is stored as 123456.78125.
 */
package com.zallefen.wst.bean;

public class BalanceRecordSevenData extends BaseBean {
    private float money;
    private String time;

    public float getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
