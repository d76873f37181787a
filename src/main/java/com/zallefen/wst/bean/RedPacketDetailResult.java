/*
 * Outer wrapper whose data field holds the RedPacketDetailAllData bundle; it stays null until
 * setData runs.
 */
package com.zallefen.wst.bean;

public class RedPacketDetailResult extends BaseBean {

    /**
     * 拆红包信息
     */
    private RedPacketDetailAllData data;

    public RedPacketDetailAllData getData() {
        return data;
    }

    public void setData(RedPacketDetailAllData data) {
        this.data = data;
    }
}
