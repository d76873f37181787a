/*
 * Keeps four String values and one int with plain accessors; each setter stores its argument
 * unchanged.
 */
package com.zallefen.wst.bean;

public class OrderTopBean extends BaseBean {
    private String activeType;
    private String order_id;
    private String order_sn;
    /**
     * A primitive int, so it reads 0 until setStatusMsgType is called, and an unset value cannot
     * be told from an explicit 0.
     */
    private int statusMsgType;
    /**
     * This field is separate from statusMsgType: the two are set independently, and nothing here
     * keeps them in step.
     */
    private String status_msg;

    public String getActiveType() {
        return activeType;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getStatusMsgType() {
        return statusMsgType;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setStatusMsgType(int statusMsgType) {
        this.statusMsgType = statusMsgType;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }
}
