/*
 * Describes one group member by an image string and an int isColonel flag, which reads 0 until
 * set.
 */
package com.zallefen.wst.bean;

public class GroupPerson extends BaseBean {

    private String img;
    private int isColonel;

    public String getImg() {
        return img;
    }

    public int getIsColonel() {
        return isColonel;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsColonel(int isColonel) {
        this.isColonel = isColonel;
    }
}
