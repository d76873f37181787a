/*
 * Holds payment parameters as strings, the timestamp included, so no field is converted or
 * computed here.
 */
package com.zallefen.wst.bean;

public class WXPayBean extends BaseBean {
    private String appid;
    private String noncestr;
    /**
     * The field is called packageValue because package is a reserved word in Java and cannot name
     * a field.
     */
    private String packageValue;
    private String partnerid;
    private String prepayid;
    /**
     * The signature is stored exactly as given; nothing in this class computes or verifies it.
     */
    private String sign;
    /**
     * The timestamp is a string, not a long, so any arithmetic on it needs a parse first.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
