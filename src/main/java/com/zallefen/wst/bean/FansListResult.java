/*
 * Wraps an ArrayList of UserData under data; getData returns the stored list itself, or null if
 * none was set.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class FansListResult extends BaseBean {
    private ArrayList<UserData> data;

    public ArrayList<UserData> getData() {
        return data;
    }

    public void setData(ArrayList<UserData> data) {
        this.data = data;
    }
}
