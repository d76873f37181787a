/*
 * Holds the detail of one VIP right as a plain bean extending BaseBean: a coupon, a gift, an image
 * list and an int type, each stored and returned unchanged by its own accessor pair, with no
 * checks or derived values.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class VipRightsDetailData extends BaseBean {

    private VIPCouponData coupon;
    private VipGiftData gift;
    private List<ImageData> img;
    private int type;

    public VIPCouponData getCoupon() {
        return coupon;
    }

    public VipGiftData getGift() {
        return gift;
    }

    public List<ImageData> getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public void setCoupon(VIPCouponData coupon) {
        this.coupon = coupon;
    }

    public void setGift(VipGiftData gift) {
        this.gift = gift;
    }

    public void setImg(List<ImageData> img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }
}
