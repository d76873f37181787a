/*
 * Holds one gift's address, content, id, price, title and type as strings, plus an int index,
 * through plain getters and setters.
 */
package com.zallefen.wst.bean;

public class VipGiftData extends BaseBean {
    private String address;
    private String content;
    private String giftId;
    /**
     * index is the only int field. It reads 0 when never set, which cannot be told apart from a
     * stored 0.
     */
    private int index;
    /**
     * The price is text, so it must be parsed before it is compared or summed; as strings, "10"
     * sorts before "9".
     */
    private String price;
    private String title;
    /**
     * The type is a string, so compare it with equals.
     */
    private String type;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getIndex() {
        return index;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
