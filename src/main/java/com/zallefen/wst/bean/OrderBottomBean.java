/*
 * Carries one order's summary values as plain fields with getters and setters and holds no logic:
 * each setter stores its argument unchanged and each getter returns the stored value. Eleven
 * fields are Strings and one is a long, so any number or time kept in a String field is neither
 * parsed nor checked here. Nothing ties the fields together, so they may be set in any order and
 * any of them may stay unset.
 */
package com.zallefen.wst.bean;

public class OrderBottomBean extends BaseBean {
    /**
     * Getters return null for any String field whose setter has not run, so callers must handle
     * null.
     */
    private String accountbalance;
    private String add_time;
    private String addressType;
    private String invoice_no;
    private String order_amount;
    private String order_id;
    private String order_sn;
    private String pay_time;
    private String recId;
    private String refund_status;
    private String status;
    /**
     * As a primitive long it reads 0 until setSurplusPayTime is called, so an unset value and an
     * explicit 0 look the same.
     */
    private long surplusPayTime;

    public String getAdd_time() {
        return add_time;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getRecId() {
        return recId;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public String getStatus() {
        return status;
    }

    public void setAccountbalance(String accountbalance) {
        this.accountbalance = accountbalance;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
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

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurplusPayTime(long surplusPayTime) {
        this.surplusPayTime = surplusPayTime;
    }
}
