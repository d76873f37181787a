/*
 * Holds the fields of one goods item. The same class serves the main item, guessLike and
 * recommendGoods in GoodsDetailData, goodsLike in GroupData and goods in IndexChildBean, so a
 * given instance may leave many fields unset. Each field has a getter and setter that store and
 * return the value as given, with no checks. Most prices are strings, while vipPrice and makeMoney
 * are doubles, so an absent text price reads null but an absent double reads 0.0. Lists such as
 * imgs, goodsModelList and serverList are kept by reference.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class GoodsData extends BaseBean {

    /**
     * action, url and tip are raw strings stored as given; nothing here parses or validates them.
     */
    private String action;
    /**
     * activeDesc, activeDescBgColor and activeImg are separate strings; the colour is not checked
     * as a colour value.
     */
    private String activeDesc;
    private String activeDescBgColor;
    private String activeImg;
    /**
     * activeList and saleList hold plain strings and are null, not empty, until a list is set.
     */
    private List<String> activeList;
    /**
     * 最多能买多少个
     */
    private int allowBuyNum;
    private String brandName;
    /**
     * 拼团价
     */
    private String collagePrice;
    /**
     * 展示类型 1:红色，2:蓝色，3：紫色
     */
    private int displayType;
    /**
     * exclusivePrice sits beside shopPrice, marketPrice, collagePrice, hopePrice and
     * secKillGoodsPrice as separate strings; nothing in this class chooses among them or checks
     * that they parse as numbers.
     */
    private String exclusivePrice;
    private String fieldId;
    private String fullMoney;
    private String goodsDesc;
    /**
     * goodsIds is one string despite the plural name; it is stored and returned whole, with no
     * splitting here.
     */
    private String goodsIds;
    private String goodsModel;
    /**
     * Each GoodsModelData entry carries its own goodsId, goodsModel and status, alongside this
     * item's single goodsModel string.
     */
    private List<GoodsModelData> goodsModelList;
    /**
     * goodsNumber and inventory are text while allowBuyNum and stockStatus are ints, so comparing
     * a quantity with a limit needs parsing first.
     */
    private String goodsNumber;
    private String goodsTypeCode;
    private String hopePrice;
    private String id;
    private String img;
    /**
     * 1 竖视频 2 横视频
     */
    private int imgType;
    /**
     * imgs is independent of the single img field; either may be set without the other.
     */
    private List<String> imgs;
    private String inventory;
    /**
     * isCollect, isGroupBuy and isNewPeople are int flags, not booleans, so each reads 0 until set
     * and no value range is enforced.
     */
    private int isCollect;
    private int isGroupBuy;
    private int isNewPeople;
    /**
     * A boolean kept with the bean-style accessor pair isSelected and setSelected, which together
     * make up a property called selected.
     */
    private boolean isSelected;
    private String marketPrice;
    private String name;
    private String orderId;
    private String productCode;
    /**
     * recId is an int while id, orderId and subjectId are strings, so an unset recId reads 0
     * rather than null.
     */
    private int recId;
    private List<String> saleList;
    private String secKillGoodsPrice;
    private List<GoodsServerData> serverList;
    private String shopPrice;
    private String spec;
    private int stockStatus;
    private String subjectId;
    private String subwebId;

    /**
     * 进口税
     */
    private String taxPrice;

    /**
     * 跨境进口商品
     */
    private String taxTypeName;
    
    private String time;
    private String tip;
    private String title;
    private String url;

    private double vipPrice;
    private String warehouseName;

    /**
     * 团长优惠价,拼团和专享会用到该字段
     */
    private double makeMoney;

    /**
     * Returns 0.0 when unset, which cannot be told apart from a real zero amount.
     */
    public double getMakeMoney() {
        return makeMoney;
    }

    public void setMakeMoney(double makeMoney) {
        this.makeMoney = makeMoney;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getAction() {
        return action;
    }

    public String getActiveDesc() {
        return activeDesc;
    }

    public String getActiveDescBgColor() {
        return activeDescBgColor;
    }

    public String getActiveImg() {
        return activeImg;
    }

    public List<String> getActiveList() {
        return activeList;
    }

    /**
     * Returns 0 when unset, the same value as an explicit limit of zero.
     */
    public int getAllowBuyNum() {
        return allowBuyNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCollagePrice() {
        return collagePrice;
    }

    /**
     * Returns 0 when unset, a value outside the three listed display types.
     */
    public int getDisplayType() {
        return displayType;
    }

    public String getExclusivePrice() {
        return exclusivePrice;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFullMoney() {
        return fullMoney;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public List<GoodsModelData> getGoodsModelList() {
        return goodsModelList;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public String getHopePrice() {
        return hopePrice;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns 0 when unset, which is neither of the two listed video kinds.
     */
    public int getImgType() {
        return imgType;
    }

    /**
     * Returns the stored list itself, so adding to it changes this item.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public String getInventory() {
        return inventory;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsGroupBuy() {
        return isGroupBuy;
    }

    public int getIsNewPeople() {
        return isNewPeople;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getRecId() {
        return recId;
    }

    public List<String> getSaleList() {
        return saleList;
    }

    public String getSecKillGoodsPrice() {
        return secKillGoodsPrice;
    }

    public List<GoodsServerData> getServerList() {
        return serverList;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getSpec() {
        return spec;
    }

    /**
     * Returns the raw int; this class attaches no meaning to its values.
     */
    public int getStockStatus() {
        return stockStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubwebId() {
        return subwebId;
    }

    /**
     * Returned as stored text; adding it to shopPrice needs both strings parsed first.
     */
    public String getTaxPrice() {
        return taxPrice;
    }

    public String getTaxTypeName() {
        return taxTypeName;
    }

    public String getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    /**
     * Defaults to false, so a newly built item starts unselected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActiveDesc(String activeDesc) {
        this.activeDesc = activeDesc;
    }

    public void setActiveDescBgColor(String activeDescBgColor) {
        this.activeDescBgColor = activeDescBgColor;
    }

    public void setActiveImg(String activeImg) {
        this.activeImg = activeImg;
    }

    public void setActiveList(List<String> activeList) {
        this.activeList = activeList;
    }

    /**
     * No bound is checked, so a zero or negative limit is stored as given.
     */
    public void setAllowBuyNum(int allowBuyNum) {
        this.allowBuyNum = allowBuyNum;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCollagePrice(String collagePrice) {
        this.collagePrice = collagePrice;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setExclusivePrice(String exclusivePrice) {
        this.exclusivePrice = exclusivePrice;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFullMoney(String fullMoney) {
        this.fullMoney = fullMoney;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    /**
     * Stores the caller's list itself; later edits to that list show through getGoodsModelList.
     */
    public void setGoodsModelList(List<GoodsModelData> goodsModelList) {
        this.goodsModelList = goodsModelList;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public void setHopePrice(String hopePrice) {
        this.hopePrice = hopePrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsNewPeople(int isNewPeople) {
        this.isNewPeople = isNewPeople;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setSaleList(List<String> saleList) {
        this.saleList = saleList;
    }

    public void setSecKillGoodsPrice(String secKillGoodsPrice) {
        this.secKillGoodsPrice = secKillGoodsPrice;
    }

    /**
     * Writes the isSelected field without a this prefix, which works because the parameter is
     * named selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setServerList(List<GoodsServerData> serverList) {
        this.serverList = serverList;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubwebId(String subwebId) {
        this.subwebId = subwebId;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public void setTaxTypeName(String taxTypeName) {
        this.taxTypeName = taxTypeName;
    }

    /**
     * time is kept as raw text; no date parsing or format check happens here.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
