package com.zallefen.wst.util;

import com.zallefen.wst.callback.ActionCallback;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: authorize fetches the user of the named platform
 * (e.g. Wechat.NAME) and hands the Platform, whose PlatformDb holds the user, to onSuccess.
 */
public class ShareUtil {

    public static void authorize(String platformName, final ActionCallback callback) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                callback.onSuccess(platform);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                callback.onError(action);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callback.onCancel();
            }
        });
        platform.showUser(null);
    }
}
