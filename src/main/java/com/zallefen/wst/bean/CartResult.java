/*
 * Wraps an ArrayList of CartBean lines in data, next to the inherited error fields.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CartResult extends BaseBean {
    private ArrayList<CartBean> data;

    public ArrayList<CartBean> getData() {
        return data;
    }

    public void setData(ArrayList<CartBean> data) {
        this.data = data;
    }
}
