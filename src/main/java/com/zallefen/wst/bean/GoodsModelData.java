/*
 * Describes one model of a goods item by its goodsId, its model text and an int status; GoodsData
 * keeps a list of these in goodsModelList.
 */
package com.zallefen.wst.bean;

public class GoodsModelData extends BaseBean {

    private String goodsId;
    private String goodsModel;
    /**
     * status reads 0 until set; no values are checked here.
     */
    private int status;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public int getStatus() {
        return status;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
