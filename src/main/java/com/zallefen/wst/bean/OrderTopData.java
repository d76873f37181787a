/*
 * Holds five String values with plain getters and setters and no validation or conversion. Because
 * income is a String, its format is kept exactly as supplied, and every field reads null until its
 * setter runs.
 */
package com.zallefen.wst.bean;

public class OrderTopData extends BaseBean {
    private String id;
    private String img;
    private String income;
    private String name;
    private String tel;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIncome() {
        return income;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
