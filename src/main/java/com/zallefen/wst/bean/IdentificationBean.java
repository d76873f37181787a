/*
 * Holds an identity record: a name, two image strings, an IDNumber, a separate id and a tip, each
 * returned as last set.
 */
package com.zallefen.wst.bean;

public class IdentificationBean extends BaseBean {
    private String backImg;
    private String frontImg;
    /**
     * IDNumber starts in capitals, so its accessors are getIDNumber and setIDNumber. It is a
     * different field from id below, and swapping the two compiles without error.
     */
    private String IDNumber;
    private String id;
    private String name;
    private String tip;

    public String getBackImg() {
        return backImg;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
