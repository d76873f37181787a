/*
 * Static helpers for an Android app: input checks, price and screen-size conversions, keyboard,
 * clipboard and toast handling, phone and chat launching, and routing of banner taps and
 * JSON-described navigation to activities. Two pieces of static state are shared: a DisplayMetrics
 * cache that fills itself on first use and feeds the width, height, density and dp helpers, and a
 * flag that lets the update screen open at most once. A banner tap either opens a page chosen by
 * its image type or sends a coupon request whose reply shows a tip popup or feeds its own image
 * back into banner handling. Server error codes go through handleErrorCode and failed requests
 * through handleRequestError, which lead to the login screen, the download screen or a toast.
 * Several public methods are only aliases that forward to these.
 */
package com.zallefen.wst.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.model.entity.CardInfo;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.BaseActivity2;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.DownloadActivity;
import com.zallefen.wst.activity.LoginActivity;
import com.zallefen.wst.activity.NoteDetailActivity;
import com.zallefen.wst.activity.SubjectActivity;
import com.zallefen.wst.activity.TipPopActivity;
import com.zallefen.wst.activity.VIPRightsActivity;
import com.zallefen.wst.activity.WebViewActivity;
import com.zallefen.wst.bean.Action;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CheckBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.ImageResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.VersonData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Set once handleRequestError has started DownloadActivity; nothing in this class clears it,
     * so for the rest of the process later update replies are ignored and the download screen is
     * not stacked again.
     */
    private static boolean versionDialogShown = false;

    /**
     * 判断是否是有效的用户名
     * 用户名必须为6~12位, 只能是字母、数字
     *
     * @param account 要判断的用户名
     * @return 合法的用户名: true
     */
    public static boolean isValidAccount(String account) {
        // Null and empty input are rejected here so the regex is only run on real text.
        if (account == null || "".equals(account)) {
            return false;
        }
        // The pattern is compiled on each call and anchored at both ends, so the whole string must
        // be 6 to 12 ASCII letters or digits: "abc123" passes, "abc12" and "abc_123" fail.
        Pattern pattern = Pattern.compile("^[0-9A-Za-z]{6,12}$");
        return pattern.matcher(account).matches();
    }

    /**
     * 判断是昵称
     * 昵称只能是汉字、字母、数字
     *
     * @param nickname 昵称
     * @return 合法的昵称: true
     */
    public static boolean isValidNickname(String nickname) {
        if (nickname == null || "".equals(nickname)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
        return pattern.matcher(nickname).matches();
    }

    /**
     * 判断是否是六位验证码
     *
     * @param code 要判断的字符串
     * @return 合法: true
     */
    public static boolean isSixDigitCode(String code) {
        if (code == null || "".equals(code)) {
            return false;
        }
        // \d in Java regex matches only ASCII digits unless UNICODE_CHARACTER_CLASS is set, so
        // "123456" passes and "12345" or "1234567" fail.
        Pattern pattern = Pattern.compile("^\\d{6}$");
        return pattern.matcher(code).matches();
    }

    /**
     * Filled from the application's resources the first time any screen-size helper runs, unless
     * setScreenMetrics was called first; all of getScreenWidth, getScreenHeight and
     * getScreenDensity read this one instance.
     */
    private static DisplayMetrics screenMetrics;
    private static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 获取屏幕的宽度 px
     *
     * @return 屏幕宽
     */
    public static int getScreenWidth() {
        // Lazy fill: the first caller loads the metrics, later calls reuse them, so a replacement
        // passed to setScreenMetrics affects every helper afterwards.
        if (screenMetrics == null) {
            setScreenMetrics(MyApplication.getInstance().getResources().getDisplayMetrics());
        }
        return screenMetrics.widthPixels;
    }

    /**
     * 保存度量标准
     *
     * @param metrics 度量
     */
    public static void setScreenMetrics(DisplayMetrics metrics) {
        screenMetrics = metrics;
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return 连接状态 true/false
     */
    public static boolean isNetworkConnected(Context context) {
        // Stays false on every path except a connected active network, including when the service
        // is missing or an exception is thrown.
        boolean isConnected = false;
        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // Both isConnected() and the CONNECTED state are required before reporting
                    // true.
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * 显示登录的提示
     *
     * @param context 上下文
     */
    public static void showLoginTip(Context context) {
        // Goes through redirectToLogin, so besides the toast it also logs out a logged-in user and
        // opens LoginActivity.
        redirectToLogin(context, "请先登录");
    }

    /**
     * 隐藏输入键盘
     *
     * @param context 上下文
     */
    public static void hideKeyboardIfActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it hidden, so the
        // result depends on whether it was showing; hideKeyboard(Activity) hides by window token
        // instead.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
    }

    /**
     * 字符串转成数字
     *
     * @param price 价格字符
     * @return 以分计的价格
     */
    public static int priceToCents(String price) {
        // Builds the cent value by string concatenation instead of arithmetic, so the integer part
        // and up to two fraction digits are joined and parsed as one int.
        Integer r = 0;
        // split drops trailing empty strings, so "12." gives just ["12"] and goes to the
        // no-fraction branch, while "" gives [""] and yields Integer.valueOf("00") = 0.
        String[] v = price.split("\\.");
        if (v != null && v.length > 0) {
            // Example: "12.5" splits to ["12","5"]; one fraction digit gets a "0" appended, giving
            // "1250" and so 1250 cents.
            if (v.length > 1) {
                if (!TextUtils.isEmpty(v[1])) {
                    String s = v[1];
                    // A single fraction digit is a tenth, so it is padded to two places before
                    // joining: ".5" becomes "" + "5" + "0" = 50.
                    if (s.length() < 2) {
                        r = Integer.valueOf(v[0] + v[1] + "0");
                    } else {
                        // Digits after the second are cut, not rounded: "12.345" becomes "1234"
                        // and "12.349" also gives 1234.
                        r = Integer.valueOf(v[0] + v[1].substring(0, 2));
                    }
                } else {
                    // Reached only when the second piece is empty but more pieces follow, as in
                    // "12..5", which yields 1200 and ignores the rest.
                    r = Integer.valueOf(v[0] + "00");
                }
            } else {
                // Whole amounts get two zeros: "12" becomes "1200". A sign carries through ("-1.5"
                // gives -150); non-numeric text or a value beyond int range throws
                // NumberFormatException.
                r = Integer.valueOf(v[0] + "00");
            }
        }
        return r;
    }

    /**
     * 获取版本的名称
     * Name
     *
     * @return 版本号名称
     */
    public static String getAppVersionName() {
        // Returns "" when the version name is null or empty or when reading the package info
        // throws, so callers never get null.
        String versionName = "";
        try {
            PackageInfo pi = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception ignored) {
        }
        return versionName;
    }

    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null before the window's decor exists, in which case nothing is
        // hidden; a view with no window token is also skipped, since hideSoftInputFromWindow needs
        // that token.
        View v = activity.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboardIfActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Like hideKeyboardIfActive this toggles, so it shows the keyboard only if it was hidden
        // at the time of the call.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * 检测应用所在进程是否是前台
     *
     * @param context 上下文
     * @return 是否处于前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; true when any one has both its top and base activity in this
        // app's package, not only the front task.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (info.topActivity.getPackageName().equals(MyApplication.getInstance().getApplicationInfo().packageName)
                    && info.baseActivity.getPackageName().equals(MyApplication.getInstance().getApplicationInfo().packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * base64 解码
     *
     * @param base64 base64 String
     * @return 解码后的字符串
     */
    public static String decodeBase64(String base64) {
        String decode = "";
        try {
            // Bytes are turned into a String with the platform default charset; malformed Base64
            // makes decode throw IllegalArgumentException, which leaves the "" result.
            decode = new String(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException ignored) {
        }
        return decode;
    }

    /**
     * 获取屏幕高度 px
     *
     * @return 屏幕高
     */
    public static int getScreenHeight() {
        // Same lazy fill as getScreenWidth, sharing the one cached metrics object.
        if (screenMetrics == null) {
            setScreenMetrics(MyApplication.getInstance().getResources().getDisplayMetrics());
        }
        return screenMetrics.heightPixels;
    }

    /**
     * 判断数字是不是负数
     *
     * @param number 字符串数字
     * @return 是：true
     */
    public static boolean isNegativeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        // Only whole integers are accepted: "-3" gives true, "0" false, while "-3.5" or "abc"
        // throws NumberFormatException; empty or null text returns false above.
        return Integer.valueOf(number) < 0;
    }

    /*
     * 处理轮播图跳转（专题、商品、活动、笔记）
     */
    public static void handleBannerClick(final Context context, ImageData image) {
        // A null image does nothing; otherwise the active id decides between the coupon request
        // and a page chosen by image type.
        if (image == null) {
            return;
        }
        int imageType = image.getImgType();
        String activeId = image.getActiveId();

        Bundle bundle;

        // An active id other than empty or "0" sends the coupon request with the image id and
        // layer, and the image type is not looked at in this branch.
        if (!TextUtils.isEmpty(activeId) && !activeId.equals("0")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("imgId", image.getImgId());
            params.put("layer", image.getLayer());

            // The outcome arrives asynchronously in requestCoupon, which may call back into this
            // method with the image from the response.
            requestCoupon(context, params);
        } else {
            bundle = new Bundle();
            // Types 2 to 6 cast the context to BaseActivity, so it must be one or a
            // ClassCastException is thrown; unknown types fall to default and do nothing.
            switch (imageType) {
                case 2:         // 商品
                    bundle.putString("extra_goods_id", image.getId());
                    bundle.putString("extra_field_id", image.getFieldId());
                    ((BaseActivity) context).navigateTo(GoodsDetailActivity.class, bundle);
                    break;
                case 3:         // 笔记
                    bundle.putString("extra_id", image.getId());
                    ((BaseActivity) context).navigateTo(NoteDetailActivity.class, bundle);
                    break;
                case 4:         // 专题
                    bundle.putString("extra_subject_id", image.getId());
                    bundle.putString("extra_subject_title", image.getTitle());
                    bundle.putString("extra_goods_ids", image.getGoodsIds());
                    bundle.putInt("extra_image_type", imageType);
                    ((BaseActivity) context).navigateTo(SubjectActivity.class, bundle);
                    break;
                // Type 5 puts the same extras as type 4; SubjectActivity can tell them apart only
                // by the extra_image_type value.
                case 5:
                    bundle.putString("extra_subject_id", image.getId());
                    bundle.putString("extra_subject_title", image.getTitle());
                    bundle.putString("extra_goods_ids", image.getGoodsIds());
                    bundle.putInt("extra_image_type", imageType);
                    ((BaseActivity) context).navigateTo(SubjectActivity.class, bundle);

                    break;
                case 6:         // 网页
                    bundle.putString("extra_web_view_url", image.getUrl());
                    ((BaseActivity) context).navigateTo(WebViewActivity.class, bundle);
                    break;
                case 7: {        // 会员中心滚动定位

                    // Scrolls only when the offset is positive and the context is the
                    // VIPRightsActivity itself; from any other screen type 7 does nothing.
                    int scrollTop = image.getScrollTo();
                    if (scrollTop > 0 && context instanceof VIPRightsActivity) {
                        ((VIPRightsActivity) context).jumpToPosition(scrollTop);
                    }
                    break;
                }
                case 8: {
                    // Type 8 carries a JSON route in the action's Android field and hands it to
                    // navigateByJson; the returned status string is ignored here.
                    Action action = image.getAction();
                    if (action != null && !TextUtils.isEmpty(action.getAndroidAction())) {
                        navigateByJson(context, action.getAndroidAction());
                    }
                    break;
                }
                default:
                    break;
            }


        }
    }

    /**
     * Reads density from the shared cache, filling it first if needed.
     */
    public static float getScreenDensity() {
        if (screenMetrics == null) {
            setScreenMetrics(MyApplication.getInstance().getResources().getDisplayMetrics());
        }
        return screenMetrics.density;
    }

    public static int dpToPx(float dpValue) {
        final float scale = getScreenDensity();
        // Adding 0.5 before the int cast rounds half up for positive values: at density 2.75, 10
        // dp is 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A user counts as a store only when stored user data exists and its isStore value is exactly
     * 1; any other value, or no data, gives false.
     */
    public static boolean isStoreUser() {
        UserData userData = PreferenceStore.getUserData();
        if (userData == null) {
            return false;
        }
        int isStore = PreferenceStore.getUserData().getIsStore();
        return isStore == 1;
    }

    /**
     * Expects JSON like {"target": a fully qualified activity class name, "params": a JSON object
     * read as a string}, and returns "200" once it has tried to open the page, or a code naming
     * the first check that failed.
     */
    public static String navigateByJson(Context context, String jsonData) {
        // Text that JsonValidator rejects skips all parsing and returns "20001".
        if (new JsonValidator().isValid(jsonData)) {
            try {
                JSONObject object = new JSONObject(jsonData);
                // A missing target returns "20002" and a missing params key returns "20003";
                // params may be present but empty, which opens the page with an empty Bundle.
                if (!object.has("target")) return "20002";
                String targetClassName = object.getString("target");
                if (object.has("params")) {
                    String params = object.getString("params");
                    // An unknown class name throws ClassNotFoundException, reported as "20004";
                    // any JSON parse or type error returns the exception's text instead of a
                    // numeric code.
                    Class targetClass = Class.forName(targetClassName);
                    if (targetClass != null) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(params)) {
                            // org.json parses whole numbers that fit in an int as Integer, larger
                            // ones as Long and decimals as Double, so {"id":"7","n":3} gives
                            // putString("id","7") and putInt("n",3).
                            JSONObject jsonParams = new JSONObject(params);
                            Iterator<String> keys = jsonParams.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String key = keys.next().toString();
                                    Object value = jsonParams.get(key);
                                    // Only String, Long, Integer and Boolean values are copied;
                                    // doubles, nested objects, arrays and JSON null are left out
                                    // of the Bundle without any error.
                                    if (value instanceof String) {
                                        bundle.putString(key, String.valueOf(value));
                                    } else if (value instanceof Long) {
                                        bundle.putLong(key, Long.valueOf(value.toString()));
                                    } else if (value instanceof Integer) {
                                        bundle.putInt(key, Integer.valueOf(value.toString()));
                                    } else if (value instanceof Boolean) {
                                        bundle.putBoolean(key, Boolean.valueOf(value.toString()));
                                    }
                                }
                            }
                        }

                        // The page opens only from a BaseActivity or BaseActivity2 context; any
                        // other context opens nothing but still falls through to the "200" return.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).navigateTo(targetClass, bundle);
                        } else if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).openPage(targetClass, bundle);
                        }
                    }
                    return "200";
                } else {
                    return "20003";
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return "20004";
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the other failures, the result here is free text, so callers comparing
                // against the numeric codes will not match it.
                return e.toString();
            }
        }
        // Reached only when the validator rejects the input.
        return "20001";
    }

    /**
     * Same parsing, checks and return codes as navigateByJson, but starts the page for a result
     * with the given request code so the caller's activity receives the reply.
     */
    public static String navigateByJsonForResult(Context context, String jsonData, int requestCode) {
        if (new JsonValidator().isValid(jsonData)) {
            try {
                JSONObject object = new JSONObject(jsonData);
                if (!object.has("target")) return "20002";
                String targetClassName = object.getString("target");
                if (object.has("params")) {
                    String params = object.getString("params");
                    Class targetClass = Class.forName(targetClassName);
                    if (targetClass != null) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(params)) {
                            JSONObject jsonParams = new JSONObject(params);
                            Iterator<String> keys = jsonParams.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String key = keys.next().toString();
                                    Object value = jsonParams.get(key);
                                    if (value instanceof String) {
                                        bundle.putString(key, String.valueOf(value));
                                    } else if (value instanceof Long) {
                                        bundle.putLong(key, Long.valueOf(value.toString()));
                                    } else if (value instanceof Integer) {
                                        bundle.putInt(key, Integer.valueOf(value.toString()));
                                    } else if (value instanceof Boolean) {
                                        bundle.putBoolean(key, Boolean.valueOf(value.toString()));
                                    }
                                }
                            }
                        }

                        // As in navigateByJson, a context that is neither base activity type opens
                        // nothing yet still returns "200".
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).navigateForResult(targetClass, bundle, requestCode);
                        } else if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).openPageForResult(targetClass, bundle, requestCode);
                        }
                    }

                    return "200";
                } else {
                    return "20003";
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return "20004";
            } catch (JSONException e) {
                e.printStackTrace();
                return e.toString();
            }
        }
        return "20001";
    }

    /**
     * Same parsing and codes as navigateByJson, but the page is opened through the fragment so the
     * result comes back to that fragment; the fragment must not be null.
     */
    public static String navigateByJsonWithCallback(BaseFragment fragment, String jsonData, int requestCode) {

        if (new JsonValidator().isValid(jsonData)) {
            try {
                JSONObject object = new JSONObject(jsonData);
                if (!object.has("target")) return "20002";
                String targetClassName = object.getString("target");
                if (object.has("params")) {
                    String params = object.getString("params");
                    Class targetClass = Class.forName(targetClassName);
                    if (targetClass != null) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(params)) {
                            JSONObject jsonParams = new JSONObject(params);
                            Iterator<String> keys = jsonParams.keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String key = keys.next().toString();
                                    Object value = jsonParams.get(key);
                                    if (value instanceof String) {
                                        bundle.putString(key, String.valueOf(value));
                                    } else if (value instanceof Long) {
                                        bundle.putLong(key, Long.valueOf(value.toString()));
                                    } else if (value instanceof Integer) {
                                        bundle.putInt(key, Integer.valueOf(value.toString()));
                                    } else if (value instanceof Boolean) {
                                        bundle.putBoolean(key, Boolean.valueOf(value.toString()));
                                    }
                                }
                            }
                        }

                        // No context type check is needed here, since the fragment itself opens
                        // the page.
                        fragment.openPageForResult(targetClass, bundle, requestCode);
                    }

                    return "200";
                } else {
                    return "20003";
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return "20004";
            } catch (JSONException e) {
                e.printStackTrace();
                return e.toString();
            }
        }
        return "20001";
    }

    /**
     * Opens the customer chat for the current user, optionally with a product card; a null
     * activity does nothing and a logged-out user gets the login prompt instead.
     */
    public static void startCustomerChat(final Activity activity, final GoodsData goods, final String url) {
        if (activity == null) return;
        // Logged-in state is checked before user data, so a logged-in user whose data is missing
        // still reaches chat under the generic name and a device-based id.
        if (!PreferenceStore.isLoggedIn()) {
            showLoginTip(activity);
            return;
        }
        String name;
        String id;

        UserData userData = PreferenceStore.getUserData();
        // Without user data the chat id comes from the device: from DeviceInfo when allowed,
        // otherwise "0".
        if (userData == null) {
            final String[] deviceId = new String[1];
            // From Android 6.0 on, reading the device id needs a runtime grant; the request needs
            // a FragmentActivity, and any other activity type falls back to "0" at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity instanceof android.support.v4.app.FragmentActivity) {
                    PermissionRequest request = new PermissionRequest((android.support.v4.app.FragmentActivity) activity);
                    // The reply comes later, so each callback opens the chat itself: granted uses
                    // the real device id, and denied or never-ask uses "0".
                    request.request(ApiConstants.REQUIRED_PERMISSIONS, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            deviceId[0] = DeviceInfo.getDeviceId(activity);
                            openChat(activity, goods, url, "android用户", deviceId[0]);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            deviceId[0] = "0";
                            openChat(activity, goods, url, "android用户", deviceId[0]);
                        }

                        @Override
                        public void onNeverAskAgain(List<String> neverAskPermissions) {
                            deviceId[0] = "0";
                            openChat(activity, goods, url, "android用户", deviceId[0]);
                        }
                    });
                    // Returning here keeps the synchronous openChat at the end from also running,
                    // which would open chat twice.
                    return;
                } else {
                    deviceId[0] = "0";
                }
            } else {
                // Below Android 6.0 permissions are granted at install, so the device id is read
                // directly.
                deviceId[0] = DeviceInfo.getDeviceId(activity);
            }
            id = deviceId[0];

            name = "android用户";
        } else {
            name = userData.getName();
            id = userData.getId();
        }

        openChat(activity, goods, url, name, id);
    }

    /**
     * Starts the chat SDK session under the given name and id, first setting up the product card
     * shown in the conversation.
     */
    private static void openChat(Activity activity, GoodsData goods, String url, String name, String id) {
        KfStartHelper moorManager = new KfStartHelper(activity);

        // The card is cleared every time so a card from an earlier product does not appear when
        // goods is null.
        moorManager.clearCard();
        if (goods != null) {
            try {
                // Both prices get the currency symbol string in front, and the page url is
                // URL-encoded as UTF-8; a null url or any other exception is caught, so chat still
                // opens just without a card.
                moorManager.setCard(new CardInfo(goods.getImg(),
                        goods.getName(),
                        activity.getString(R.string.RMB_one) + goods.getMarketPrice(),
                        activity.getString(R.string.RMB_one) + goods.getShopPrice(), URLEncoder.encode(url, "utf-8")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        moorManager.initSdkChat("YOUR_ACCESS_ID", name, id);
    }

    /**
     * Same as callCustomerService with no number, so the default service line is used.
     */
    public static void callService(final android.support.v4.app.FragmentActivity activity) {

        callCustomerService(activity, null);
    }

    /**
     * Asks for confirmation before dialing; logged-out users get the login prompt and no dialog.
     */
    public static void callCustomerService(final android.support.v4.app.FragmentActivity activity, String customerPhone) {

        if (!PreferenceStore.isLoggedIn()) {
            showLoginTip(activity);
            return;
        }

        final String service;

        // An empty or null number falls back to the fixed service line.
        if (TextUtils.isEmpty(customerPhone)) {
            service = "400-0000000";
        } else {
            service = customerPhone;
        }

        // The left button only closes the dialog; the right one starts the call, with a permission
        // check on newer Android.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent("您确定拨打客服电话吗？");
        dialog.setLeftText("取消");
        dialog.setOnLeftClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
                dialog.dismiss();
            }
        });
        dialog.setRightText("确定");
        dialog.setOnRightClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // ACTION_CALL dials at once without the dialer screen, which is why CALL_PHONE
                // must be granted first; the intent is built here and captured by the permission
                // callbacks.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service));
                // On Android 6.0 and later both permissions are requested at runtime; below that
                // they were granted at install and the call starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionRequest request = new PermissionRequest(activity);
                    request.request(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            activity.startActivity(intent);

                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // On denial a second dialog offers to open this app's system settings
                            // page so the user can grant the permissions there.
                            final ConfirmDialog dialog1 = new ConfirmDialog(activity);
                            dialog1.setContent(R.string.notifyMsg);
                            dialog1.setLeftText(R.string.cancel);
                            dialog1.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.setRightText(R.string.setting);
                            dialog1.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    // The package: URI aims ACTION_APPLICATION_DETAILS_SETTINGS at
                                    // this app rather than the general settings list.
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivity(intent);

                                }
                            });
                            dialog1.show();
                        }

                        @Override
                        public void onNeverAskAgain(List<String> neverAskPermissions) {
                            // Never-ask-again gets the same settings dialog, because the system
                            // will no longer show the permission prompt.
                            final ConfirmDialog dialog1 = new ConfirmDialog(activity);
                            dialog1.setContent(R.string.notifyMsg);
                            dialog1.setLeftText(R.string.cancel);
                            dialog1.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.setRightText(R.string.setting);
                            dialog1.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivity(intent);

                                }
                            });
                            dialog1.show();
                        }
                    });
                } else {
                    // Pre-6.0 path: install-time permissions already cover CALL_PHONE.
                    activity.startActivity(intent);
                }

            }
        });

        dialog.show();
    }

    /**
     * Same confirm, permission and settings flow as callCustomerService, but the prompt text and
     * the number come from the caller and there is no default number.
     */
    public static void showCallDialog(final android.support.v4.app.FragmentActivity activity, String notice, final String phone) {

        if (!PreferenceStore.isLoggedIn()) {
            showLoginTip(activity);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent(notice);
        dialog.setLeftText("取消");
        dialog.setOnLeftClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
                dialog.dismiss();
            }
        });
        dialog.setRightText("确定");
        dialog.setOnRightClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // An empty phone still builds a "tel:" intent, since this method has no fallback.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionRequest request = new PermissionRequest(activity);
                    request.request(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            activity.startActivity(intent);

                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            final ConfirmDialog dialog1 = new ConfirmDialog(activity);
                            dialog1.setContent(R.string.notifyMsg);
                            dialog1.setLeftText(R.string.cancel);
                            dialog1.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.setRightText(R.string.setting);
                            dialog1.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivity(intent);

                                }
                            });
                            dialog1.show();
                        }

                        @Override
                        public void onNeverAskAgain(List<String> neverAskPermissions) {
                            final ConfirmDialog dialog1 = new ConfirmDialog(activity);
                            dialog1.setContent(R.string.notifyMsg);
                            dialog1.setLeftText(R.string.cancel);
                            dialog1.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.setRightText(R.string.setting);
                            dialog1.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivity(intent);

                                }
                            });
                            dialog1.show();
                        }
                    });
                } else {
                    activity.startActivity(intent);
                }

            }
        });

        dialog.show();
    }

    /*
     * 优惠劵
     */
    private static void requestCoupon(final Context context, HashMap<String, Object> params) {
        // The loading dialog is shown before the request and dismissed first in both callbacks, so
        // it never outlives the reply.
        LoadingDialogUtil.showLoading(context, true);
        Object[] paramsArray = new Object[]{
                params
        };
        // The parameter map is wrapped as the single element of the argument array sent with the
        // GetCouponForActive call.
        ApiClient.request(ApiConstants.COUPON_API, "GetCouponForActive", paramsArray, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                ImageResult result;
                try {

                    // Parsed with the JSON library whose JSONException is caught below; any other
                    // failure, such as a null data field, is only logged.
                    result = JsonUtils2.fromJson(response, ImageResult.class);

                    // An error value of 0 means success; other values go to handleErrorCode, which
                    // can send the user to login.
                    if (CommonUtils.isZero(result.error)) {
                        String imgUrl = result.getData().getTipImg();
                        // A tip image wins: TipPopActivity shows it at a 0.78 ratio with download
                        // off, and overridePendingTransition(0, 0) removes the open animation.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_tip_url", imgUrl);
                            bundle.putFloat("extra_ratio", 0.78f);
                            bundle.putBoolean("extra_download", false);
                            ((BaseActivity) context).navigateTo(TipPopActivity.class, bundle);
                            ((BaseActivity) context).overridePendingTransition(0, 0);
                        } else {
                            // Without a tip image, the image from the response is handled as a
                            // banner again; if that image also has an active id, another coupon
                            // request follows.
                            handleBannerClick(context, result.getData().getImg());
                        }

                    } else {
                        handleErrorCode(context, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    // Malformed response text gets a toast from the not_json string resource.
                    showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Throwable err) {
                // Request failures go to handleRequestError, which may open the update screen or
                // show the no-network toast.
                LoadingDialogUtil.dismissLoading();
                handleRequestError(context, err);
            }
        });
    }

    /**
     * Turns a cent amount into a two-decimal string: 1205 gives 12 and 5, printed as "12.05"; null
     * gives "0.00".
     */
    public static String formatPrice(Integer price) {
        if (price != null) {
            int temp = price;
            Integer formatDecimal = temp % 100;
            Integer formatInteger = temp / 100;
            // Remainders under 10 get a leading zero so 1205 prints "12.05", not "12.5".
            return formatInteger + "." + (formatDecimal < 10 ? "0" + formatDecimal : formatDecimal);
        } else {
            return "0.00";
        }

    }

    /**
     * Returns "" when the clipboard service is missing or holds no text, never null.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        return (cm != null && cm.getText() != null) ? cm.getText().toString() : "";
    }

    public static void copyToClipboard(String txt, Context context) {
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // The text is trimmed before copying, so leading and trailing spaces are not kept.
        clip.setText(txt.trim());
    }

    /**
     * 获取屏幕显示区域的宽度 px
     *
     * @param activity 当前页面
     * @return 显示区域宽
     */
    public static int getDisplayWidth(Activity activity) {
        // Reads the default display's size from the window manager on every call instead of using
        // the cached metrics.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * True only when user data is present and its self value is exactly 1.
     */
    public static boolean isSelfUser(UserData userData) {
        if (userData == null) {
            return false;
        }
        return userData.getSelf() == 1;
    }

    public static boolean isErrorCode(String code) {

        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // Only the exact strings "-1" and "-2" count; "-3", " -1" and empty text all give false.
        List<String> list = Arrays.asList("-1", "-2");
        return list.contains(code);
    }

    /**
     * 显示消息提示框
     *
     * @param context 上下文
     * @param text    消息内容
     */
    public static void showToast(Context context, String text) {
        // Nothing is shown for a null context or empty text; the context passed in is otherwise
        // unused, since the toast is built on the application instance.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // A custom view from toast_layout replaces the default, and its tvToast text view carries
        // the message.
        Toast toast = new Toast(MyApplication.getInstance());
        View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_layout, null);
        TextView toastText = (TextView) rootView.findViewById(R.id.tvToast);
        toastText.setText(text);
        toast.setView(rootView);
        // Centered on screen and moved 100 px down along the y axis.
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }

    public static void redirectToLogin(Context context, String msg) {
        showToast(context, msg);
        // Logging out posts LoginStateEvent, on which screens reload; an already logged-out user is not
        // logged out again, or a reload that asks for login again would never end.
        if (PreferenceStore.isLoggedIn()) {
            PreferenceStore.logout();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).navigateTo(LoginActivity.class);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Finds the running process entry whose pid matches this process and returns its name.
     */
    public static String getCurrentProcessName(Context context) {
        int p = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection ConstantConditions
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
            if (appProcess.pid == p) {
                return appProcess.processName;
            }
        }
        // Null when no entry matches, so callers must check for it.
        return null;
    }

    /**
     * Server replies use error 0 for success; isSuccess forwards here.
     */
    public static boolean isZero(int error) {
        return error == 0;
    }

    // Other names under which the callers use the members of this class.
    public static boolean isSuccess(int error) {
        return isZero(error);
    }

    /**
     * Alias of showLoginTip: toast, logout if logged in, then the login screen.
     */
    public static void toLogin(Context context) {
        showLoginTip(context);
    }

    /**
     * Alias of handleErrorCode; showError below is another one.
     */
    public static void handleError(Context context, int code, String msg) {
        handleErrorCode(context, code, msg);
    }

    public static void showError(Context context, int code, String msg) {
        handleErrorCode(context, code, msg);
    }

    /**
     * Alias of handleRequestError; showNetworkError below is another one.
     */
    public static void handleError(Context context, Throwable t) {
        handleRequestError(context, t);
    }

    public static void showNetworkError(Context context, Throwable t) {
        handleRequestError(context, t);
    }

    /**
     * Alias of dpToPx, with the same rounding.
     */
    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        //判断app是否安装
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // packageInfo stays null and false is returned after logging.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("手机没有安装" + packageName);
        }

        return packageInfo != null;
    }

    /**
     * 错误码处理
     *
     * @param context 上下文
     * @param code    错误码
     * @param msg     错误提示
     */
    public static void handleErrorCode(Context context, int code, String msg) {

        // Code 100001 sends the user to login with the server's message; every other code just
        // shows the message as a toast.
        if (code == 100001) {
            //需要登录
            redirectToLogin(context, msg);
        } else {
            showToast(context, msg);
        }
    }

    /**
     * t must not be null, since both its message and toString are read.
     */
    public static void handleRequestError(Context context, Throwable t) {

        String errorMsg = t.getMessage();
        // Only failures whose message starts with "Wrong Response:" carry a server JSON body; the
        // prefix is removed and the rest parsed.
        if (errorMsg != null && errorMsg.startsWith("Wrong Response:")) {
            String msgJson = errorMsg.replace("Wrong Response:", "");

            JsonValidator jsonValidator = new JsonValidator();
            // A body that is not valid JSON ends handling here, without the no-network check
            // below.
            if (!jsonValidator.isValid(msgJson)) {
                return;
            }

            try {
                // Once the update screen has been shown, such failures return early, which also
                // skips the no-network toast.
                if (versionDialogShown) {
                    return;
                }
                BaseBean errorBean = JsonUtils2.fromJson(msgJson, BaseBean.class);
                // Only error 100002 leads to the download screen; other error values fall through
                // to the no-network check.
                if (errorBean != null && errorBean.error == 100002) {
                    // 有新版本, 需要更新
                    String dataJson = JsonUtils2.getField(msgJson, "data");
                    if (!jsonValidator.isValid(dataJson)) return;
                    // The data field is read as raw JSON text and parsed into CheckBean, whose
                    // version data supplies the update details.
                    CheckBean versonJson = JsonUtils2.fromJson(dataJson, CheckBean.class);
                    if (versonJson != null) {
                        VersonData versonData = versonJson.getVersonData();
                        // A missing url, version data or context means no screen opens, and the
                        // flag stays false so a later reply can try again.
                        if (versonData != null && context != null && !TextUtils.isEmpty(versonData.getUrl())) {
                            Intent intent = new Intent(context, DownloadActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_app_level", versonData.getLevel());
                            bundle.putString("extra_app_url", versonData.getUrl());
                            bundle.putString("extra_app_tip", versonData.getContent());
                            bundle.putString("extra_verson", versonData.getVersion());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // Set only after startActivity succeeds, so the download screen opens
                            // at most once per process.
                            versionDialogShown = true;

                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The no-network toast depends on the exception's text containing that phrase; other
        // failures show nothing.
        if (t.toString().contains("无网络")) {
            showToast(context, "无网络连接");
        }
    }
}
