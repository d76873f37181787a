/*
 * Holds a list of CouponBean in data; the getter returns that same list, so changes to it change
 * this result.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CouponResult extends BaseBean {

    private ArrayList<CouponBean> data;

    public ArrayList<CouponBean> getData() {
        return data;
    }

    public void setData(ArrayList<CouponBean> data) {
        this.data = data;
    }
}
