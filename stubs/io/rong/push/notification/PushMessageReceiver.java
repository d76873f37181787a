// Stand-in for RongCloud push 2.x (not served): the app's receiver of chat pushes. PushManager
// finds the subclasses the manifest declares and calls them; each returns true when it handled
// the event, false to leave the default (a notification, or opening the app).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** Nothing is broadcast to it: the callbacks above come from PushManager. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
