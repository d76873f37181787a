// Stand-in for RongCloud push 2.x (not served): hands Xiaomi's token and chat pushes to PushManager.
package io.rong.push.platform.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

public class MiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushNotificationMessage push = PushUtils.transformToPushMessage(message.getContent());
        if (push != null) {
            PushManager.getInstance().onNotificationMessageArrived(context, PushType.XIAOMI, push);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushNotificationMessage push = PushUtils.transformToPushMessage(message.getContent());
        if (push != null) {
            PushManager.getInstance().onNotificationMessageClicked(context, PushType.XIAOMI, push);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0
                && message.getCommandArguments() != null && !message.getCommandArguments().isEmpty()) {
            PushManager.getInstance().onReceiveToken(context, PushType.XIAOMI, message.getCommandArguments().get(0));
        }
    }
}
