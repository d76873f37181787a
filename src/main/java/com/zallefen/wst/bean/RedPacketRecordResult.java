/*
 * Wraps one RedPacketRecordAllData in its data field, which getData returns and which stays null
 * until set.
 */
package com.zallefen.wst.bean;

public class RedPacketRecordResult extends BaseBean {


    /**
     * 拆红包记录
     */
    private RedPacketRecordAllData data;

    public RedPacketRecordAllData getData() {
        return data;
    }

    public void setData(RedPacketRecordAllData data) {
        this.data = data;
    }
}
