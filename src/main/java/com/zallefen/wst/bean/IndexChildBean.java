/*
 * Describes one index entry that can carry a goods item, a list of ImageData under subject, and an
 * int type; goods and subject are independent and either may be null.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class IndexChildBean extends BaseBean {
    private GoodsData goods;
    private ArrayList<ImageData> subject;
    /**
     * 1.  js的广告
     * 2. 不是js的广告
     */
    private int type;

    public GoodsData getGoods() {
        return goods;
    }

    public ArrayList<ImageData> getSubject() {
        return subject;
    }

    /**
     * Returns 0 when unset, which matches neither listed type value.
     */
    public int getType() {
        return type;
    }

    public void setGoods(GoodsData goods) {
        this.goods = goods;
    }

    public void setSubject(ArrayList<ImageData> subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }
}
