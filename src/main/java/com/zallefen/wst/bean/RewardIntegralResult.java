/*
 * Wraps RewardIntegralData entries; the field is declared as List, so any List implementation
 * passed to the setter is kept.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class RewardIntegralResult extends BaseBean {

    /**
     * 领取信息
     */
    private List<RewardIntegralData> data;

    public List<RewardIntegralData> getData() {
        return data;
    }

    public void setData(List<RewardIntegralData> data) {
        this.data = data;
    }
}
