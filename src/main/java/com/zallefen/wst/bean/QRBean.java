/*
 * Keeps four Strings, desc1, desc2, url1 and url2, with plain accessors; no URL is parsed or
 * checked, and each field reads null until set.
 */
package com.zallefen.wst.bean;

public class QRBean extends BaseBean {
    private String desc1;
    private String desc2;
    /**
     * The value is stored as given, so a malformed address only shows up where it is used.
     */
    private String url1;
    private String url2;

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }
}
