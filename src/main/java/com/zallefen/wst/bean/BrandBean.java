/*
 * Holds brandlogo, brandname, id and sort as strings. sort is text, so ordering by it as a string
 * puts "10" before "9".
 */
package com.zallefen.wst.bean;

public class BrandBean extends BaseBean {
    private String brandlogo;
    private String brandname;
    private String id;
    private String sort;

    public String getBrandlogo() {
        return brandlogo;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
