/*
 * Leaf category entry: code, name, image path and pgoodstypecode as strings, plus productcount,
 * which is also text. It has no child list and no selection flag, so the tree ends here. Setters
 * store values as given.
 */
package com.zallefen.wst.bean;

public class ClassThirdBean extends BaseBean {
    private String goodstypecode;
    private String goodstypename;
    private String imagepath;
    private String pgoodstypecode;
    /**
     * A string, so sorting by it compares characters: "10" comes before "9" unless it is parsed
     * first.
     */
    private String productcount;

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

    public String getProductcount() {
        return productcount;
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

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }
}
