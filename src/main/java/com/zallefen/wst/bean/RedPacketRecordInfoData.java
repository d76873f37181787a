/*
 * Holds three summary figures as Strings, so any arithmetic or comparison needs parsing first, and
 * the caller must handle null or non-numeric values. No field is derived from another; each keeps
 * exactly what its setter received.
 */
package com.zallefen.wst.bean;

public class RedPacketRecordInfoData extends BaseBean {

    /**
     * 手气最佳的人数
     */
    private String bestLuckCount;
    /**
     * 领取总额度
     */
    private String totalAmount;
    /**
     * 领取总人数
     */
    private String totalCount;

    public String getBestLuckCount() {
        return bestLuckCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setBestLuckCount(String bestLuckCount) {
        this.bestLuckCount = bestLuckCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

}
