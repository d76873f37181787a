/*
 * Holds eight String values with plain getters and setters and no logic. number and shopPrice are
 * Strings, so a quantity or price keeps whatever text was supplied and is never parsed, multiplied
 * or rounded here. A line total needs both converted first: for example, "2" and "9.90" parse to 2
 * and 9.9, giving 19.8.
 */
package com.zallefen.wst.bean;

public class RefundGoodsBean extends BaseBean {
    private String goodsModel;
    private String img;
    private String name;
    private String number;
    /**
     * orderId is stored on its own, and nothing links it to another bean's order id.
     */
    private String orderId;
    private String shopPrice;
    private String spec;
    private String warehouseName;

    public String getGoodsModel() {
        return goodsModel;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getSpec() {
        return spec;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
