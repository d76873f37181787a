/*
 * Wraps an ArrayList of ActivitiesListBean entries in data, next to the inherited err_msg and
 * error fields; data stays null until setData is called.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class ActivitiesListResult extends BaseBean {
    private ArrayList<ActivitiesListBean> data;

    public ArrayList<ActivitiesListBean> getData() {
        return data;
    }

    public void setData(ArrayList<ActivitiesListBean> data) {
        this.data = data;
    }
}
