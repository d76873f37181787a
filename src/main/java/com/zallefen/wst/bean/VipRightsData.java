/*
 * Holds texts, two int fields, a ShareBean and a VipRightsDetailData list. distributionId and
 * isPay read 0 when never set, so a missing value and an explicit 0 look alike. The String and
 * object fields read null instead.
 */
package com.zallefen.wst.bean;

import java.util.List;

/**
 * VIP介绍
 */
public class VipRightsData extends BaseBean {


    /**
     * 按钮文本
     */
    private String buttonText;
    private String distinguish;
    /**
     * 上级分销Id
     */
    private int distributionId;
    /**
     * 是否已支付
     */
    private int isPay;
    /**
     * 微信二维码
     */
    private String QrCode;
    /**
     * 分享
     */
    private ShareBean share;
    /**
     * 权益
     */
    private List<VipRightsDetailData> vipRights;
    /**
     * 微信
     */
    private String WxCode;

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Stored and returned unchanged; no check is made on its value.
     */
    public String getDistinguish() {
        return distinguish;
    }

    public int getDistributionId() {
        return distributionId;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getQrCode() {
        return QrCode;
    }

    public ShareBean getShare() {
        return share;
    }

    public List<VipRightsDetailData> getVipRights() {
        return vipRights;
    }

    public String getWxCode() {
        return WxCode;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setDistributionId(int distributionId) {
        this.distributionId = distributionId;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    /**
     * The parameter qrCode differs from the field QrCode only by case, so the plain assignment
     * needs no this; the same holds for setWxCode with WxCode.
     */
    public void setQrCode(String qrCode) {
        QrCode = qrCode;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setVipRights(List<VipRightsDetailData> vipRights) {
        this.vipRights = vipRights;
    }

    public void setWxCode(String wxCode) {
        WxCode = wxCode;
    }
}
