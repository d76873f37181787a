/*
 * Describes an order awaiting confirmation: the goods list, delivery and pickup addresses, money
 * totals, coupon and points settings, identity-check switches and a nested Dolphin notice. It only
 * stores and returns values, computing no totals, so relations such as which address applies or
 * whether the order may be submitted are left to callers. Amounts come in mixed forms, some as
 * text and some as double. Integer flags follow the 0/1 convention in the field comments without
 * any range check.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

//订单确认
public class OrderConfirmData extends BaseBean {

  /**
   * Typed as ArrayList rather than List, so the setter needs that concrete class.
   */
  private ArrayList<OrderConfirmGoodsData> goods;
  private AddressBean address;
  /**
   * Both address slots can be filled at once; the code does not pick one by addressType.
   */
  private StoreAddressBean storeAddress;
  private String superAssociator;//超级会员身份(Y是/' '否UN释放，再判断是否SA超级会员)
  /**
   * Like the other 0/1 flags here, an unset value reads as 0, meaning no.
   */
  private int isOverflow;//是否超额(0否/1是)
  private String tip;
  private String addressType;//pickUp自提 home超级会员配送
  /**
   * All cart ids travel as one string; any splitting happens outside this class.
   */
  private String cartIds;
  /**
   * These totals are text while realAmount and freight are doubles, so arithmetic across them
   * needs parsing first.
   */
  private String goodsAllAmount;
  private String goodsDiscountAmount;
  private String discountPrice;
  /**
   * Unlike the text totals above, this amount is a double and reads as 0.0 when unset.
   */
  private double realAmount;//实付金额
  private String totalProfit;

  private double freight;//运费
  private String expressInfo;//运费计算方法

  /**
   * The tax total is text, next to the numeric freight above.
   */
  private String taxPrice;//商品总的税费

  /**
   * isCommit and isPickUp are independent ints; the class stores them without acting on them.
   */
  private int isCommit;//是否可提交(0否/1是)

  private int isPickUp;//是否可自提 (0否/1是)

  //优惠券
  private CouponBean coupon;
  //当前使用优惠卷id
  private String currCoupon;
  //当前使用积分数
  private String currIntegral;
  /**
   * maxIntegral, integral and integralRate are ints while the current points value above is text,
   * so comparing the current choice with the maximum needs parsing first; integralRate also cannot
   * hold a fractional rate.
   */
  private int maxIntegral;
  private int integral;//最大比例金额折合抵扣积分
  private int integralRate;//当前兑换比率，1积分兑换金额  不能替换游戏币

  private String integralTip;//兑换游戏币提示

  /**
   * Stored as a plain int with no link to the identification object below, which can still be null
   * when this is set.
   */
  private int needIdentification;//是否已经申报

  private int count;//商品总数

  private IdentificationBean identification;

  /**
   * The name and photo check switches are separate fields, so each can be on or off independently.
   */
  private int isCheckIdentificationName;//是否校验身份姓名

  private int isCheckIdentificationPhoto;//是否校验身份证照片

  /**
   * Null until set, so check before reading its flag or tip.
   */
  private Dolphin dolphin;//海豚族

  /**
   * In this class getters and setters are not always next to each other; pairs match by name, not
   * position.
   */
  public double getRealAmount() {
    return realAmount;
  }
  
  public void setNeedIdentification(int needIdentification) {
    this.needIdentification = needIdentification;
  }
  
  public int getNeedIdentification() {
    return needIdentification;
  }
  
  public String getTip() {
    return tip;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  public int getMaxIntegral() {
    return maxIntegral;
  }

  public void setMaxIntegral(int maxIntegral) {
    this.maxIntegral = maxIntegral;
  }

  public CouponBean getCoupon() {
    return coupon;
  }

  public void setCoupon(CouponBean coupon) {
    this.coupon = coupon;
  }

  public ArrayList<OrderConfirmGoodsData> getGoods() {
    return goods;
  }

  public void setGoods(ArrayList<OrderConfirmGoodsData> goods) {
    this.goods = goods;
  }

  public AddressBean getAddress() {
    return address;
  }

  public void setAddress(AddressBean address) {
    this.address = address;
  }

  public StoreAddressBean getStoreAddress() {
    return storeAddress;
  }

  public void setStoreAddress(StoreAddressBean storeAddress) {
    this.storeAddress = storeAddress;
  }

  public String getSuperAssociator() {
    return superAssociator;
  }

  public void setSuperAssociator(String superAssociator) {
    this.superAssociator = superAssociator;
  }

  public int getIsOverflow() {
    return isOverflow;
  }

  public void setIsOverflow(int isOverflow) {
    this.isOverflow = isOverflow;
  }

  public String getAddressType() {
    return addressType;
  }

  public void setAddressType(String addressType) {
    this.addressType = addressType;
  }

  public String getCartIds() {
    return cartIds;
  }

  public void setCartIds(String cartIds) {
    this.cartIds = cartIds;
  }

  public String getGoodsAllAmount() {
    return goodsAllAmount;
  }

  public void setGoodsAllAmount(String goodsAllAmount) {
    this.goodsAllAmount = goodsAllAmount;
  }

  public String getGoodsDiscountAmount() {
    return goodsDiscountAmount;
  }

  public void setGoodsDiscountAmount(String goodsDiscountAmount) {
    this.goodsDiscountAmount = goodsDiscountAmount;
  }

  public String getDiscountPrice() {
    return discountPrice;
  }

  public void setDiscountPrice(String discountPrice) {
    this.discountPrice = discountPrice;
  }

  public void setRealAmount(double realAmount) {
    this.realAmount = realAmount;
  }

  public int getIntegral() {
    return integral;
  }

  public void setIntegral(int integral) {
    this.integral = integral;
  }

  public void setCurrCoupon(String currCoupon) {
    this.currCoupon = currCoupon;
  }

  public String getCurrCoupon() {
    return currCoupon;
  }

  public void setCurrIntegral(String currIntegral) {
    this.currIntegral = currIntegral;
  }

  public String getCurrIntegral() {
    return currIntegral;
  }

  public void setTotalProfit(String totalProfit) {
    this.totalProfit = totalProfit;
  }

  public String getTotalProfit() {
    return totalProfit;
  }

  public double getFreight() {
    return freight;
  }

  public void setFreight(double freight) {
    this.freight = freight;
  }

  public String getExpressInfo() {
    return expressInfo;
  }

  public void setExpressInfo(String expressInfo) {
    this.expressInfo = expressInfo;
  }

  public String getTaxPrice() {
    return taxPrice;
  }

  public void setTaxPrice(String taxPrice) {
    this.taxPrice = taxPrice;
  }

  public int getIsCommit() {
    return isCommit;
  }

  public void setIsCommit(int isCommit) {
    this.isCommit = isCommit;
  }

  public int getIsPickUp() {
    return isPickUp;
  }

  public void setIsPickUp(int isPickUp) {
    this.isPickUp = isPickUp;
  }

  public int getIntegralRate() {
    return integralRate;
  }

  public void setIntegralRate(int integralRate) {
    this.integralRate = integralRate;
  }

  public String getIntegralTip() {
    return integralTip;
  }

  public void setIntegralTip(String integralTip) {
    this.integralTip = integralTip;
  }


  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public IdentificationBean getIdentification() {
    return identification;
  }

  public void setIdentification(IdentificationBean identification) {
    this.identification = identification;
  }


  public int getIsCheckIdentificationName() {
    return isCheckIdentificationName;
  }

  public void setIsCheckIdentificationName(int isCheckIdentificationName) {
    this.isCheckIdentificationName = isCheckIdentificationName;
  }

  public int getIsCheckIdentificationPhoto() {
    return isCheckIdentificationPhoto;
  }

  public void setIsCheckIdentificationPhoto(int isCheckIdentificationPhoto) {
    this.isCheckIdentificationPhoto = isCheckIdentificationPhoto;
  }
  
  public Dolphin getDolphin() {
    return dolphin;
  }
  
  public void setDolphin(Dolphin dolphin) {
    this.dolphin = dolphin;
  }
  
  /**
   * An inner class rather than a static nested one, so creating it with new needs an enclosing
   * instance, written as order.new Dolphin().
   */
  public class Dolphin {
    private int isExceedDolphin;//(说明是否超过海豚族，0不超过，1超过)
    /**
     * Separate from the outer tip field; setting one leaves the other untouched.
     */
    private String tip;
    
    public int getIsExceedDolphin() {
      return isExceedDolphin;
    }
    
    public void setIsExceedDolphin(int isExceedDolphin) {
      this.isExceedDolphin = isExceedDolphin;
    }
    
    public String getTip() {
      return tip;
    }
    
    public void setTip(String tip) {
      this.tip = tip;
    }
  }

}
