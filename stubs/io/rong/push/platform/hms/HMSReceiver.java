// Stand-in for RongCloud push 2.x's Huawei receiver (not served): the channel's broadcasts to the
// app, turned into callbacks. Extra "token" carries a registration, extra "msg" (bytes or text) a
// pass-through message; chat pushes and the token go on to PushManager.
package io.rong.push.platform.hms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

import java.nio.charset.Charset;

public class HMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra("token")) {
            onToken(context, intent.getStringExtra("token"), extras);
        } else if (intent.hasExtra("msg")) {
            byte[] bytes = intent.getByteArrayExtra("msg");
            if (bytes == null) {
                bytes = String.valueOf(intent.getStringExtra("msg")).getBytes(Charset.forName("UTF-8"));
            }
            onPushMsg(context, bytes, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
        PushManager.getInstance().onReceiveToken(context, PushType.HUAWEI, token);
    }

    /** Returns true when the message was a chat push and went on to PushManager. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        PushNotificationMessage push = PushUtils.transformToPushMessage(new String(msg, Charset.forName("UTF-8")));
        if (push == null) {
            return false;
        }
        PushManager.getInstance().onNotificationMessageArrived(context, PushType.HUAWEI, push);
        return true;
    }
}
