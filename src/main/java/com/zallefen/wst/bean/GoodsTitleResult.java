/*
 * Holds a list of GoodsTitleBean under the name tag, stored and returned by reference.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class GoodsTitleResult extends BaseBean {

    private ArrayList<GoodsTitleBean> tag;

    public ArrayList<GoodsTitleBean> getTag() {
        return tag;
    }

    public void setTag(ArrayList<GoodsTitleBean> tag) {
        this.tag = tag;
    }
}
