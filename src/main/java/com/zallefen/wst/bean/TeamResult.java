/*
 * Wraps one TeamData under data, which is null until setData stores one.
 */
package com.zallefen.wst.bean;

public class TeamResult extends BaseBean {
    private TeamData data;

    public TeamData getData() {
        return data;
    }

    public void setData(TeamData data) {
        this.data = data;
    }
}
