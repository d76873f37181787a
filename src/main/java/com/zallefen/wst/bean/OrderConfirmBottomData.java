/*
 * Pairs the two Strings classify and type with plain accessors; nothing is validated, and both
 * stay null until set.
 */
package com.zallefen.wst.bean;

public class OrderConfirmBottomData extends BaseBean {
    private String classify;
    private String type;

    public String getClassify() {
        return classify;
    }

    public String getType() {
        return type;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }
}
