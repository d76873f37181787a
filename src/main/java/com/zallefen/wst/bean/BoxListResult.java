/*
 * Carries a list of BoxResult entries plus one BoxTipBean tip for the whole list. Each BoxResult
 * also has its own tip, and nothing here links the two.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class BoxListResult extends BaseBean {
    private ArrayList<BoxResult> data;//列表
    private BoxTipBean tip;

    public ArrayList<BoxResult> getData() {
        return data;
    }

    public BoxTipBean getTip() {
        return tip;
    }

    public void setData(ArrayList<BoxResult> data) {
        this.data = data;
    }

    public void setTip(BoxTipBean tip) {
        this.tip = tip;
    }
}
