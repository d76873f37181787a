/*
 * First-level category entry: code, name, image path and pgoodstypecode strings, plus an isSelect
 * flag. Unlike ClassSecondBean and ClassThirdBean, it has a selection flag but no child list and
 * no product count. Setters store values as given.
 */
package com.zallefen.wst.bean;

public class ClassFirstBean extends BaseBean {
    private String goodstypecode;
    private String goodstypename;
    private String imagepath;
    /**
     * Defaults to false; read by isSelect() and written by setSelect(boolean).
     */
    private boolean isSelect;
    private String pgoodstypecode;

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

    public boolean isSelect() {
        return isSelect;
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

    /**
     * The parameter is named select, so the field isSelect can be assigned without a this. prefix;
     * renaming the parameter to isSelect would make this line assign the parameter to itself.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
