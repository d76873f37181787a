/*
 * Holds one line of an order: ids, image, prices, quantity, settlement figures, tax, warehouse,
 * refund state and price-tag details, each with a plain getter and setter. Nothing is calculated
 * or validated, so goodsamount is not derived from shopprice and goods_number, and a caller that
 * needs a total or a comparison must parse the text fields itself. Most values are strings; only
 * jiesuan_amount, makeMoney and youhui are doubles and hiddenRefund is an int, so unset numeric
 * fields read as 0 while unset text fields read as null.
 */
package com.zallefen.wst.bean;

public class OrderGoodsBean extends BaseBean {
  /**
   * Three separate ids are kept as text: id, rec_id and order_id; none is derived from another
   * here.
   */
  private String id;
  private String rec_id;
  private String order_id;
  private String goods_img;
  /**
   * Prices and quantity are strings, so they must be parsed before multiplying, for example
   * "12.50" and "2" give 25.0; parsing a null or non-numeric value throws.
   */
  private String shopprice;
  private String market_price;
  private String goods_number;
  private String goodsamount;
  /**
   * These three amounts are doubles, unlike the text prices above, and read 0.0 when unset.
   */
  private double jiesuan_amount;
  private double makeMoney;
  private double youhui;
  private String name;
  /**
   * The three dlevel fields and dlevelproductproportion are plain strings stored as given.
   */
  private String dlevel_one;
  private String dlevel_two;
  private String dlevel_three;
  private String goods_status;
  private String dlevelproductproportion;
  private String storecode;
  private String supply_price;
  private String qualityUrl;
  private String qualityName;

  /**
   * Tax per item is text, matching the order-level taxPrice in OrderConfirmData.
   */
  private String taxPrice;//商品税费
  private String warehouseName;
  private String addressType;
  private String subwebId;

  /**
   * An int switch with no range check; it reads 0 when never set.
   */
  private int hiddenRefund;
  /**
   * Here refund_img is a single string, while OrderRefundBean keeps refund images as a list, so
   * the two fields are not interchangeable.
   */
  private String refund_amount;
  private String refund_img;
  private String goodsModel;
  /**
   * Per its comment, 1 marks price-tag data; spec and units below are stored separately, and
   * nothing here clears them when exclusivePrice is not 1.
   */
  private String exclusivePrice;//是否有价签信息1:有
  private String spec;//价签规格
  private String units;//价签单位

  public String getExclusivePrice() {
    return exclusivePrice;
  }

  public void setExclusivePrice(String exclusivePrice) {
    this.exclusivePrice = exclusivePrice;
  }

  public String getTaxPrice() {
    return taxPrice;
  }

  public void setTaxPrice(String taxPrice) {
    this.taxPrice = taxPrice;
  }

  public String getSubwebId() {
    return subwebId;
  }

  public void setSubwebId(String subwebId) {
    this.subwebId = subwebId;
  }

  public String getAddressType() {
    return addressType;
  }

  public void setAddressType(String addressType) {
    this.addressType = addressType;
  }

  public String getWarehouseName() {
    return warehouseName;
  }

  public void setWarehouseName(String warehouseName) {
    this.warehouseName = warehouseName;
  }

  public String getQualityUrl() {
    return qualityUrl;
  }

  public void setQualityUrl(String qualityUrl) {
    this.qualityUrl = qualityUrl;
  }

  public String getQualityName() {
    return qualityName;
  }

  public void setQualityName(String qualityName) {
    this.qualityName = qualityName;
  }

  public String getStorecode() {
    return storecode;
  }

  public void setStorecode(String storecode) {
    this.storecode = storecode;
  }

  public String getSupply_price() {
    return supply_price;
  }

  public void setSupply_price(String supply_price) {
    this.supply_price = supply_price;
  }

  public String getDlevelproductproportion() {
    return dlevelproductproportion;
  }

  public void setDlevelproductproportion(String dlevelproductproportion) {
    this.dlevelproductproportion = dlevelproductproportion;
  }

  public String getGoods_status() {
    return goods_status;
  }

  public void setGoods_status(String goods_status) {
    this.goods_status = goods_status;
  }

  public String getRefund_img() {
    return refund_img;
  }

  public void setRefund_img(String refund_img) {
    this.refund_img = refund_img;
  }

  public int getHiddenRefund() {
    return hiddenRefund;
  }

  public void setHiddenRefund(int hiddenRefund) {
    this.hiddenRefund = hiddenRefund;
  }

  public double getYouhui() {
    return youhui;
  }

  public void setYouhui(double youhui) {
    this.youhui = youhui;
  }

  public double getMakeMoney() {
    return makeMoney;
  }

  public void setMakeMoney(double makeMoney) {
    this.makeMoney = makeMoney;
  }

  public String getRefund_amount() {
    return refund_amount;
  }

  public void setRefund_amount(String refund_amount) {
    this.refund_amount = refund_amount;
  }

  public String getRec_id() {
    return rec_id;
  }

  public void setRec_id(String rec_id) {
    this.rec_id = rec_id;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getGoods_img() {
    return goods_img;
  }

  public void setGoods_img(String goods_img) {
    this.goods_img = goods_img;
  }

  public String getShopprice() {
    return shopprice;
  }

  public void setShopprice(String shopprice) {
    this.shopprice = shopprice;
  }

  public String getMarket_price() {
    return market_price;
  }

  public void setMarket_price(String market_price) {
    this.market_price = market_price;
  }

  public String getGoods_number() {
    return goods_number;
  }

  public void setGoods_number(String goods_number) {
    this.goods_number = goods_number;
  }

  public String getGoodsamount() {
    return goodsamount;
  }

  public void setGoodsamount(String goodsamount) {
    this.goodsamount = goodsamount;
  }

  public double getJiesuan_amount() {
    return jiesuan_amount;
  }

  public void setJiesuan_amount(double jiesuan_amount) {
    this.jiesuan_amount = jiesuan_amount;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDlevel_one() {
    return dlevel_one;
  }

  public void setDlevel_one(String dlevel_one) {
    this.dlevel_one = dlevel_one;
  }

  public String getDlevel_two() {
    return dlevel_two;
  }

  public void setDlevel_two(String dlevel_two) {
    this.dlevel_two = dlevel_two;
  }

  public String getDlevel_three() {
    return dlevel_three;
  }

  public void setDlevel_three(String dlevel_three) {
    this.dlevel_three = dlevel_three;
  }


  public String getGoodsModel() {
    return goodsModel;
  }

  public void setGoodsModel(String goodsModel) {
    this.goodsModel = goodsModel;
  }
  
  public String getSpec() {
    return spec;
  }
  
  public void setSpec(String spec) {
    this.spec = spec;
  }
  
  public String getUnits() {
    return units;
  }
  
  public void setUnits(String units) {
    this.units = units;
  }
}
