// Stand-in for the Alibaba cloud push SDK (not served): hands out the push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new CloudPushService();
        }
    }

    /** The service, or null before init. */
    public static CloudPushService getCloudPushService() {
        return service;
    }
}
