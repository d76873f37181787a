package com.zallefen.wst;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallefen.wst.db.DatabaseManager;
import com.zallefen.wst.rong.CustomTipMessage;
import com.zallefen.wst.rong.CustomTipMessageProvider;
import com.zallefen.wst.rong.GoodsDataMessage;
import com.zallefen.wst.rong.GoodsMessageItemProvider;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CrashHandler;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.PreferenceStore;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

/**
 * Starts at launch: Fresco, the database, the crash log in debug builds, the push services
 * (Alibaba cloud push, whose device id the server gets as AddDeviceId, and the Xiaomi, Huawei and vivo
 * channels that RongCloud's receivers answer), and RongIM with the app's message types, their
 * views and its listeners (RongEventHelper, which also puts GoodsExtensionModule in place).
 */
public class MyApplication extends Application {
    private static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    private static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        DatabaseManager.getInstance(this);
        if (AppConfig.isDebug) {
            CrashHandler.getInstance().init(this);
        }
        initPush();
        RongPushClient.registerMiPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
        RongPushClient.registerHWPush(this);
        PushClient.getInstance(this).initialize();
        PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.debug("push", "vivo push turned on: " + state);
            }
        });
        RongIM.init(this);
        RongIM.registerMessageType(GoodsDataMessage.class);
        RongIM.registerMessageType(CustomTipMessage.class);
        RongIM.registerMessageTemplate(new GoodsMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomTipMessageProvider());
        RongEventHelper.init(this);
    }

    /**
     * Registers with the cloud push service and keeps its device id for AddDeviceId.
     */
    private void initPush() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                PreferenceStore.setAliPushToken(pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.debug("push", "register failed: " + errorCode + " " + errorMessage);
            }
        });
        HuaWeiRegister.register(this);
    }
}
