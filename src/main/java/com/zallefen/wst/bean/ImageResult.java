/*
 * Wraps one ImageDataResult under data, so the image sits two levels down: data, then img.
 */
package com.zallefen.wst.bean;

public class ImageResult extends BaseBean {

    private ImageDataResult data;

    public ImageDataResult getData() {
        return data;
    }

    public void setData(ImageDataResult data) {
        this.data = data;
    }
}
