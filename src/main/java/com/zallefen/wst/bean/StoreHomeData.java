/*
 * Pairs a list of StoreTitleGoodsData, the element type StoreActivityData also uses, with one
 * StoreAddressBean. Both fields are null until set.
 */
package com.zallefen.wst.bean;

import java.util.List;

/**
 * 门店信息
 */
public class StoreHomeData extends BaseBean {
    /**
     * 商品列表（分类）
     */
    private List<StoreTitleGoodsData> list;
    /**
     * 门店信息
     */
    private StoreAddressBean store;

    public List<StoreTitleGoodsData> getList() {
        return list;
    }

    public StoreAddressBean getStore() {
        return store;
    }

    public void setList(List<StoreTitleGoodsData> list) {
        this.list = list;
    }

    public void setStore(StoreAddressBean store) {
        this.store = store;
    }
}
