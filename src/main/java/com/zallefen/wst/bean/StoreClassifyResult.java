/*
 * Carries a list of StoreClassifyData beside an int openStore flag. The flag is kept at this outer
 * level, unlike StoreActivityResult, where it sits inside data.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class StoreClassifyResult extends BaseBean {
    /**
     * 首页分类
     */
    private List<StoreClassifyData> data;
    /**
     * 是否开放门店
     */
    private int openStore;

    public List<StoreClassifyData> getData() {
        return data;
    }

    public int getOpenStore() {
        return openStore;
    }

    public void setData(List<StoreClassifyData> data) {
        this.data = data;
    }

    public void setOpenStore(int openStore) {
        this.openStore = openStore;
    }
}
