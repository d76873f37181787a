/*
 * Pairs a title with a url string; both read null until set, and the url is kept without any check
 * on its form.
 */
package com.zallefen.wst.bean;

public class GroupTip extends BaseBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
