/*
 * Holds two strings, acceptStation and acceptTime; the time stays text, so ordering several of
 * these by time needs parsing elsewhere.
 */
package com.zallefen.wst.bean;

public class LogisticsDetailData extends BaseBean {
    private String acceptStation;
    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
