/*
 * Wraps refund entries in a single data field; the getter returns the very ArrayList that was set.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class OrderRefundResult extends BaseBean {

    private ArrayList<OrderRefundBean> data;

    public ArrayList<OrderRefundBean> getData() {
        return data;
    }

    public void setData(ArrayList<OrderRefundBean> data) {
        this.data = data;
    }

}
