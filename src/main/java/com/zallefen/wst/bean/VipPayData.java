/*
 * Pairs a VipGiftData with an OrderPayBean. The two are independent references, either may be
 * null, and nothing here links one to the other.
 */
package com.zallefen.wst.bean;

public class VipPayData extends BaseBean {

    private VipGiftData gifts;
    private OrderPayBean order;

    public VipGiftData getGifts() {
        return gifts;
    }

    public OrderPayBean getOrder() {
        return order;
    }

    public void setGifts(VipGiftData gifts) {
        this.gifts = gifts;
    }

    public void setOrder(OrderPayBean order) {
        this.order = order;
    }
}
