/*
 * Groups a goods item's comment list with a total count and a rate, both kept as strings; the list
 * is shared by reference.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class GoodsDetailCommentData extends BaseBean {

    private String count;
    private ArrayList<CommentListData> list;
    /**
     * rate is text, so it is stored as given with no range or percent check.
     */
    private String rate;

    public String getCount() {
        return count;
    }

    public ArrayList<CommentListData> getList() {
        return list;
    }

    public String getRate() {
        return rate;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(ArrayList<CommentListData> list) {
        this.list = list;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
