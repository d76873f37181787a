/*
 * Wraps a list of GoodsData, which is stored and returned as is, with no copying or filtering.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class RecommendGoodsResult extends BaseBean {

    /**
     * 商品信息
     */
    private ArrayList<GoodsData> data;

    public ArrayList<GoodsData> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsData> data) {
        this.data = data;
    }
}
