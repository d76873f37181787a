/*
 * Has the same classType, classify and type fields as CartClassifyData, plus a data list of
 * CartDataResult. That list is null until set, and the setter stores the caller's instance.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CartClassifyListData extends BaseBean {
    private int classType;
    private String classify;
    private ArrayList<CartDataResult> data;
    private String type;

    public int getClassType() {
        return classType;
    }

    public String getClassify() {
        return classify;
    }

    public ArrayList<CartDataResult> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setData(ArrayList<CartDataResult> data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
