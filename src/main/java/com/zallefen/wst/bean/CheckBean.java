/*
 * Groups an AdData and a VersonData, each null until set and stored by reference.
 */
package com.zallefen.wst.bean;

public class CheckBean extends BaseBean {
    private AdData ad;
    private VersonData versonData;

    public AdData getAd() {
        return ad;
    }

    public VersonData getVersonData() {
        return versonData;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void setVersonData(VersonData versonData) {
        this.versonData = versonData;
    }
}
