/*
 * Holds a title, a remark and a list of content strings, with no logic of its own.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class EarnBalanceRuleData extends BaseBean {
    /**
     * contents is stored and returned by reference and stays null until set, so loops over
     * getContents need a null check.
     */
    private List<String> contents;
    private String remark;
    private String title;

    public List<String> getContents() {
        return contents;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
