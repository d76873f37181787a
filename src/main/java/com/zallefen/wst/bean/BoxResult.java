/*
 * Describes one box entry: the BoxBean itself, a matched StoreAddressBean, its own BoxTipBean, and
 * two int fields, isExperience and type. Setters only store values, and every object field is null
 * until set.
 */
package com.zallefen.wst.bean;

public class BoxResult extends BaseBean {
    private BoxBean box;
    /**
     * An int, so it defaults to 0 when never set.
     */
    private int isExperience;//是否可免费体验
    private StoreAddressBean store;//匹配门店
    private BoxTipBean tip;
    //盒子预约状态
    private int type;

    public BoxBean getBox() {
        return box;
    }

    public int getIsExperience() {
        return isExperience;
    }

    public StoreAddressBean getStore() {
        return store;
    }

    public BoxTipBean getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public void setBox(BoxBean box) {
        this.box = box;
    }

    public void setIsExperience(int isExperience) {
        this.isExperience = isExperience;
    }

    public void setStore(StoreAddressBean store) {
        this.store = store;
    }

    public void setTip(BoxTipBean tip) {
        this.tip = tip;
    }

    public void setType(int type) {
        this.type = type;
    }
}
