/*
 * Extends the io.rong Xiaomi receiver so Xiaomi push also feeds Alibaba's Agoo push. Clicks and
 * pass-through messages whose content io.rong recognises go to the base class. Other pass-through
 * content is re-encoded as UTF-8 and given to a lazily created AgooFactory tagged "xiaomi", while
 * other clicks are only logged. A successful registration id is reported to NotifManager as
 * "MI_TOKEN" and broadcast, and the base class always receives the registration result afterwards.
 */
package com.zallefen.wst.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zallefen.wst.util.LogUtils;

import io.rong.push.core.PushUtils;
import io.rong.push.platform.mi.MiMessageReceiver;

import java.util.List;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;

public class MyMiPushReceiver extends MiMessageReceiver {
    /**
     * Built on the first non-io.rong pass-through message and reused afterwards.
     */
    private AgooFactory agooFactory;
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // 判断消息是否是融云自己的消息
        if (PushUtils.transformToPushMessage(miPushMessage.getContent()) != null) {
            super.onNotificationMessageClicked(context, miPushMessage);
        } else {
            // Clicks on messages io.rong does not recognise are only logged; nothing is opened.
            LogUtils.debug("非融云消息","被点击");
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // 判断是否为融云的推送
        if (PushUtils.transformToPushMessage(miPushMessage.getContent()) != null) {
            super.onReceivePassThroughMessage(context, miPushMessage);
        } else {  // 非融云消息，交给 Agoo 处理
            try {
                final String msgText = miPushMessage.getContent();
                if(agooFactory == null){
                    agooFactory = new AgooFactory();
                    agooFactory.init(context, null, null);
                }
                agooFactory.msgRecevie(msgText.getBytes("UTF-8"),"xiaomi", null);
            }catch (Throwable t){
                // Any failure, including a null content string, is logged and not rethrown.
                LogUtils.error("onReceivePassThroughMessage",t);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();

        // Arguments may be null or shorter than needed; a missing position yields null. cmdArg2 is
        // computed but not used below.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
        String regId = null;
        // regId is set only for a "register" command with result code 0; every other case leaves
        // it null, which skips the report.
        if ("register".equals(command) && miPushCommandMessage.getResultCode() == 0L) {
            regId = cmdArg1;
        }
        LogUtils.print("onReceiveRegisterResult regId:" + regId);
        if (!TextUtils.isEmpty(regId)) {
            final NotifManager acsMgr = new NotifManager();
                acsMgr.init(context.getApplicationContext());
                acsMgr.reportThirdPushToken(regId, "MI_TOKEN");
                // The token is also broadcast on a fixed action with a "token" extra, after it has
                // been reported to NotifManager.
                Intent intent = new Intent("com.taobao.android.mipush.token");
                intent.putExtra("token", regId);
                context.sendBroadcast(intent);
        }
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }
}
