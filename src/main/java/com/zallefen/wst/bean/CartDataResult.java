/*
 * Holds a list of CartData entries and a CartTipData title. Unlike the other result types here,
 * its payload is in a field named list, not data, so its accessors are getList and setList.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CartDataResult extends BaseBean {
    private ArrayList<CartData> list;
    private CartTipData title;//头部

    public ArrayList<CartData> getList() {
        return list;
    }

    public CartTipData getTitle() {
        return title;
    }

    public void setList(ArrayList<CartData> list) {
        this.list = list;
    }

    public void setTitle(CartTipData title) {
        this.title = title;
    }
}
