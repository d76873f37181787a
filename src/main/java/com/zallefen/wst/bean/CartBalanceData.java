/*
 * Holds cart balance inputs as five strings. cartGoodsIds and cartIds are each one string, and
 * nothing here splits or checks them.
 */
package com.zallefen.wst.bean;

public class CartBalanceData extends BaseBean {
    private String cartGoodsIds;
    private String cartIds;
    private String count;
    private String shopId;
    private String title;

    public String getCartGoodsIds() {
        return cartGoodsIds;
    }

    public String getCartIds() {
        return cartIds;
    }

    public String getCount() {
        return count;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setCartGoodsIds(String cartGoodsIds) {
        this.cartGoodsIds = cartGoodsIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
