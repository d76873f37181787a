/*
 * Wraps one TeamDetailBean in its data field; it stays null until setData runs.
 */
package com.zallefen.wst.bean;

public class TeamDetailResult extends BaseBean {

    private TeamDetailBean data;

    public TeamDetailBean getData() {
        return data;
    }

    public void setData(TeamDetailBean data) {
        this.data = data;
    }
}
