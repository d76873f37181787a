/*
 * Holds classType as an int and type as a separate String; setting one does not change the other.
 * select defaults to false.
 */
package com.zallefen.wst.bean;

public class CartClassifyData extends BaseBean {
    private int classType;
    private String classify;
    private String type;
    private boolean select;

    public int getClassType() {
        return classType;
    }

    public String getClassify() {
        return classify;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
