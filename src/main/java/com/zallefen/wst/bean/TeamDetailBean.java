/*
 * Holds one member's name, phone and a set of amounts, every one a String. No field is calculated
 * from another here, so a total need not equal the sum of its parts. Callers parse each value
 * themselves and must handle null or non-numeric text.
 */
package com.zallefen.wst.bean;

public class TeamDetailBean extends BaseBean {

    /**
     * goodsDaishou	商品待收货收益
     * goodsYishou	商品已收货收益
     * hyYishou	已到账总额
     * name	用户名
     * tel	手机号
     * totalDaishou	总额待收货
     * totalYishou	总额已收货
     */

    private String goodsDaishou;
    private String goodsYishou;
    private String hyYishou;
    private String name;
    private String tel;
    /**
     * totalDaishou and totalYishou are set independently of goodsDaishou and goodsYishou; nothing
     * here keeps them consistent.
     */
    private String totalDaishou;
    private String totalYishou;


    public String getGoodsDaishou() {
        return goodsDaishou;
    }

    public String getGoodsYishou() {
        return goodsYishou;
    }

    public String getHyYishou() {
        return hyYishou;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the phone text exactly as set, with no formatting or masking applied here.
     */
    public String getTel() {
        return tel;
    }

    public String getTotalDaishou() {
        return totalDaishou;
    }

    public String getTotalYishou() {
        return totalYishou;
    }

    public void setGoodsDaishou(String goodsDaishou) {
        this.goodsDaishou = goodsDaishou;
    }

    public void setGoodsYishou(String goodsYishou) {
        this.goodsYishou = goodsYishou;
    }

    public void setHyYishou(String hyYishou) {
        this.hyYishou = hyYishou;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTotalDaishou(String totalDaishou) {
        this.totalDaishou = totalDaishou;
    }

    public void setTotalYishou(String totalYishou) {
        this.totalYishou = totalYishou;
    }

}
