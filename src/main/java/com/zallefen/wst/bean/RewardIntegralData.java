/*
 * Keeps three Strings, count, img and name, with plain accessors; count stays text, so a value
 * like "10" is never checked or parsed as a number here.
 */
package com.zallefen.wst.bean;

public class RewardIntegralData extends BaseBean {
    private String count;
    private String img;
    private String name;

    public String getCount() {
        return count;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }
}
