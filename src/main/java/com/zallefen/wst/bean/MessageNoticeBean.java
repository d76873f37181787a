/*
 * Holds one notice: an action, a title, HTML text, a creation time, an int type and several id
 * strings. The ids are independent fields; nothing here checks which are filled for a given type,
 * so each may be null.
 */
package com.zallefen.wst.bean;

public class MessageNoticeBean extends BaseBean {
    private String action;
    /**
     * createTime is raw text; nothing here parses or orders it.
     */
    private String createTime;
    private String fieldId;
    private String goodsId;
    /**
     * noticeHtml is kept as stored text, neither parsed nor escaped here.
     */
    private String noticeHtml;
    private String orderId;
    private String postsId;
    private String subwebId;
    private String title;
    /**
     * type defaults to 0, so an unset notice reads as type 0.
     */
    private int type;

    public String getAction() {
        return action;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getNoticeHtml() {
        return noticeHtml;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPostsId() {
        return postsId;
    }

    public String getSubwebId() {
        return subwebId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setNoticeHtml(String noticeHtml) {
        this.noticeHtml = noticeHtml;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public void setSubwebId(String subwebId) {
        this.subwebId = subwebId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
