/*
 * Gathers what a goods detail view carries: the item, its comments and coupons, freight and tax
 * rules, share and store data, and two lists of other goods. Each field is a plain reference with
 * no checks, so any part the source omits stays null.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class GoodsDetailData extends BaseBean {

    /**
     * 该商品的评论列表
     */
    private CommentListResult comments;

    /**
     * 该商品可领的优惠券
     */
    private List<CouponBean> coupon;

    /**
     * 该商品的邮费
     */
    private String freightRule;

    /**
     * 该商品的信息
     */
    private GoodsData goods;

    /**
     * 你可能还喜欢
     */
    private List<GoodsData> guessLike;

    /**
     * hiddenAddCart is an int flag, not a boolean, so it reads 0 until set; no meaning is given to
     * its values here.
     */
    private int hiddenAddCart;

    /**
     * 商店推荐商品
     */
    private List<GoodsData> recommendGoods;

    private ShareBean share;

    /**
     * 商店的信息
     */
    private StoreData store;

    /**
     * 超级股东信息
     */
    private String superAssociator;

    /**
     * 商品关税
     */
    private String taxPriceRule;

    /**
     * 商品详情的url
     */
    private String url;

    /**
     * This is a CommentListResult, a different type from the GoodsDetailCommentData carried
     * by GoodsDetailCommentResult.
     */
    public CommentListResult getComments() {
        return comments;
    }

    /**
     * Returns the stored list itself, or null if none was set, not an empty list.
     */
    public List<CouponBean> getCoupon() {
        return coupon;
    }

    public String getFreightRule() {
        return freightRule;
    }

    /**
     * The main item uses the same GoodsData class as the guessLike and recommendGoods entries, so
     * one field set serves both.
     */
    public GoodsData getGoods() {
        return goods;
    }

    public List<GoodsData> getGuessLike() {
        return guessLike;
    }

    public int getHiddenAddCart() {
        return hiddenAddCart;
    }

    public List<GoodsData> getRecommendGoods() {
        return recommendGoods;
    }

    public ShareBean getShare() {
        return share;
    }

    public StoreData getStore() {
        return store;
    }

    public String getSuperAssociator() {
        return superAssociator;
    }

    /**
     * freightRule and taxPriceRule come back as plain strings; no freight or tax is calculated in
     * this class.
     */
    public String getTaxPriceRule() {
        return taxPriceRule;
    }

    /**
     * This url is separate from the url field inside the embedded GoodsData.
     */
    public String getUrl() {
        return url;
    }

    public void setComments(CommentListResult comments) {
        this.comments = comments;
    }

    public void setCoupon(List<CouponBean> coupon) {
        this.coupon = coupon;
    }

    public void setFreightRule(String freightRule) {
        this.freightRule = freightRule;
    }

    public void setGoods(GoodsData goods) {
        this.goods = goods;
    }

    public void setGuessLike(List<GoodsData> guessLike) {
        this.guessLike = guessLike;
    }

    public void setHiddenAddCart(int hiddenAddCart) {
        this.hiddenAddCart = hiddenAddCart;
    }

    public void setRecommendGoods(List<GoodsData> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setStore(StoreData store) {
        this.store = store;
    }

    public void setSuperAssociator(String superAssociator) {
        this.superAssociator = superAssociator;
    }

    public void setTaxPriceRule(String taxPriceRule) {
        this.taxPriceRule = taxPriceRule;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
