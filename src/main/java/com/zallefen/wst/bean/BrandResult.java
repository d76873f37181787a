/*
 * Wraps an ArrayList of BrandData in data, next to the inherited err_msg and error.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class BrandResult extends BaseBean {
    private ArrayList<BrandData> data;

    public ArrayList<BrandData> getData() {
        return data;
    }

    public void setData(ArrayList<BrandData> data) {
        this.data = data;
    }
}
