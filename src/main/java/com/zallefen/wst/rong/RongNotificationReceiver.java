/*
 * Receives RongIM push notifications and acts only when the user is logged in and a Rong token is
 * stored; otherwise both methods return true. On arrival it saves the receive time through
 * PushDataStore. On a click on a private conversation it closes any open chat screen and opens
 * MainActivity with an IM jump extra.
 */
package com.zallefen.wst.rong;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zallefen.wst.MyApplication;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.push.PushDataStore;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.PreferenceStore;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType it,
                                                PushNotificationMessage message) {
        // The receive time is saved as a string, replacing the previous value; this branch returns
        // false and the logged-out branch returns true.
        if (PreferenceStore.isLoggedIn() && !TextUtils.isEmpty(PreferenceStore.getRongToken())) {
            long receiveTime = message.getReceivedTime();
            LogUtils.info("rong", "onNotificationMessageArrived: " + receiveTime);
            new PushDataStore(context).replaceData(String.valueOf(receiveTime));
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onNotificationMessageClicked(Context context,
                                                PushType it, PushNotificationMessage message) {
        if (PreferenceStore.isLoggedIn() && !TextUtils.isEmpty(PreferenceStore.getRongToken())) {
            RongPushClient.ConversationType conversationType = message.getConversationType();
            String content = message.getPushContent();
            String data = message.getPushData();
            LogUtils.info("liang", "onNotificationMessageArrived--content" + content);
            LogUtils.info("liang", "onNotificationMessageArrived--data" + data);

            // System pushes are only logged, private ones open the main screen, and any other type
            // returns false.
            if (conversationType.equals(RongPushClient.ConversationType.SYSTEM)) {
                LogUtils.info("liang", "onNotificationMessageArrived--SYSTEM");
                LogUtils.info("liang", "onNotificationMessageArrived--" + ("id" + message.getPushId()));
                return true;
            } else if (conversationType.equals(RongPushClient.ConversationType.PRIVATE)) {
                // Closes the open chat screen so it is not left behind MainActivity.
                if (ConversationActivity.current != null) {
                    ConversationActivity.current.finish();
                }
                Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                // The jump extra is the only data passed; which conversation was clicked is not
                // forwarded.
                intent.putExtra("extra_main_jump", "IM");
                // NEW_TASK is required because the receiver's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


}
