/*
 * Single-item counterpart to ActivitiesListResult: data carries one ActivitiesListBean beside the
 * inherited error fields.
 */
package com.zallefen.wst.bean;

public class ActivitiesResult extends BaseBean {
    private ActivitiesListBean data;

    public ActivitiesListBean getData() {
        return data;
    }

    public void setData(ActivitiesListBean data) {
        this.data = data;
    }
}
