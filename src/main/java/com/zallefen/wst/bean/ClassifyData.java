/*
 * Holds id and title as strings and type as an int, which defaults to 0 when never set.
 */
package com.zallefen.wst.bean;

public class ClassifyData extends BaseBean {
    private String id;
    private String title;
    private int type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
