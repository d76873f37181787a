// Stand-in for Alibaba's agoo push transport (not served): a push that came by a phone maker's
// channel goes to the app's com.alibaba.sdk.android.push.MessageReceiver subclasses (from the
// manifest). Its payload is JSON: {"type":"notification" or "message", "id", "title", "summary",
// "ext":{...}}.
package org.android.agoo.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class AgooFactory {
    private Context context;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        this.context = context;
    }

    public void msgRecevie(byte[] data, String source, Object extraInfo) {
        Intent intent = new Intent();
        try {
            JSONObject json = new JSONObject(new String(data, Charset.forName("UTF-8")));
            JSONObject ext = json.optJSONObject("ext");
            intent.putExtra("type", json.optString("type", "notification"))
                    .putExtra("msg_id", json.optString("id"))
                    .putExtra("title", json.optString("title"))
                    .putExtra("summary", json.optString("summary"))
                    .putExtra("ext", ext == null ? null : ext.toString());
        } catch (JSONException e) {
            Log.w("agoo", "not a push from " + source, e);
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            for (ActivityInfo receiver : info.receivers == null ? new ActivityInfo[0] : info.receivers) {
                Class<?> type = Class.forName(receiver.name);
                if (MessageReceiver.class.isAssignableFrom(type)) {
                    ((MessageReceiver) type.newInstance()).onReceive(context, intent);
                }
            }
        } catch (Exception e) {
            Log.w("agoo", "receivers", e);
        }
    }
}
