// Stand-in for the Xiaomi push SDK (not served): the channel's broadcasts to the app, turned into
// callbacks. A registration carries extras "command" ("register"), "regid" and "result_code"
// (0 on success); a message carries "content", with "clicked" true when its notification was
// tapped.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            String regId = intent.getStringExtra("regid");
            onReceiveRegisterResult(context, new MiPushCommandMessage(command,
                    regId == null ? null : Collections.singletonList(regId), intent.getLongExtra("result_code", 0)));
        } else if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content")));
        } else {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
