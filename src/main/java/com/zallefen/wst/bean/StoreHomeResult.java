/*
 * Wraps one StoreHomeData in its data field; getData returns null until setData runs.
 */
package com.zallefen.wst.bean;

public class StoreHomeResult extends BaseBean {

    /**
     * 门店详情
     */
    private StoreHomeData data;

    public StoreHomeData getData() {
        return data;
    }

    public void setData(StoreHomeData data) {
        this.data = data;
    }
}
