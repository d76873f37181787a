/*
 * Wraps one GoodsDetailData under data, which stays null until setData stores it.
 */
package com.zallefen.wst.bean;

public class GoodsDetailResult extends BaseBean {

    private GoodsDetailData data;

    public GoodsDetailData getData() {
        return data;
    }

    public void setData(GoodsDetailData data) {
        this.data = data;
    }
}
