// Stand-in for the vivo push SDK (not served): vivo's push service can't be had, so turning the
// channel on makes this device's registration id and hands it to the app's vivo receivers (from the
// manifest), as the channel would.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.PushMessageReceiver;

import io.rong.push.PushManager;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        Intent intent = new Intent().putExtra("reg_id", PushManager.token(context, "vivo"));
        for (PushMessageReceiver receiver : PushManager.receivers(context, PushMessageReceiver.class)) {
            receiver.onReceive(context, intent);
        }
        listener.onStateChanged(0);
    }
}
