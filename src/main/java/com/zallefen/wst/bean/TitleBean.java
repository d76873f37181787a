package com.zallefen.wst.bean;

/**
 * Holds a single title string, which is null until setTitle stores one.
 */
public class TitleBean extends BaseBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
