// Stand-in for Alibaba's agoo push transport (not served): takes the phone makers' push tokens,
// which would go to the push server that can't be had; they are kept on the device and logged.
package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotifManager {
    private static final Map<String, String> tokens = new HashMap<>();

    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type) {
        reportThirdPushToken(token, type, null, false);
    }

    public void reportThirdPushToken(String token, String type, String version, boolean force) {
        tokens.put(type, token);
        Log.i("agoo", type + " token: " + token);
    }
}
