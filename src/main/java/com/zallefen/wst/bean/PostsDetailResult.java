/*
 * Outer wrapper whose single data field holds the PostsDetailData; it stays null until set.
 */
package com.zallefen.wst.bean;

public class PostsDetailResult extends BaseBean {

    private PostsDetailData data;

    public PostsDetailData getData() {
        return data;
    }

    public void setData(PostsDetailData data) {
        this.data = data;
    }
}
