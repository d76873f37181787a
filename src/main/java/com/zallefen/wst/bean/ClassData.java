/*
 * Holds two category levels as separate lists: type with ClassFirstBean entries and typeSon with
 * ClassSecondBean entries. Each ClassSecondBean nests its own ClassThirdBean list in son. Nothing
 * here links the entries of one list to the other.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class ClassData extends BaseBean {
    private ArrayList<ClassFirstBean> type;
    private ArrayList<ClassSecondBean> typeSon;

    public ArrayList<ClassFirstBean> getType() {
        return type;
    }

    public ArrayList<ClassSecondBean> getTypeSon() {
        return typeSon;
    }

    public void setType(ArrayList<ClassFirstBean> type) {
        this.type = type;
    }

    public void setTypeSon(ArrayList<ClassSecondBean> typeSon) {
        this.typeSon = typeSon;
    }
}
