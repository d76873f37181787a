/*
 * Holds five String values with plain accessors and no logic. receivedCount and totalCount are
 * Strings, so no relation between them, such as one not exceeding the other, is checked, and
 * turning them into numbers is left to the caller.
 */
package com.zallefen.wst.bean;

public class RedPacketDetailData extends BaseBean {
    private String amount;
    private String name;
    private String receivedCount;
    private String time;
    private String totalCount;

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getReceivedCount() {
        return receivedCount;
    }

    public String getTime() {
        return time;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceivedCount(String receivedCount) {
        this.receivedCount = receivedCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
