/*
 * Stores app settings, session values and JSON-serialised beans in the private SharedPreferences
 * file "common_settings". Every typed getter and setter opens that same file through
 * MyApplication.getInstance() and writes with commit(), so each write is finished before the call
 * returns. Objects go through putObject and getObject, which turn beans into fastjson text stored
 * under a string key. Login state is held by the user token. logout clears the session keys,
 * disconnects RongIM, posts login and user-info events on the default EventBus and resets the
 * analytics account.
 */
package com.zallefen.wst.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.LocationData;
import com.zallefen.wst.bean.SplashScreen;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.UserInfoChangedEvent;

import io.rong.imkit.RongIM;

public class PreferenceStore {
    /**
     * Needs MyApplication.getInstance() to be set, so any call made before the application
     * instance exists cannot reach the store.
     */
    public static String getString(String key, String defValue) {
        return MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit() writes synchronously on the calling thread, so a following read sees the new
        // value.
        MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void setAliPushToken(String token) {
        putString("ali_push_token", token);
    }

    public static String getAliPushToken() {
        return getString("ali_push_token", "");
    }

    public static void setApiHost(String apiHost) {
        putString("_api_host", apiHost);
    }

    public static String getApiHost() {
        // When no host has been stored, a fixed built-in default host is returned.
        return getString("_api_host", "https://test.shop.example/");
    }

    public static void setGuessLike(String guessLike) {
        putString("guess_like", guessLike);
    }

    public static void saveInitBean(InitBean initBean) {
        putObject("init_bean", initBean);
    }

    public static String getGuessLike() {
        return PreferenceStore.getString("guess_like", "");
    }

    public static void setMenuVersion(String menuVersion) {
        putString("menuVersion", menuVersion);
    }

    public static String getMenuVersion() {
        return getString("menuVersion", "");
    }

    public static void setUserId(String userId) {
        putString("userId", userId);
    }

    public static String getUserId() {
        return getString("userId", "");
    }

    public static void setUserToken(String token) {
        putString("user_token", token);
    }

    /**
     * 返回用户验证 token
     */
    public static String getUserToken() {
        return getString("user_token", "");
    }

    /**
     * 返回是否登录
     */
    public static boolean isLoggedIn() {
        // Login state depends only on a non-empty user token. logout sets the token to "" rather
        // than removing the key.
        return !TextUtils.isEmpty(PreferenceStore.getUserToken());
    }

    public static void setUserVersion(String userVersion) {
        putString("userVersion", userVersion);
    }

    public static String getUserVersion() {
        return getString("userVersion", "");
    }

    /**
     * The image and the user id are updated only for a non-null user, but the user_data key is
     * written either way, so passing null replaces the stored bean.
     */
    public static void saveUserData(UserData userData) {
        if (userData != null){
            putString("userImg", userData.getImg());
        }

        putObject("user_data", userData);
        if (userData != null) {
            setUserId(userData.getId());
        }
    }
    public static UserData getUserData() {
        return getObject("user_data", UserData.class);
    }

    /**
     * 保存用户地址
     */
    public static void saveLocationData(LocationData locationData) {
        putObject("LocationData", locationData);
    }

    public static void setAdVersion(String adVersion) {
        putString("adVersion", adVersion);
    }

    public static String getAdVersion() {
        return getString("adVersion", "");
    }

    public static void setInt(String key, int value) {
        MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setLong(String key, long value) {
        MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void setSplashScreen(SplashScreen splashScreen) {
        putObject("splash_screen", splashScreen);
    }

    public static SplashScreen getSplashScreen() {
        return getObject("splash_screen", SplashScreen.class);
    }

    public static InitBean getInitBean() {
        return getObject("init_bean", InitBean.class);
    }

    /**
     * A stored value that cannot be parsed into clazz, or any other exception, yields null instead
     * of throwing.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        try {
            String json = PreferenceStore.getString(key, "");
            return JSON.parseObject(json, clazz);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Serialises with fastjson and stores the text through putString, so getObject with the same
     * key and class reads it back.
     */
    public static void putObject(String key, Object object) {
        String json = JSON.toJSONString(object);
        PreferenceStore.putString(key, json);
    }

    public static void setShowMainAdTime(long time) {
        setLong("show_main_ad_time", time);
    }

    public static long getShowMainAdTime() {
        return getLong("show_main_ad_time", 0);
    }

    public static void remove(String name) {
        MyApplication.getInstance().getSharedPreferences("common_settings", Context.MODE_PRIVATE).edit().remove(name).commit();
    }

    /**
     * Emptying the user token is what makes isLoggedIn return false; userId and user_data are not
     * changed here.
     */
    public static void logout() {
        setUserToken("");
        setRongToken("");
        setAdVersion("");
        setMenuVersion("");
        setUserVersion("");

        // 断开连接
        RongIM.getInstance().logout();

        // Listeners get a LoginStateEvent with flag false and then a UserInfoChangedEvent with
        // flag true, in that order.
        LoginStateEvent loginStateEvent = new LoginStateEvent();
        loginStateEvent.flag = false;
        org.greenrobot.eventbus.EventBus.getDefault().post(loginStateEvent);

        UserInfoChangedEvent userInfoChangedEvent = new UserInfoChangedEvent();
        userInfoChangedEvent.flag = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(userInfoChangedEvent);

        // userImg is cleared only after both events are posted.
        putString("userImg", "");

        // Ends by reporting the logout to analytics as an account update with empty values.
        AnalyticsUtil.resetUserAccount();
    }

    public static void setRongToken(String rongToken) {
        putString("rong_token", rongToken);
    }

    public static String getRongToken() {
        return getString("rong_token", "");
    }

    public static void setShowDownloadTime(long time) {
        setLong("show_download_time", time);
    }

    public static long getShowDownloadTime() {
        return getLong("show_download_time", 0);
    }

    // Other names under which the callers use the members above.
    public static boolean isLogin() {
        // Same result as isLoggedIn.
        return isLoggedIn();
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }
}
