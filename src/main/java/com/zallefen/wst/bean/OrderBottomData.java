/*
 * Keeps four String values with plain getters and setters; each setter stores its argument
 * unchanged, and no field is checked, converted or given any default other than null.
 */
package com.zallefen.wst.bean;

public class OrderBottomData extends BaseBean {
    private String id;
    private String msgTime;
    private String statusMsg;
    private String status;

    public String getId() {
        return id;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
