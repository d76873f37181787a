/*
 * Holds a comment list page: a Count object, a list of CommentListData, a float rank and a String
 * rate. The setters store references without copying, so lists and the Count stay shared with the
 * caller.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CommentListResult extends BaseBean {
    /**
     * Null until setCount is called.
     */
    private Count count;
    private ArrayList<CommentListData> data;
    /**
     * Defaults to 0.0 if never set, so an unset rank reads as zero.
     */
    private float rank;
    /**
     * rate is text, unlike rank, and nothing here converts it.
     */
    private String rate;

    public Count getCount() {
        return count;
    }

    public ArrayList<CommentListData> getData() {
        return data;
    }

    public float getRank() {
        return rank;
    }

    public String getRate() {
        return rate;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public void setData(ArrayList<CommentListData> data) {
        this.data = data;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Declared static, so a Count can be created without a CommentListResult. Its two counters are
     * strings that need parsing before arithmetic.
     */
    public static class Count extends BaseBean {
        private String isComment;
        private String unComment;

        public String getIsComment() {
            return isComment;
        }

        public String getUnComment() {
            return unComment;
        }

        public void setIsComment(String isComment) {
            this.isComment = isComment;
        }

        public void setUnComment(String unComment) {
            this.unComment = unComment;
        }
    }
}
