/*
 * Groups a refund's list of RefundGoodsBean with its OrderData. Both are plain references that
 * stay null until their setters run, and the getters return them without copying.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class OrderRefundData extends BaseBean {

    /**
     * 商品信息
     */
    private List<RefundGoodsBean> goodsInfo;
    /**
     * 订单信息
     */
    private OrderData orderInfo;

    public List<RefundGoodsBean> getGoodsInfo() {
        return goodsInfo;
    }

    public OrderData getOrderInfo() {
        return orderInfo;
    }

    public void setGoodsInfo(List<RefundGoodsBean> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setOrderInfo(OrderData orderInfo) {
        this.orderInfo = orderInfo;
    }
}
