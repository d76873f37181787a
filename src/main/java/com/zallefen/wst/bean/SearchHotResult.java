/*
 * Wraps an ArrayList of SearchHotData, kept by reference; getData returns null until setData runs.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class SearchHotResult extends BaseBean {
    private ArrayList<SearchHotData> data;

    public ArrayList<SearchHotData> getData() {
        return data;
    }

    public void setData(ArrayList<SearchHotData> data) {
        this.data = data;
    }
}
