/*
 * Holds a team entry's id, name and income as strings, set and read only through its getters and
 * setters.
 */
package com.zallefen.wst.bean;

public class TeamIncomeBean extends BaseBean {
    private String id;
    private String name;
    /**
     * Kept as text and never parsed here; it is null until setReallyIncome stores a value.
     */
    private String reallyIncome;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReallyIncome() {
        return reallyIncome;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReallyIncome(String reallyIncome) {
        this.reallyIncome = reallyIncome;
    }
}
