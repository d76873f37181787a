// Stand-in for the Alibaba cloud push SDK's Huawei channel (not served): Huawei's push service
// can't be had, so registering never succeeds and the channel stays unregistered.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static boolean isChannelRegister;

    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei channel not available");
    }
}
