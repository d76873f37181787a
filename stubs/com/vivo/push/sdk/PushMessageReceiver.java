// Stand-in for the vivo push SDK (not served): the channel's broadcasts to the app, turned into
// callbacks. Extra "reg_id" carries a registration; a tapped notification carries "title",
// "content", "skip_content" and a Bundle "params" of strings.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, bundle.getString(key));
            }
        }
        onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("skip_content"), params));
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);
}
