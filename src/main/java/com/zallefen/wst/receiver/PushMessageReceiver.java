/*
 * Receives Alibaba push callbacks and turns them into persisted counters, a badge notification and
 * EventBus events. A notification whose extras carry "type" updates the InitBean counters kept in
 * PreferenceStore. Type 1 also shows a notification built by buildNotification. A NoticeCountEvent
 * follows for any typed message, and every notification ends with a MapFlagBean carrying the raw
 * extras. A click with no action opens SplashActivity when the app is not in the foreground, and
 * otherwise posts the extras string as a TextFlagBean.
 */
package com.zallefen.wst.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SplashActivity;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.event.MapFlagBean;
import com.zallefen.wst.event.NoticeCountEvent;
import com.zallefen.wst.event.TextFlagBean;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.NotificationHelper;
import com.zallefen.wst.util.PreferenceStore;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PushMessageReceiver extends MessageReceiver {

    /**
     * The same fixed id is passed for every type-1 notification.
     */
    public static int notificationId = 1007;
    /**
     * Cached once per process; while it is null, buildNotification also creates channel "1" on
     * Android O and later.
     */
    public static NotificationManager notificationManager;

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.debug("PushMessageReceiver", "onMessage");
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.debug("PushMessageReceiver", "onNotification" + "---"+"title: "+title+" summary: "+summary+" extraMap: "+extraMap);
       if (extraMap!=null && extraMap.containsKey("type")) {
                    // A non-numeric "type" value makes Integer.valueOf throw, and the events below
                    // are then not posted.
                    int type = Integer.valueOf(extraMap.get("type"));
                    // Starts from a fresh InitBean when none has been stored, so all counters
                    // begin from the bean's defaults.
                    InitBean initBean = PreferenceStore.getInitBean();
                    if (initBean == null) {
                        initBean = new InitBean();
                    }
                    // Example: a stored officialCount of 2 becomes 3, haveNotice also rises by
                    // one, both are saved, and the notification shows 3 as its number.
                    if (type == 1) {
                        int count = initBean.getOfficialCount() + 1;
                        initBean.setOfficialCount(count);
                        initBean.setHaveNotice(initBean.getHaveNotice() + 1);
                        PreferenceStore.saveInitBean(initBean);
                        NotificationHelper.showNotification(context,buildNotification(context,count),notificationId,count);
                    } else if (type == 2 && initBean.getSystemCount() <= 0) {
                        initBean.setHaveNotice(initBean.getHaveNotice() + 1);
                        PreferenceStore.saveInitBean(initBean);
                    }
                    // Posted for any message with a "type" key, including types other than 1 and
                    // 2.
                    NoticeCountEvent noticeUpdateEvent = new NoticeCountEvent();
                    noticeUpdateEvent.flag = true;
                    EventBus.getDefault().post(noticeUpdateEvent);
         }
        // Posted for every notification, even when extraMap is null.
        MapFlagBean mapFlagBean = new MapFlagBean();
        mapFlagBean.flag = true;
        mapFlagBean.map = extraMap;
        EventBus.getDefault().post(mapFlagBean);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.debug("PushMessageReceiver", "onNotificationClickedWithNoAction");
        // Only this no-action click path routes the user; onNotificationOpened below just logs.
        openFromPush(context, extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.debug("PushMessageReceiver", "onNotificationOpened");
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        LogUtils.debug("PushMessageReceiver", "onNotificationRemoved");
    }

    public static Notification buildNotification(Context context, int count){
        if(notificationManager == null){
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel;
                // Channel id "1" has high importance and badges enabled, and it must match the id
                // given to the builder below.
                channel = new NotificationChannel("1",
                        "悦购", NotificationManager.IMPORTANCE_HIGH);
                channel.setShowBadge(true);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // 带角标数字的通知
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"1");
        mBuilder.setContentTitle("通知");
        mBuilder.setContentText("新消息");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        // The count becomes the notification number that launchers can show as a badge.
        mBuilder.setNumber(count);
        mBuilder.setAutoCancel(true);
        return mBuilder.build();
    }

    private void openFromPush(Context context,String message){
        // Foreground state decides between starting the app and notifying screens that are already
        // open.
        boolean isAppRunning = CommonUtils.isAppInForeground(context);
        if (!isAppRunning) {
            LogUtils.debug("isAppRunning","false");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getApplicationInfo().packageName);
            // The package's launch intent is redirected to SplashActivity, and the raw extras
            // string rides along under "extra_map_push_message".
            launch.setClass(context,SplashActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.putExtra("extra_map_push_message", message);
            context.startActivity(launch);
        } else {
            LogUtils.debug("isAppRunning","true");
            // While in the foreground, open screens receive the same extras string through
            // EventBus instead.
            TextFlagBean textFlagBean = new TextFlagBean();
            textFlagBean.flag = true;
            textFlagBean.text = message;
            EventBus.getDefault().post(textFlagBean);
        }
    }
}
