/*
 * Bundles an ArrayList of OrderBean with one ShareBean; both are stored by reference, and either
 * may be null.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class OrderListResult extends BaseBean {
    private ArrayList<OrderBean> data;
    private ShareBean shareContent;

    public ArrayList<OrderBean> getData() {
        return data;
    }

    public ShareBean getShareContent() {
        return shareContent;
    }

    /**
     * The list passed in is kept, not copied.
     */
    public void setData(ArrayList<OrderBean> data) {
        this.data = data;
    }

    public void setShareContent(ShareBean shareContent) {
        this.shareContent = shareContent;
    }
}
