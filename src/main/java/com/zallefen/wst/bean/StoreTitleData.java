/*
 * Holds action, id, title and url Strings, a List of tip Strings and a boolean first, with plain
 * accessors and no logic.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class StoreTitleData extends BaseBean {
    private String action;
    private String id;
    private List<String> tip;
    private String title;
    private String url;
    /**
     * A primitive boolean, so isFirst returns false until setFirst(true) is called.
     */
    private boolean first;

    public String getAction() {
        return action;
    }

    public List<String> getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return first;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show through getTip.
     */
    public void setTip(List<String> tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
