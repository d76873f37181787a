/*
 * Wraps an ArrayList of ClassSecondBean; the getter returns the stored list itself, not a copy.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class TypeSonResult extends BaseBean {

    private ArrayList<ClassSecondBean> data;

    public ArrayList<ClassSecondBean> getData() {
        return data;
    }

    public void setData(ArrayList<ClassSecondBean> data) {
        this.data = data;
    }
}
