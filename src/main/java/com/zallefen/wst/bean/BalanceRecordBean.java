/*
 * Holds one balance record as eight string fields. The setters store exactly what they receive,
 * and unset fields read null.
 */
package com.zallefen.wst.bean;

public class BalanceRecordBean extends BaseBean {
    /**
     * Stored as text, and nothing here maps it to a fixed set of values.
     */
    private String goType;
    private String name;
    /**
     * Null unless setRefuseReason is called.
     */
    private String refuseReason;
    private String remark;
    private String scan;
    private String tel;
    private String time;
    /**
     * Kept as a String, so any sum or comparison needs parsing by the caller.
     */
    private String updateMoney;

    public String getGoType() {
        return goType;
    }

    public String getName() {
        return name;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getRemark() {
        return remark;
    }

    public String getScan() {
        return scan;
    }

    public String getTel() {
        return tel;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateMoney() {
        return updateMoney;
    }

    public void setGoType(String goType) {
        this.goType = goType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateMoney(String updateMoney) {
        this.updateMoney = updateMoney;
    }
}
