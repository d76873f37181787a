/*
 * Wraps a single ClassData in data; getData returns null until set.
 */
package com.zallefen.wst.bean;

public class TypeResult extends BaseBean {

    private ClassData data;

    public ClassData getData() {
        return data;
    }

    public void setData(ClassData data) {
        this.data = data;
    }
}
