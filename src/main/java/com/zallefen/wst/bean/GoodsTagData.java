/*
 * Pairs a tag string with an int type; tag reads null and type reads 0 until set.
 */
package com.zallefen.wst.bean;

public class GoodsTagData extends BaseBean {
    private String tag;
    private int type;

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }
}
