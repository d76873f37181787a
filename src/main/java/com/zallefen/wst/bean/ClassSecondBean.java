/*
 * Second-level category entry: the same four string fields as the other levels plus son, an
 * ArrayList of ClassThirdBean children. It is the only level that nests another. son is null until
 * set, so walking the category tree needs a null check at this level.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class ClassSecondBean extends BaseBean {
    private String goodstypecode;
    private String goodstypename;
    private String imagepath;
    private String pgoodstypecode;
    /**
     * getSon returns the field itself and setSon stores the list it is given, so changes made
     * through either reference alter this bean's children.
     */
    private ArrayList<ClassThirdBean> son;

    public String getGoodstypecode() {
        return goodstypecode;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getPgoodstypecode() {
        return pgoodstypecode;
    }

    public ArrayList<ClassThirdBean> getSon() {
        return son;
    }

    public void setGoodstypecode(String goodstypecode) {
        this.goodstypecode = goodstypecode;
    }

    public void setGoodstypename(String goodstypename) {
        this.goodstypename = goodstypename;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setPgoodstypecode(String pgoodstypecode) {
        this.pgoodstypecode = pgoodstypecode;
    }

    public void setSon(ArrayList<ClassThirdBean> son) {
        this.son = son;
    }
}
