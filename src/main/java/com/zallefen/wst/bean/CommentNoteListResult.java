/*
 * Carries a comment or like list as two lists of CommentNoteData, data and hot, plus a total
 * count, all stored and read as plain references with no checks.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

/*杂志的评论列表 点赞列表*/
public class CommentNoteListResult extends BaseBean {
    /**
     * The count is kept as a String, so any arithmetic on it needs parsing first, and an unset
     * count reads as null.
     */
    private String count;
    private ArrayList<CommentNoteData> data;
    private ArrayList<CommentNoteData> hot; //评论   点赞列表时没值

    public String getCount() {
        return count;
    }

    public ArrayList<CommentNoteData> getData() {
        return data;
    }

    public ArrayList<CommentNoteData> getHot() {
        return hot;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ArrayList<CommentNoteData> data) {
        this.data = data;
    }

    public void setHot(ArrayList<CommentNoteData> hot) {
        this.hot = hot;
    }
}
