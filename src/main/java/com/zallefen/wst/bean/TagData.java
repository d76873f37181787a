/*
 * Holds a title, a target String and an int start with plain accessors; start reads 0 until set,
 * and this class checks no range for it.
 */
package com.zallefen.wst.bean;

public class TagData extends BaseBean {
    private int start;
    private String target;
    private String title;

    public int getStart() {
        return start;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
