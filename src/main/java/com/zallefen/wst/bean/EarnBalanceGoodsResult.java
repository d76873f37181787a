/*
 * Pairs the list of earn-balance goods with a rule object; both are plain references and stay null
 * until set.
 */
package com.zallefen.wst.bean;

import java.util.List;

/**
 * 赚余额 商品列表result
 */
public class EarnBalanceGoodsResult extends BaseBean {

    /**
     * Declared as List rather than ArrayList, so any List implementation can be stored here.
     */
    private List<EarnBalanceGoodsData> data;

    /**
     * 赚余额规则说明
     */
    private EarnBalanceRuleData remark;

    public List<EarnBalanceGoodsData> getData() {
        return data;
    }

    public EarnBalanceRuleData getRemark() {
        return remark;
    }

    public void setData(List<EarnBalanceGoodsData> data) {
        this.data = data;
    }

    public void setRemark(EarnBalanceRuleData remark) {
        this.remark = remark;
    }
}
