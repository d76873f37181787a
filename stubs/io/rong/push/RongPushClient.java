// Stand-in for RongCloud push 2.x (not served): registers the phone makers' channels. Their push
// services can't be had, so each registration makes this device's token for the channel and hands
// it to the app's receivers of that channel (from the manifest), as the channel would.
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.push.platform.hms.HMSReceiver;

public class RongPushClient {
    public enum ConversationType { PRIVATE, GROUP, SYSTEM }

    public static void registerMiPush(Context context, String appId, String appKey) {
        Intent intent = new Intent().putExtra("command", "register")
                .putExtra("regid", PushManager.token(context, "mi")).putExtra("result_code", 0L);
        for (com.xiaomi.mipush.sdk.PushMessageReceiver receiver
                : PushManager.receivers(context, com.xiaomi.mipush.sdk.PushMessageReceiver.class)) {
            receiver.onReceive(context, intent);
        }
    }

    public static void registerHWPush(Context context) {
        Intent intent = new Intent().putExtra("token", PushManager.token(context, "hw"));
        for (HMSReceiver receiver : PushManager.receivers(context, HMSReceiver.class)) {
            receiver.onReceive(context, intent);
        }
    }
}
