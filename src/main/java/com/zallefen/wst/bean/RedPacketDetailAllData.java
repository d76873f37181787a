/*
 * Combines a RedPacketDetailData, a list of RedPacketReveiveRecordData and a ShareBean in
 * shareContent. The parts are independent references, each null until set. An empty list and a
 * null list are distinct states that the caller must handle separately.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class RedPacketDetailAllData extends BaseBean {


    /**
     * 拆红包信息
     */
    private RedPacketDetailData info;
    /**
     * 领取列表
     */
    private List<RedPacketReveiveRecordData> list;
    /**
     * 分享信息
     */
    private ShareBean shareContent;

    public RedPacketDetailData getInfo() {
        return info;
    }

    public List<RedPacketReveiveRecordData> getList() {
        return list;
    }

    public ShareBean getShareContent() {
        return shareContent;
    }

    public void setInfo(RedPacketDetailData info) {
        this.info = info;
    }

    public void setList(List<RedPacketReveiveRecordData> list) {
        this.list = list;
    }

    public void setShareContent(ShareBean shareContent) {
        this.shareContent = shareContent;
    }
}
