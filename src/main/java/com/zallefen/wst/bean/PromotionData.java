/*
 * Carries three String fields for one promotion. Nothing is validated or converted, so promotionId
 * stays text even when it holds digits. Any of the three may be null if its setter never ran.
 */
package com.zallefen.wst.bean;

public class PromotionData extends BaseBean {

    /**
     * promotionActiveName	活动名称
     * promotionId	活动类型
     * promotionTip	活动信息
     */

    private String promotionActiveName;
    private String promotionId;
    private String promotionTip;

    public String getPromotionActiveName() {
        return promotionActiveName;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionTip() {
        return promotionTip;
    }

    public void setPromotionActiveName(String promotionActiveName) {
        this.promotionActiveName = promotionActiveName;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionTip(String promotionTip) {
        this.promotionTip = promotionTip;
    }
}
