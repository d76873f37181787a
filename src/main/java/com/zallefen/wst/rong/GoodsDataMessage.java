/*
 * Holds the data of a goods card sent in a chat as seven plain strings, each read and written
 * through its own getter and setter with no check or conversion, so null stays null.
 */
package com.zallefen.wst.rong;

import io.rong.imlib.model.MessageContent;

/**
 * A chat message carrying a goods card (shown by GoodsMessageItemProvider).
 */
public class GoodsDataMessage extends MessageContent {
    private String id;
    private String img;
    private String name;
    /**
     * Both prices are kept as text, so nothing here parses, compares or formats them; whatever
     * shows the card decides how.
     */
    private String shopPrice;
    private String marketPrice;
    private String subwebId;
    /**
     * Stored and returned as given; nothing here checks that it is a valid link.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSubwebId() {
        return subwebId;
    }

    public void setSubwebId(String subwebId) {
        this.subwebId = subwebId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
