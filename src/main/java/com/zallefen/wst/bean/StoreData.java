/*
 * Keeps three Strings, im, name and tel, with plain accessors; tel is stored as given with no
 * format check, and each field reads null until set.
 */
package com.zallefen.wst.bean;

public class StoreData extends BaseBean {
    private String im;
    private String name;
    private String tel;

    public String getIm() {
        return im;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
