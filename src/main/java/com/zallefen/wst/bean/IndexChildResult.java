/*
 * Holds the ArrayList of IndexChildBean entries under data; each entry may carry goods, images or
 * both.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class IndexChildResult extends BaseBean {
    private ArrayList<IndexChildBean> data;

    public ArrayList<IndexChildBean> getData() {
        return data;
    }

    public void setData(ArrayList<IndexChildBean> data) {
        this.data = data;
    }
}
