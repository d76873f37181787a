/*
 * Holds one message: id, title, content, image, action and time strings plus an int isCheck, each
 * returned as last set.
 */
package com.zallefen.wst.bean;

public class MessageWSTBean extends BaseBean {
    private String action;
    private String content;
    /**
     * createTime is kept as text and never parsed here.
     */
    private String createTime;
    private String id;
    private String img;
    /**
     * isCheck is an int, not a boolean, and reads 0 until set; setIsCheck stores any int without
     * limiting it to 0 or 1.
     */
    private int isCheck;
    private String title;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
