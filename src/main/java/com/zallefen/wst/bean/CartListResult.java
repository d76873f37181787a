/*
 * Cart list response: data holds CartClassifyListData groups, two int counts sit beside them, and
 * the money amounts and message are strings. Setters only store values, so every figure here is
 * exactly what was set. Nothing recomputes a total or a count from the list.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CartListResult extends BaseBean {
    /**
     * count and goodsCount are separate ints, and neither comes from data.size(), so either can
     * differ from the list's length or from the other.
     */
    private int count;//购物车条数
    private ArrayList<CartClassifyListData> data;//购物车列表
    /**
     * Money values stay text, unlike the two int counts, so summing them needs parsing first.
     */
    private String discountPrice;//优惠金额
    private int goodsCount;//总数
    /**
     * Free text stored as given; null until set.
     */
    private String showMsg;//提示信息
    private String totalMoney;//总金额
    private String totalTaxMoney;//总税费

    public int getCount() {
        return count;
    }

    public ArrayList<CartClassifyListData> getData() {
        return data;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getTotalTaxMoney() {
        return totalTaxMoney;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(ArrayList<CartClassifyListData> data) {
        this.data = data;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setTotalTaxMoney(String totalTaxMoney) {
        this.totalTaxMoney = totalTaxMoney;
    }
}
