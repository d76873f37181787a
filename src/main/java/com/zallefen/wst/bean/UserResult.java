/*
 * Wraps one UserData under data, which is null until setData stores one.
 */
package com.zallefen.wst.bean;

public class UserResult extends BaseBean {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
