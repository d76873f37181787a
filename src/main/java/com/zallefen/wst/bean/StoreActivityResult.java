/*
 * Single-field wrapper whose data holds the StoreActivityData; it stays null until set.
 */
package com.zallefen.wst.bean;

public class StoreActivityResult extends BaseBean {

    private StoreActivityData data;

    public StoreActivityData getData() {
        return data;
    }

    public void setData(StoreActivityData data) {
        this.data = data;
    }
}
