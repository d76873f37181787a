/*
 * Wraps a list of CityBean in data, which is null until set and not copied.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CityListResult extends BaseBean {
    private ArrayList<CityBean> data;

    public ArrayList<CityBean> getData() {
        return data;
    }

    public void setData(ArrayList<CityBean> data) {
        this.data = data;
    }
}
