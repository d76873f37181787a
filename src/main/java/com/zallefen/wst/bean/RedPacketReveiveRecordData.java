/*
 * Keeps five Strings and the int isBest with plain accessors; each setter stores its argument
 * unchanged, and nothing is validated.
 */
package com.zallefen.wst.bean;

public class RedPacketReveiveRecordData extends BaseBean {
    private String amount;
    private String comment;
    private String img;
    /**
     * This is an int, not a boolean, so any value may be stored; it reads 0 until setIsBest is
     * called, and this class gives no meaning to particular values.
     */
    private int isBest;
    private String name;
    private String time;

    public String getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getImg() {
        return img;
    }

    public int getIsBest() {
        return isBest;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsBest(int isBest) {
        this.isBest = isBest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
