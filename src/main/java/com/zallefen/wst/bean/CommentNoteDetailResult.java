/*
 * Holds one page of comment notes, a total count and a more-comments flag. They are filled through
 * the setters and read back through getters that return the stored references unchanged.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class CommentNoteDetailResult extends BaseBean {

    private ArrayList<CommentNoteData> commtents;
    private String count;
    /**
     * isMoreComment is an int rather than a boolean, so it reads 0 until set; which values mean
     * more comments exist is not fixed in this class.
     */
    private int isMoreComment;

    public ArrayList<CommentNoteData> getCommtents() {
        return commtents;
    }

    public String getCount() {
        return count;
    }

    public int getIsMoreComment() {
        return isMoreComment;
    }

    public void setCommtents(ArrayList<CommentNoteData> commtents) {
        this.commtents = commtents;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIsMoreComment(int isMoreComment) {
        this.isMoreComment = isMoreComment;
    }
}
