// Stand-in for the Alibaba cloud push SDK (not served): its broadcasts to the app, turned into
// callbacks. Extra "type" says which: "message", "notification", "opened", "clicked" or "removed";
// the others are "msg_id", "title", "summary" and "ext" (a JSON object of strings).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String ext = intent.getStringExtra("ext");
        if ("message".equals(type)) {
            onMessage(context, new CPushMessage(intent.getStringExtra("msg_id"), title, summary));
        } else if ("notification".equals(type)) {
            onNotification(context, title, summary, toMap(ext));
        } else if ("opened".equals(type)) {
            onNotificationOpened(context, title, summary, ext);
        } else if ("clicked".equals(type)) {
            onNotificationClickedWithNoAction(context, title, summary, ext);
        } else if ("removed".equals(type)) {
            onNotificationRemoved(context, intent.getStringExtra("msg_id"));
        }
    }

    private static Map<String, String> toMap(String ext) {
        if (ext == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(ext);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }
}
