/*
 * Wraps one VipPayData in data; getData returns null until set.
 */
package com.zallefen.wst.bean;

public class VipPayResult extends BaseBean {

    private VipPayData data;

    public VipPayData getData() {
        return data;
    }

    public void setData(VipPayData data) {
        this.data = data;
    }
}
