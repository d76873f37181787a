/*
 * Holder whose only state is a public boolean flag, explicitly initialized to false.
 */
package com.zallefen.wst.event;

public class ConversationUnreadEvent {
    public boolean flag = false;
}
