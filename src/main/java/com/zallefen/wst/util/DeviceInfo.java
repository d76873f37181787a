/*
 * Gathers app version and build facts into a map, reports the active network kind, and picks a
 * device identifier, falling back from the telephony id to the Android id.
 */
package com.zallefen.wst.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zallefen.wst.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facts about the device: for crash reports, the web pages' user agent and the customer chat.
 */
public class DeviceInfo {

    public static Map<String, String> collect(Context context) {
        // LinkedHashMap keeps insertion order, so the version entries, when present, come before
        // the build entries in any printed report.
        Map<String, String> info = new LinkedHashMap<>();
        // If the package lookup throws, the version keys are left out and the build facts are
        // still added.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            info.put("versionCode", String.valueOf(packageInfo.versionCode));
        } catch (Exception ignored) {
        }
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetType() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager, no active network or an unconnected one all give "NONE".
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * The phone's device id when READ_PHONE_STATE allows it, else the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // getDeviceId throws SecurityException without READ_PHONE_STATE. That case, and a null or
        // empty id, fall through to the Android id.
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = telephony == null ? null : telephony.getDeviceId();
            if (id != null && !id.isEmpty()) {
                return id;
            }
        } catch (SecurityException ignored) {
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
