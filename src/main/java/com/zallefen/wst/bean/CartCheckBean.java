/*
 * Result of a cart check: money totals as strings, tip and overInventoryToast text, and
 * overInventory, a list of CartOverBean entries. Each field is stored on its own: nothing here
 * ties overInventory to overInventoryToast, or ties the totals to discountPrice.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CartCheckBean extends BaseBean {
    private String discountPrice;
    /**
     * Null until set, so a null list and an empty list are different states, and readers must
     * check for null before iterating.
     */
    private ArrayList<CartOverBean> overInventory;
    private String overInventoryToast;
    private String tip;
    /**
     * The two totals are separate strings; neither is derived from the other or from
     * discountPrice.
     */
    private String totalMoney;
    private String totalTaxMoney;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public ArrayList<CartOverBean> getOverInventory() {
        return overInventory;
    }

    public String getOverInventoryToast() {
        return overInventoryToast;
    }

    public String getTip() {
        return tip;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getTotalTaxMoney() {
        return totalTaxMoney;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setOverInventory(ArrayList<CartOverBean> overInventory) {
        this.overInventory = overInventory;
    }

    public void setOverInventoryToast(String overInventoryToast) {
        this.overInventoryToast = overInventoryToast;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setTotalTaxMoney(String totalTaxMoney) {
        this.totalTaxMoney = totalTaxMoney;
    }
}
