/*
 * Holds one order as loose values: most amounts, times and address parts as strings, flags as
 * ints, and a long for remaining pay time. Nested beans hold the store, its address, identity
 * details, goods lines and payment lines. Nothing is computed or checked; every getter returns the
 * field as last set, or null, 0 or 0L. PayDetail, nested at the end, holds one amount and remark
 * pair.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class OrderBean extends BaseBean {
    /**
     * accountbalance and the other money fields (coupon_money, goods_amount, income,
     * integralMoney, order_amount, shipping_fee, taxPrice) are strings, so arithmetic needs
     * parsing. new BigDecimal("12.50") keeps the two decimals exactly, while null or empty input
     * throws.
     */
    private String accountbalance;
    /**
     * active, activeAction, activeActionName, activeType and activeTypeImg are independent
     * strings; nothing here keeps them consistent with one another.
     */
    private String active;
    private String activeAction;
    private String activeActionName;
    private String activeType;
    private String activeTypeImg;
    /**
     * add_time, pay_time and msgTime are raw text; nothing here parses or compares them.
     */
    private String add_time;
    /**
     * The address is split over address, province, city, district and addressID strings. Setting
     * one leaves the others unchanged, so a full address update needs each setter called.
     */
    private String address;
    private String addressID;
    private String addressType;
    private String barcode;
    /**
     * canModifyAddress and the other int flags in this class default to 0, so an unset flag cannot
     * be told apart from 0 through its getter.
     */
    private int canModifyAddress;
    private String city;
    private String consignee;
    private String coupon_money;
    private String district;
    private String goods_amount;
    private int hiddenRefund;
    /**
     * identification is a nested bean held by reference and null until set; its fields must be
     * reached through it after a null check.
     */
    private IdentificationBean identification;
    private String img;
    private String income;
    private String integralMoney;
    private String invoice_no;
    /**
     * isClick is stored and returned unchanged; nothing in this class sets it in response to any
     * event.
     */
    private int isClick;
    private int isRefundAgain;
    private String mobile;
    private String msgTime;
    private String name;
    /**
     * nameAuthentication is an int while nameAuthenticationTip is a separate String; setting one
     * does not set the other.
     */
    private int nameAuthentication;
    private String nameAuthenticationTip;
    private String order_amount;
    /**
     * order_id and order_sn are two distinct strings; the accessors keep the underscores, as
     * getOrder_id and getOrder_sn.
     */
    private String order_id;
    private String order_sn;
    /**
     * ordergoods and payDetail are ArrayLists held by reference and read null until set. Each
     * getter returns the stored list itself, so adding to it changes this order too.
     */
    private ArrayList<OrderGoodsBean> ordergoods;
    private ArrayList<PayDetail> payDetail;
    private String pay_time;
    private String province;
    private String refundAmountRemark;
    /**
     * refund_status and status are strings, so compare them with equals rather than ==, which
     * tests identity.
     */
    private String refund_status;
    private String remarks;
    private String shipping_fee;
    private String status;
    /**
     * statusMsgType is an int kept apart from the String status_msg; nothing here derives one from
     * the other.
     */
    private int statusMsgType;
    private String status_msg;
    /**
     * store and storeAddress are nested beans held by reference and null until set.
     */
    private StoreData store;
    private StoreAddressBean storeAddress;
    /**
     * surplusPayTime is a long that defaults to 0 and is never counted down here; it only changes
     * through setSurplusPayTime.
     */
    private long surplusPayTime;
    private String taxPrice;
    private String tel;

    public String getAccountbalance() {
        return accountbalance;
    }

    public String getActive() {
        return active;
    }

    public String getActiveAction() {
        return activeAction;
    }

    public String getActiveActionName() {
        return activeActionName;
    }

    public String getActiveType() {
        return activeType;
    }

    public String getActiveTypeImg() {
        return activeTypeImg;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressID() {
        return addressID;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getCanModifyAddress() {
        return canModifyAddress;
    }

    public String getCity() {
        return city;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getDistrict() {
        return district;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public int getHiddenRefund() {
        return hiddenRefund;
    }

    public IdentificationBean getIdentification() {
        return identification;
    }

    public String getImg() {
        return img;
    }

    public String getIncome() {
        return income;
    }

    public String getIntegralMoney() {
        return integralMoney;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public int getIsClick() {
        return isClick;
    }

    public int getIsRefundAgain() {
        return isRefundAgain;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getName() {
        return name;
    }

    public int getNameAuthentication() {
        return nameAuthentication;
    }

    public String getNameAuthenticationTip() {
        return nameAuthenticationTip;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public ArrayList<OrderGoodsBean> getOrdergoods() {
        return ordergoods;
    }

    public ArrayList<PayDetail> getPayDetail() {
        return payDetail;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getProvince() {
        return province;
    }

    public String getRefundAmountRemark() {
        return refundAmountRemark;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusMsgType() {
        return statusMsgType;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public StoreData getStore() {
        return store;
    }

    public StoreAddressBean getStoreAddress() {
        return storeAddress;
    }

    public long getSurplusPayTime() {
        return surplusPayTime;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public String getTel() {
        return tel;
    }

    public void setAccountbalance(String accountbalance) {
        this.accountbalance = accountbalance;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setActiveAction(String activeAction) {
        this.activeAction = activeAction;
    }

    public void setActiveActionName(String activeActionName) {
        this.activeActionName = activeActionName;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public void setActiveTypeImg(String activeTypeImg) {
        this.activeTypeImg = activeTypeImg;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCanModifyAddress(int canModifyAddress) {
        this.canModifyAddress = canModifyAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public void setHiddenRefund(int hiddenRefund) {
        this.hiddenRefund = hiddenRefund;
    }

    public void setIdentification(IdentificationBean identification) {
        this.identification = identification;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIntegralMoney(String integralMoney) {
        this.integralMoney = integralMoney;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setIsRefundAgain(int isRefundAgain) {
        this.isRefundAgain = isRefundAgain;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameAuthentication(int nameAuthentication) {
        this.nameAuthentication = nameAuthentication;
    }

    public void setNameAuthenticationTip(String nameAuthenticationTip) {
        this.nameAuthenticationTip = nameAuthenticationTip;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made to that list appear
     * through getOrdergoods.
     */
    public void setOrdergoods(ArrayList<OrderGoodsBean> ordergoods) {
        this.ordergoods = ordergoods;
    }

    public void setPayDetail(ArrayList<PayDetail> payDetail) {
        this.payDetail = payDetail;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRefundAmountRemark(String refundAmountRemark) {
        this.refundAmountRemark = refundAmountRemark;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMsgType(int statusMsgType) {
        this.statusMsgType = statusMsgType;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public void setStore(StoreData store) {
        this.store = store;
    }

    public void setStoreAddress(StoreAddressBean storeAddress) {
        this.storeAddress = storeAddress;
    }

    /**
     * Replaces the stored value only; no timer or other field is updated with it.
     */
    public void setSurplusPayTime(long surplusPayTime) {
        this.surplusPayTime = surplusPayTime;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * A static nested class, so it holds no reference to an enclosing OrderBean; a PayDetail can
     * be created on its own with new OrderBean.PayDetail().
     */
    public static class PayDetail extends BaseBean {
        /**
         * amount is a String like the order's other money fields; remark is free text kept
         * alongside it.
         */
        private String amount;
        private String remark;

        public String getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
