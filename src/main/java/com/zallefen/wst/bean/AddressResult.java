/*
 * Wraps a list of AddressBean in data, which is null until set; the setter stores the list without
 * copying it.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class AddressResult extends BaseBean {
    private ArrayList<AddressBean> data;

    public ArrayList<AddressBean> getData() {
        return data;
    }

    public void setData(ArrayList<AddressBean> data) {
        this.data = data;
    }
}
