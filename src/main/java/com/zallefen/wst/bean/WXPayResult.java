/*
 * Response bean carrying a WXPayBean payload in its data field.
 */
package com.zallefen.wst.bean;

public class WXPayResult extends BaseBean {

    private WXPayBean data;

    public WXPayBean getData() {
        return data;
    }

    public void setData(WXPayBean data) {
        this.data = data;
    }
}
