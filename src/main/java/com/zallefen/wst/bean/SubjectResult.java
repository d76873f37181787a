/*
 * Pairs one SubjectBean with one ShareBean; both are stored by reference and read null until set.
 */
package com.zallefen.wst.bean;

public class SubjectResult extends BaseBean {
    private SubjectBean data;
    private ShareBean share;

    public SubjectBean getData() {
        return data;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setData(SubjectBean data) {
        this.data = data;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
