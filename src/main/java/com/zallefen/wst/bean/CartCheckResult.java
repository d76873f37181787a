/*
 * Wraps one CartCheckBean in data next to the inherited err_msg and error fields.
 */
package com.zallefen.wst.bean;

public class CartCheckResult extends BaseBean {
    private CartCheckBean data;

    public CartCheckBean getData() {
        return data;
    }

    public void setData(CartCheckBean data) {
        this.data = data;
    }
}
