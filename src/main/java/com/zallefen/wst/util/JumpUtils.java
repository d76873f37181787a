package com.zallefen.wst.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.zallefen.wst.activity.MessageActivity;

/**
 * Opens what a push message points to: a message whose extras hold a "target" (the app's JSON
 * action, as CommonUtils.navigateByJson reads it) opens that page; any other message opens the
 * message centre.
 */
public class JumpUtils {

    public static void openMessage(Context context, String message) {
        if (new JsonValidator().isValid(message) && message.trim().startsWith("{")
                && JSON.parseObject(message).containsKey("target")) {
            CommonUtils.navigateByJson(context, message);
        } else {
            context.startActivity(new Intent(context, MessageActivity.class));
        }
    }
}
