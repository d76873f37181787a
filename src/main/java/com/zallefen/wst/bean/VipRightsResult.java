/*
 * Response bean that wraps a VipRightsData payload in its data field.
 */
package com.zallefen.wst.bean;

public class VipRightsResult extends BaseBean {

    private VipRightsData data;

    public VipRightsData getData() {
        return data;
    }

    public void setData(VipRightsData data) {
        this.data = data;
    }
}
