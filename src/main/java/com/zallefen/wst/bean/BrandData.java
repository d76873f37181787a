/*
 * Holds a title and a brandList, which is null until set and shared rather than copied.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class BrandData extends BaseBean {
    private List<BrandBean> brandList;
    private String title;

    public List<BrandBean> getBrandList() {
        return brandList;
    }

    public String getTitle() {
        return title;
    }

    public void setBrandList(List<BrandBean> brandList) {
        this.brandList = brandList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
