/*
 * Wraps a single OrderConfirmData under data; getData returns null until setData is called.
 */
package com.zallefen.wst.bean;

public class OrderConfirmResult extends BaseBean {
    private OrderConfirmData data;

    public OrderConfirmData getData() {
        return data;
    }

    public void setData(OrderConfirmData data) {
        this.data = data;
    }
}
