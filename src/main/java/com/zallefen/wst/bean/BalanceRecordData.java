/*
 * Groups the parts of a balance record page: a lastSevenDay list of BalanceRecordSevenData, a list
 * of BalanceRecordBean entries, and a statistical BalanceDataBean summary. The lists are typed as
 * List rather than ArrayList, so any List implementation can be set. Each part is null until its
 * setter runs.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class BalanceRecordData extends BaseBean {
    private List<BalanceRecordSevenData> lastSevenDay;//近七日
    private List<BalanceRecordBean> list;//列表
    private BalanceDataBean statistical;//统计

    public List<BalanceRecordSevenData> getLastSevenDay() {
        return lastSevenDay;
    }

    public List<BalanceRecordBean> getList() {
        return list;
    }

    public BalanceDataBean getStatistical() {
        return statistical;
    }

    public void setLastSevenDay(List<BalanceRecordSevenData> lastSevenDay) {
        this.lastSevenDay = lastSevenDay;
    }

    public void setList(List<BalanceRecordBean> list) {
        this.list = list;
    }

    public void setStatistical(BalanceDataBean statistical) {
        this.statistical = statistical;
    }
}
