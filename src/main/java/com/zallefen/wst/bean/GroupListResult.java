/*
 * Wraps an ArrayList of GroupBean under data; getData returns the same list that setData received,
 * or null.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class GroupListResult extends BaseBean {
    private ArrayList<GroupBean> data;

    public ArrayList<GroupBean> getData() {
        return data;
    }

    public void setData(ArrayList<GroupBean> data) {
        this.data = data;
    }
}
