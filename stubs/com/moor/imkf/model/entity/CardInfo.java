// Stand-in for the 7moor customer service SDK (not served): a goods card shown at the top of a
// customer service chat.
package com.moor.imkf.model.entity;

public class CardInfo {
    private final String icon;
    private final String title;
    private final String content;
    private final String rightText;
    private final String url;

    public CardInfo(String icon, String title, String content, String rightText, String url) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.rightText = rightText;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title + " " + content + " " + rightText + " " + icon + " " + url;
    }
}
