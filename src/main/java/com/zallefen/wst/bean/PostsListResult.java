/*
 * Holds the PostsListData entries; the getter returns the stored ArrayList itself, so edits
 * through it change this object.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class PostsListResult extends BaseBean {

    /**
     * 笔记信息
     */
    private ArrayList<PostsListData> data;

    public ArrayList<PostsListData> getData() {
        return data;
    }

    public void setData(ArrayList<PostsListData> data) {
        this.data = data;
    }
}
