/*
 * Holds one int type, which stays 0 until setType is called.
 */
package com.zallefen.wst.bean;

public class AdapterPlaceholderData extends BaseBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
