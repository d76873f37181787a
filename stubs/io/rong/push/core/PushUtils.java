// Stand-in for RongCloud push 2.x (not served): tells a chat push from other pushes. A chat push's
// payload is JSON with an "rc" object: {"rc":{"id":..., "conversationType":"PRIVATE",
// "targetId":..., "senderId":..., "content":..., "data":..., "time":<ms>}}.
package io.rong.push.core;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class PushUtils {

    /** Returns the chat push in the payload, or null when the payload is not one. */
    public static PushNotificationMessage transformToPushMessage(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            JSONObject rc = new JSONObject(payload).optJSONObject("rc");
            if (rc == null) {
                return null;
            }
            RongPushClient.ConversationType type = RongPushClient.ConversationType.valueOf(
                    rc.optString("conversationType", "PRIVATE").toUpperCase(Locale.US));
            return new PushNotificationMessage(rc.optString("id"), type, rc.optString("targetId"),
                    rc.optString("senderId", rc.optString("targetId")), rc.optString("content"),
                    rc.optString("data"), rc.optLong("time", System.currentTimeMillis()));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
