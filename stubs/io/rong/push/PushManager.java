// Stand-in for RongCloud push 2.x (not served): takes the tokens and chat pushes that the phone
// makers' channels hand to the app. A push goes to the app's io.rong.push.notification
// PushMessageReceiver subclasses (from the manifest), is shown as a notification unless one of them
// handled it or the conversation is set to do-not-disturb, and its message reaches the on-device
// chat client.
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each arrived or clicked push is offered to every receiver the manifest declares, each built anew
 * by reflection on every call, and the notification or app launch follows only when none of them
 * returned true. An arrived push is also turned into a text message for the on-device chat client,
 * and tokens live in memory while token() keeps one channel-prefixed random id per channel in
 * shared preferences.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private final Map<PushType, String> tokens = new EnumMap<>(PushType.class);

    public static PushManager getInstance() {
        return instance;
    }

    /** Keeps the channel's token; the chat server it would be sent to can't be had. */
    public void onReceiveToken(Context context, PushType pushType, String token) {
        tokens.put(pushType, token);
        Log.i("PushManager", pushType + " token: " + token);
    }

    public void onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        boolean handled = false;
        for (PushMessageReceiver receiver : receivers(context)) {
            handled |= receiver.onNotificationMessageArrived(context, pushType, message);
        }
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(message.getConversationType().name());
        final boolean[] quiet = {false};
        RongIMClient.getInstance().getConversationNotificationStatus(type, message.getTargetId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        quiet[0] = status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        if (!handled && !quiet[0]) {
            notify(context, message);
        }
        Message chat = new Message();
        chat.setConversationType(type);
        chat.setTargetId(message.getTargetId());
        chat.setSenderUserId(message.getSenderId());
        chat.setSentTime(message.getReceivedTime());
        chat.setContent(TextMessage.obtain(message.getPushContent()));
        RongIMClient.getInstance().receive(chat);
    }

    public void onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        boolean handled = false;
        for (PushMessageReceiver receiver : receivers(context)) {
            handled |= receiver.onNotificationMessageClicked(context, pushType, message);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (!handled && launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("rc_notification", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "rc_notification");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getPushContent())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(String.valueOf(message.getPushId()).hashCode(), builder.build());
    }

    private static List<PushMessageReceiver> receivers(Context context) {
        return receivers(context, PushMessageReceiver.class);
    }

    /** The app's receivers of that kind, as its manifest declares them. */
    public static <T> List<T> receivers(Context context, Class<T> kind) {
        List<T> list = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    Class<?> type = Class.forName(receiver.name);
                    if (kind.isAssignableFrom(type)) {
                        list.add(kind.cast(type.newInstance()));
                    }
                }
            }
        } catch (Exception e) {
            Log.w("PushManager", "receivers", e);
        }
        return list;
    }

    /** This device's token on a channel, made on first use and kept. */
    public static String token(Context context, String channel) {
        SharedPreferences preferences = context.getSharedPreferences("rong_push", Context.MODE_PRIVATE);
        String token = preferences.getString(channel, null);
        if (token == null) {
            token = channel + "-" + UUID.randomUUID();
            preferences.edit().putString(channel, token).apply();
        }
        return token;
    }
}
