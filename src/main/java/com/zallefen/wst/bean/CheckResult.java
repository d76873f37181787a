/*
 * Wraps one CheckBean in data beside the inherited err_msg and error.
 */
package com.zallefen.wst.bean;

public class CheckResult extends BaseBean {
    private CheckBean data;

    public CheckBean getData() {
        return data;
    }

    public void setData(CheckBean data) {
        this.data = data;
    }
}
