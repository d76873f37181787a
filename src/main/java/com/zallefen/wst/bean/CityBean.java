/*
 * Holds one name string, null until set.
 */
package com.zallefen.wst.bean;

public class CityBean extends BaseBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
