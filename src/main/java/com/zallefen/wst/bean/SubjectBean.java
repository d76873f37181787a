/*
 * Holds a type code plus two lists, one of image entries and one of goods entries, exposed through
 * plain getters and setters that neither copy the lists nor check for null.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class SubjectBean extends BaseBean {
    private int type;
    private ArrayList<ImageData> subject;
    private ArrayList<GoodsData> goods;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<ImageData> getSubject() {
        return subject;
    }

    public void setSubject(ArrayList<ImageData> subject) {
        this.subject = subject;
    }

    public ArrayList<GoodsData> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsData> goods) {
        this.goods = goods;
    }
}
