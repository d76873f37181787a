/*
 * Holds an ArrayList of StoreAddressBean, the same type that StoreHomeData and PostsBean keep as a
 * single store.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class StoreListResult extends BaseBean {

    /**
     * 门店信息
     */
    private ArrayList<StoreAddressBean> data;

    public ArrayList<StoreAddressBean> getData() {
        return data;
    }

    public void setData(ArrayList<StoreAddressBean> data) {
        this.data = data;
    }
}
