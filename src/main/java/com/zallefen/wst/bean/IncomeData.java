/*
 * Pairs an OrderData with a list of GoodsData; both are stored and returned by reference and read
 * null until set.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class IncomeData extends BaseBean {
    private List<GoodsData> goods;
    private OrderData order;

    public List<GoodsData> getGoods() {
        return goods;
    }

    public OrderData getOrder() {
        return order;
    }

    public void setGoods(List<GoodsData> goods) {
        this.goods = goods;
    }

    public void setOrder(OrderData order) {
        this.order = order;
    }
}
