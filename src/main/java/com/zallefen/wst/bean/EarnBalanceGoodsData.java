/*
 * Describes one goods item offered for earning balance, with paired getters and setters that store
 * and return values as given. Most prices are text, but earnPrice is a double, so it reads 0.0
 * rather than null when the source omits it.
 */
package com.zallefen.wst.bean;

/**
 * 赚余额商品details类
 */
public class EarnBalanceGoodsData extends BaseBean {

    /**
     * 优惠券额（单位为元）
     */
    private String couponAmount;

    /**
     * detailId is kept apart from id; nothing in this class links or checks the two.
     */
    private String detailId;

    /**
     * 赚余额 金额
     */
    private double earnPrice;

    /**
     * 商品规格
     */
    private String goodsModel;

    private String id;
    private String img;

    /**
     * 市场价
     */
    private String marketPrice;

    private String name;

    /**
     * 分享信息
     */
    private ShareBean share;

    /**
     * 商品价格
     */
    private String shopPrice;

    /**
     * spec sits beside goodsModel as a second free-text field; neither is checked against the
     * other.
     */
    private String spec;

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getDetailId() {
        return detailId;
    }

    /**
     * Returns the primitive, so an unset amount and a real zero both read as 0.0.
     */
    public double getEarnPrice() {
        return earnPrice;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getName() {
        return name;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * Returns the price as stored text; comparing it with marketPrice or earnPrice means parsing
     * the strings first.
     */
    public String getShopPrice() {
        return shopPrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setEarnPrice(double earnPrice) {
        this.earnPrice = earnPrice;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
