/*
 * Pairs the classify and type Strings with an ArrayList of GoodsData, using plain accessors with
 * no validation.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class OrderConfirmGoodsData extends BaseBean {
    private String classify;
    private ArrayList<GoodsData> data;
    private String type;

    public String getClassify() {
        return classify;
    }

    public ArrayList<GoodsData> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getData.
     */
    public void setData(ArrayList<GoodsData> data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
