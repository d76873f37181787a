/*
 * Describes one item's refund: goods details, refund limits and amount, reason, images, pickup
 * address and review info, each behind a plain accessor. No checks tie the values together, so
 * nothing here keeps refund_amount at or below max_refund; callers that need such rules must apply
 * them.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class OrderRefundBean extends BaseBean {
  private String name;

  private String shopprice;
  /**
   * Coupon money and shipping fee are text, so they need parsing before any arithmetic with the
   * double limits below.
   */
  private String coupon_money;
  private String goods_number;
  private String goods_amount;
  private String shipping_fee;

  private String rec_id;

  private String goods_img;
  private String goods_status;

  /**
   * The two limits are doubles and read 0.0 when unset, which looks the same as a real zero limit.
   */
  private double max_refund;//最多退款金额
  private double single_refund;//单个退款金额
  private String refund_sn;

  private String barcode;//条码

  private double youhui;//优惠
  /**
   * The requested amount is text while the limits are doubles, so a check against max_refund must
   * parse it first; for example "30.00" parses to 30.0 and fits a 50.0 limit, while "60" does not.
   */
  private String refund_amount;//退款金额
  private String refund_remark;//退款理由
  /**
   * The getter returns this same list, not a copy, so adding images through it changes the bean;
   * it is null until set.
   */
  private ArrayList<String> refund_img;//退款图片

  /**
   * address and isStore are set separately and neither setter touches the other, so the two can
   * disagree.
   */
  private StoreAddressBean address;//自提
  private int isStore;//是否自提(0否1是)

  private String adminRefundRemark;//拒绝理由
  /**
   * The refund time is kept as text with no format checked.
   */
  private String refundTime;//退款申请时间
  
  public String getAdminRefundRemark() {
    return adminRefundRemark;
  }
  
  public void setAdminRefundRemark(String adminRefundRemark) {
    this.adminRefundRemark = adminRefundRemark;
  }
  
  public String getRefundTime() {
    return refundTime;
  }
  
  public void setRefundTime(String refundTime) {
    this.refundTime = refundTime;
  }
  
  public String getBarcode() {
    return barcode;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public StoreAddressBean getAddress() {
    return address;
  }

  public void setAddress(StoreAddressBean address) {
    this.address = address;
  }

  public int getIsStore() {
    return isStore;
  }

  public void setIsStore(int isStore) {
    this.isStore = isStore;
  }

  public double getMax_refund() {
    return max_refund;
  }

  public void setMax_refund(double max_refund) {
    this.max_refund = max_refund;
  }

  public double getYouhui() {
    return youhui;
  }

  public void setYouhui(double youhui) {
    this.youhui = youhui;
  }

  public String getRefund_amount() {
    return refund_amount;
  }

  public void setRefund_amount(String refund_amount) {
    this.refund_amount = refund_amount;
  }

  public String getRefund_remark() {
    return refund_remark;
  }

  public void setRefund_remark(String refund_remark) {
    this.refund_remark = refund_remark;
  }

  public ArrayList<String> getRefund_img() {
    return refund_img;
  }

  public void setRefund_img(ArrayList<String> refund_img) {
    this.refund_img = refund_img;
  }

  public double getSingle_refund() {
    return single_refund;
  }

  public void setSingle_refund(double single_refund) {
    this.single_refund = single_refund;
  }

  public String getRefund_sn() {
    return refund_sn;
  }

  public void setRefund_sn(String refund_sn) {
    this.refund_sn = refund_sn;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getShopprice() {
    return shopprice;
  }

  public void setShopprice(String shopprice) {
    this.shopprice = shopprice;
  }

  public String getCoupon_money() {
    return coupon_money;
  }

  public void setCoupon_money(String coupon_money) {
    this.coupon_money = coupon_money;
  }

  public String getGoods_number() {
    return goods_number;
  }

  public void setGoods_number(String goods_number) {
    this.goods_number = goods_number;
  }

  public String getGoods_amount() {
    return goods_amount;
  }

  public void setGoods_amount(String goods_amount) {
    this.goods_amount = goods_amount;
  }

  public String getShipping_fee() {
    return shipping_fee;
  }

  public void setShipping_fee(String shipping_fee) {
    this.shipping_fee = shipping_fee;
  }

  public String getRec_id() {
    return rec_id;
  }

  public void setRec_id(String rec_id) {
    this.rec_id = rec_id;
  }

  public String getGoods_img() {
    return goods_img;
  }

  public void setGoods_img(String goods_img) {
    this.goods_img = goods_img;
  }

  public String getGoods_status() {
    return goods_status;
  }

  public void setGoods_status(String goods_status) {
    this.goods_status = goods_status;
  }
}
