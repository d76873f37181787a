/*
 * Getter and setter record for one activity goods item: strings for prices, counts, names and
 * identifiers, two int flags, and a nested ShareBean. Nothing is computed or checked, and every
 * setter stores its value exactly as passed. Because amounts and counts are text, any arithmetic
 * or comparison on them needs parsing by the caller. Java serialization of an instance, inherited
 * from BaseBean, also needs ShareBean to be serializable.
 */
package com.zallefen.wst.bean;

public class ActivityGoods extends BaseBean {
    private String collagePrice;
    /**
     * An int, so it reads 0 both when never set and when set to 0.
     */
    private int expressType;
    private String id;        //商品ID
    private String img;        //商品图片
    /**
     * Money values are strings, so empty or non-numeric text passes through unchecked.
     */
    private String incomeAmount;
    private String incomePrice;
    /**
     * Int flag that defaults to 0 on a fresh instance.
     */
    private int isEnd; //是否结束
    private String name;    //商品名称
    /**
     * Held as text, unlike the int flags above, so sorting by it compares characters: "10" sorts
     * before "9".
     */
    private String orderCount; //分销商订单量
    /**
     * Nested object, null until setShare is called, so readers of getShare must allow for null.
     */
    private ShareBean share; //分享配置
    private String shareCount; //分销商分享数量
    private String warehouseName; //仓库

    public String getCollagePrice() {
        return collagePrice;
    }

    public int getExpressType() {
        return expressType;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public String getIncomePrice() {
        return incomePrice;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public String getName() {
        return name;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public ShareBean getShare() {
        return share;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setCollagePrice(String collagePrice) {
        this.collagePrice = collagePrice;
    }

    public void setExpressType(int expressType) {
        this.expressType = expressType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setIncomePrice(String incomePrice) {
        this.incomePrice = incomePrice;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
