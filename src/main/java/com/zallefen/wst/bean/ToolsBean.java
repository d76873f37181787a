/*
 * Pairs a name string with an int imgRes. imgRes reads 0 until it is set, and name reads null
 * until it is set.
 */
package com.zallefen.wst.bean;

public class ToolsBean extends BaseBean {
    private int imgRes;
    private String name;

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
