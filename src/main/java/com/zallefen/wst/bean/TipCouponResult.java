/*
 * Carries one tipImg string directly, with no nested data field; it stays null until set.
 */
package com.zallefen.wst.bean;

public class TipCouponResult extends BaseBean {

    private String tipImg;

    public String getTipImg() {
        return tipImg;
    }

    public void setTipImg(String tipImg) {
        this.tipImg = tipImg;
    }
}
