package com.zallefen.wst.rong;

import io.rong.imlib.model.MessageContent;

/**
 * A local tip line in a chat, such as the store's welcome (shown by CustomTipMessageProvider).
 */
public class CustomTipMessage extends MessageContent {
    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
