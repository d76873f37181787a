/*
 * Holds content, mobile and title as strings, each null until its setter runs.
 */
package com.zallefen.wst.bean;

public class BoxTipBean extends BaseBean {
    private String content;
    private String mobile;
    private String title;

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
