// Stand-in for RongCloud IMLib 2.x (not served): a card message body with a title, text, image and
// link. Only the chat server sends these, so none arrives here.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return title + ": " + content + " " + url;
    }
}
