/*
 * Holds three count fields, a TeamIncomeBean list and sumIncome. The counts and sumIncome are
 * Strings, so sums or comparisons need parsing and must handle null or non-numeric text. sumIncome
 * is stored as given and is not computed from the list.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class TeamData extends BaseBean {

    /**
     * agentCount	代理数量
     * defaultCount	用户数量
     * hyCount	粉丝数量
     * list	团队成员收益列表
     * sumIncome	分佣总额
     */

    private String agentCount;
    private String defaultCount;
    private String hyCount;
    /**
     * The list is returned as stored, so appending through getList changes this object.
     */
    private ArrayList<TeamIncomeBean> list;
    private String sumIncome;

    public String getAgentCount() {
        return agentCount;
    }

    public String getDefaultCount() {
        return defaultCount;
    }

    public String getHyCount() {
        return hyCount;
    }

    public ArrayList<TeamIncomeBean> getList() {
        return list;
    }

    public String getSumIncome() {
        return sumIncome;
    }

    public void setAgentCount(String agentCount) {
        this.agentCount = agentCount;
    }

    public void setDefaultCount(String defaultCount) {
        this.defaultCount = defaultCount;
    }

    public void setHyCount(String hyCount) {
        this.hyCount = hyCount;
    }

    public void setList(ArrayList<TeamIncomeBean> list) {
        this.list = list;
    }

    public void setSumIncome(String sumIncome) {
        this.sumIncome = sumIncome;
    }
}
