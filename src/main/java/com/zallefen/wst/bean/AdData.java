/*
 * Holds action, duration and img. If never set, duration defaults to 0 and the two strings to
 * null.
 */
package com.zallefen.wst.bean;

public class AdData extends BaseBean {
    private String action;
    private int duration;
    private String img;

    public String getAction() {
        return action;
    }

    public int getDuration() {
        return duration;
    }

    public String getImg() {
        return img;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
