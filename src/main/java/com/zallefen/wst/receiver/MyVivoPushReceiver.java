/*
 * Extends the Vivo push receiver to route clicks and tokens. Clicks on messages io.rong recognises
 * go to io.rong's PushManager as VIVO type. Other clicks open the activity named by the message's
 * skip content, passing its "AliAgooMsgID" and "vivo_payload" params along. Each registration id
 * is given to io.rong, and a non-empty one is also reported to Agoo's NotifManager.
 */
package com.zallefen.wst.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

import org.android.agoo.control.NotifManager;

public class MyVivoPushReceiver extends com.vivo.push.sdk.PushMessageReceiver {
    @SuppressLint("WrongConstant")
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage uPSNotificationMessage) {
        // 判断消息是否是融云自己的消息
        PushNotificationMessage pushNotificationMessage = PushUtils.transformToPushMessage(uPSNotificationMessage.getContent());
        if (pushNotificationMessage != null) {
            // Calls PushManager directly instead of a base-class handler.
            PushManager.getInstance().onNotificationMessageClicked(context, PushType.VIVO, pushNotificationMessage);
        } else {
            try {
                uPSNotificationMessage.getTitle();
                uPSNotificationMessage.getSkipContent();
                Intent intent = new Intent();
                // The skip content is taken as an activity class name inside this app's package.
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an Activity.
                intent.setClassName(context, uPSNotificationMessage.getSkipContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Param values are cast to String. A null params map, a wrong type or an unknown
                // class ends in the catch, which only prints the stack trace.
                intent.putExtra("AliAgooMsgID", (String) uPSNotificationMessage.getParams().get("AliAgooMsgID"));
                intent.putExtra("vivo_payload", (String) uPSNotificationMessage.getParams().get("vivo_payload"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // io.rong always gets the id, even an empty one. The Agoo report needs a non-empty id and
        // a non-null context and sends the fixed version string "1.0.4" with flag true.
        PushManager.getInstance().onReceiveToken(context, PushType.VIVO, regId);
        if (!TextUtils.isEmpty(regId) && context != null) {
            final NotifManager acsMgr = new NotifManager();
            acsMgr.init(context.getApplicationContext());
            acsMgr.reportThirdPushToken(regId, "VIVO_TOKEN", "1.0.4", true);
        }
    }
}
