// Stand-in for the Alibaba cloud push SDK (not served): the push service can't be had, so
// registering gives this device an id of its own, made on first use and kept.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).apply();
        }
        callback.onSuccess("success");
    }

    /** The id registration gave, or null before it. */
    public String getDeviceId() {
        return deviceId;
    }
}
