/*
 * Extends the io.rong Huawei HMS receiver so the Huawei channel also serves Alibaba's Agoo push. A
 * new token is reported to a NotifManager as "HW_TOKEN" before the base class handles it. Each
 * incoming message is decoded as UTF-8 and offered to io.rong first; anything io.rong does not
 * recognise is handed to an AgooFactory instead.
 */
package com.zallefen.wst.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;

import io.rong.push.core.PushUtils;
import io.rong.push.platform.hms.HMSReceiver;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;

public class MyHwPushReceiver extends HMSReceiver {
    /**
     * Created on the first non-io.rong message and reused for later ones on this receiver
     * instance.
     */
    private AgooFactory agooFactory;

    @Override
    public void onToken(final Context context, String token, Bundle bundle) {
        try {
            // Any error while reporting the token is swallowed, so super.onToken still runs.
            if (!TextUtils.isEmpty(token)) {
                final NotifManager acsMgr = new NotifManager();
                acsMgr.init(context.getApplicationContext());
                acsMgr.reportThirdPushToken(token, "HW_TOKEN");
            }
        } catch (Throwable t) {
        }
        super.onToken(context, token, bundle);
    }

    @Override
    public boolean onPushMsg(final Context context, byte[] msgBytes, Bundle bundle) {

        try {
            // A non-null result from PushUtils.transformToPushMessage marks the payload as
            // io.rong's own, and only then does the base class handle it.
            if (PushUtils.transformToPushMessage(new String(msgBytes, "UTF-8")) != null) {
                return super.onPushMsg(context, msgBytes, bundle);
            } else {  // 非融云消息，交给 Agoo 处理
                // When the channel is registered, an explicit service intent with a fixed action,
                // package and class is started, carrying "huawei-bundle" as its source extra.
                if (HuaWeiRegister.isChannelRegister) {
                    Intent intent = new Intent();
                    intent.setAction("org.agoo.android.intent.action.PING_V4");
                    intent.setClassName("com.taobao.taobao",
                            "com.taobao.accs.ChannelService");
                    intent.putExtra("source", "huawei-bundle");
                    context.startService(intent);
                }

                if(agooFactory == null){
                    agooFactory = new AgooFactory();
                    agooFactory.init(context, null, null);
                }
                agooFactory.msgRecevie(msgBytes,"huawei", null);
            }
        }catch (Throwable e){
            Log.e("MyHwPushReceiver", "Failed to handle push message", e);

        }

        // Reached for non-io.rong messages and after any logged exception, so both report false.
        return false;
    }
}
