/*
 * Wraps one GoodsDetailCommentData under data, which stays null until setData is called.
 */
package com.zallefen.wst.bean;

public class GoodsDetailCommentResult extends BaseBean {

    private GoodsDetailCommentData data;

    public GoodsDetailCommentData getData() {
        return data;
    }

    public void setData(GoodsDetailCommentData data) {
        this.data = data;
    }
}
