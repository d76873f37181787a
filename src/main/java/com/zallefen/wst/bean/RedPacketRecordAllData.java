/*
 * Pairs summary figures in a RedPacketRecordInfoData with a list of RedPacketRecordData. The
 * figures are stored separately and are not computed from the list here.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class RedPacketRecordAllData extends BaseBean {

    /**
     * 统计信息
     */
    private RedPacketRecordInfoData info;
    /**
     * 领取列表
     */
    private List<RedPacketRecordData> list;

    public RedPacketRecordInfoData getInfo() {
        return info;
    }

    public List<RedPacketRecordData> getList() {
        return list;
    }

    public void setInfo(RedPacketRecordInfoData info) {
        this.info = info;
    }

    public void setList(List<RedPacketRecordData> list) {
        this.list = list;
    }
}
