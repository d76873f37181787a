/*
 * Holds one cart line as strings, a promotion list and a select flag. Prices and counts are
 * strings that nothing here parses, and the accessors do no validation.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class CartData extends BaseBean {
    private String cartId;
    private String goodsId;
    private String goodsImg;
    private String goodsModel;
    private String goodsName;
    /**
     * goodsNumber is text, so the caller must parse it before adding or comparing.
     */
    private String goodsNumber;
    /**
     * goodsPrice and taxPrice are separate strings, and neither is computed from the other.
     */
    private String goodsPrice;
    /**
     * The promotion list and promotionId are independent fields, and nothing keeps promotionId
     * among the list's entries.
     */
    private List<PromotionData> promotion;
    private String promotionId;
    private String spec;
    private String subwebId;
    private String taxPrice;
    private String type;
    private String warehouseName;
    /**
     * Defaults to false, so a new line counts as unselected until setSelect(true).
     */
    private boolean select;

    public String getCartId() {
        return cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public List<PromotionData> getPromotion() {
        return promotion;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getSpec() {
        return spec;
    }

    public String getSubwebId() {
        return subwebId;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public String getType() {
        return type;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setPromotion(List<PromotionData> promotion) {
        this.promotion = promotion;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSubwebId(String subwebId) {
        this.subwebId = subwebId;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
