/*
 * Pairs an ImageData under img with a tipImg string; both stay null until set.
 */
package com.zallefen.wst.bean;

public class ImageDataResult extends BaseBean {

    /**
     * 默认头像
     */
    private ImageData img;

    /**
     * tipImg is a plain string, unlike img, which is an ImageData object.
     */
    private String tipImg;

    public ImageData getImg() {
        return img;
    }

    public String getTipImg() {
        return tipImg;
    }

    public void setImg(ImageData img) {
        this.img = img;
    }

    public void setTipImg(String tipImg) {
        this.tipImg = tipImg;
    }
}
