/*
 * Holds a List of IncomeData under data, stored and returned by reference and null until set.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class IncomeDataResult extends BaseBean {

    private List<IncomeData> data;

    public List<IncomeData> getData() {
        return data;
    }

    public void setData(List<IncomeData> data) {
        this.data = data;
    }
}
