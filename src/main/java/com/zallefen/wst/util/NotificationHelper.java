package com.zallefen.wst.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Shows a notification whose count is its badge; a count of 0 or less removes it, which clears
 * the badge.
 */
public class NotificationHelper {

    public static void showNotification(Context context, Notification notification, int id, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (count > 0) {
            notification.number = count;
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }

    /**
     * Uses the notification's own number as the count.
     */
    public static void show(Context context, Notification notification, int id) {
        showNotification(context, notification, id, notification.number);
    }
}
