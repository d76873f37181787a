/*
 * Groups a banner ImageData, a list of StoreTitleGoodsData and an int openStore flag. openStore
 * reads 0 when never set, so a missing value looks the same as an explicit 0, while the banner and
 * list stay null instead.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class StoreActivityData extends BaseBean {

    /**
     * 广告图
     */
    private ImageData banner;
    /**
     * 商品信息
     */
    private List<StoreTitleGoodsData> list;
    /**
     * 是否开放门店
     */
    private int openStore;

    public ImageData getBanner() {
        return banner;
    }

    public List<StoreTitleGoodsData> getList() {
        return list;
    }

    public int getOpenStore() {
        return openStore;
    }

    public void setBanner(ImageData banner) {
        this.banner = banner;
    }

    public void setList(List<StoreTitleGoodsData> list) {
        this.list = list;
    }

    public void setOpenStore(int openStore) {
        this.openStore = openStore;
    }

}
