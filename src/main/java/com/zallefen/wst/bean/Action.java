/*
 * Holds one androidAction string on top of the err_msg and error fields inherited from BaseBean;
 * it stays null until set.
 */
package com.zallefen.wst.bean;

public class Action extends BaseBean {
    private String androidAction;

    public String getAndroidAction() {
        return androidAction;
    }

    public void setAndroidAction(String androidAction) {
        this.androidAction = androidAction;
    }
}
