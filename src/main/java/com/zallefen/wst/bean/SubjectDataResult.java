/*
 * Combines the ArrayList of SubjectData entries with one ShareBean and a GoodsTitleResult in tag.
 * The three are independent references, each null until set. getData returns the stored list
 * itself, so edits made through it change this object.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class SubjectDataResult extends BaseBean {

    /**
     * 信息详情
     */
    private ArrayList<SubjectData> data;
    /**
     * 分享信息
     */
    private ShareBean share;
    /**
     * 标签信息
     */
    private GoodsTitleResult tag;

    public ArrayList<SubjectData> getData() {
        return data;
    }

    public ShareBean getShare() {
        return share;
    }

    public GoodsTitleResult getTag() {
        return tag;
    }

    public void setData(ArrayList<SubjectData> data) {
        this.data = data;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setTag(GoodsTitleResult tag) {
        this.tag = tag;
    }
}
