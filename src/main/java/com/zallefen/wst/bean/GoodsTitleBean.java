/*
 * Holds an id, a name and an isCheck flag, each returned as last set.
 */
package com.zallefen.wst.bean;

public class GoodsTitleBean extends BaseBean {
    private String id;
    /**
     * isCheck is an int rather than a boolean and reads 0 until set, so callers compare it with
     * numbers.
     */
    private int isCheck;
    private String name;

    public String getId() {
        return id;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setName(String name) {
        this.name = name;
    }
}
