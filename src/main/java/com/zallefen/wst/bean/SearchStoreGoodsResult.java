/*
 * Pairs a List of GoodsData with a tip String; the list is kept by reference, and both read null
 * until set.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class SearchStoreGoodsResult extends BaseBean {
    private List<GoodsData> data;
    private String tip;

    public List<GoodsData> getData() {
        return data;
    }

    public String getTip() {
        return tip;
    }

    public void setData(List<GoodsData> data) {
        this.data = data;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
