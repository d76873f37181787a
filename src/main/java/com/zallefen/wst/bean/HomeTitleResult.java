/*
 * Holds its titles as an ArrayList of HomeTitleBean in data, null until set and shared by
 * reference.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

/**
 * 首页第一个tab的标题数组
 */
public class HomeTitleResult extends BaseBean {

    private ArrayList<HomeTitleBean> data;

    public ArrayList<HomeTitleBean> getData() {
        return data;
    }

    public void setData(ArrayList<HomeTitleBean> data) {
        this.data = data;
    }
}
