// Stand-in for RongCloud push 2.x (not served): a chat push, as PushUtils reads it from a payload.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    private final String pushId;
    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final String pushContent;
    private final String pushData;
    private final long receivedTime;

    public PushNotificationMessage(String pushId, RongPushClient.ConversationType conversationType, String targetId,
                                   String senderId, String pushContent, String pushData, long receivedTime) {
        this.pushId = pushId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.receivedTime = receivedTime;
    }

    public String getPushId() {
        return pushId;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    /** When the message was sent; the chat message it announces carries the same time. */
    public long getReceivedTime() {
        return receivedTime;
    }
}
