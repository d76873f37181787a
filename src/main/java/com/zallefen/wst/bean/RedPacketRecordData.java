/*
 * Represents one record as six Strings and an int status, with plain getters and setters. The
 * counts and the amount stay Strings, so no arithmetic or range check happens here.
 */
package com.zallefen.wst.bean;

public class RedPacketRecordData extends BaseBean {
    private String amount;
    private String id;
    private String name;
    private String receivedCount;
    /**
     * Unlike the String status fields in the order beans, this is an int that reads 0 until
     * setStatus runs, so an unset value and an explicit 0 look the same.
     */
    private int status;
    private String time;
    private String totalCount;

    public String getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReceivedCount() {
        return receivedCount;
    }

    public int getStatus() {
        return status;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceivedCount(String receivedCount) {
        this.receivedCount = receivedCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
