/*
 * Holds action, actionName, activeName, tip and type as strings, set and read without any checks.
 */
package com.zallefen.wst.bean;

public class CartTipData extends BaseBean {
    private String action;
    private String actionName;
    private String activeName;
    /**
     * Null until setTip is called.
     */
    private String tip;
    private String type;

    public String getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getTip() {
        return tip;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(String type) {
        this.type = type;
    }
}
