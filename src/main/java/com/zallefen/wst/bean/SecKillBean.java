/*
 * Holds an id, a goods list and two long times with plain accessors.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class SecKillBean extends BaseBean {
    /**
     * startTime and endTime are independent longs that read 0 until set; nothing here checks that
     * endTime is not before startTime or fixes their unit.
     */
    private long endTime;
    private ArrayList<GoodsData> goods;
    private String id;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public ArrayList<GoodsData> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGoods(ArrayList<GoodsData> goods) {
        this.goods = goods;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
