/*
 * Thin static wrappers that forward user registration, account updates and page properties to the
 * MAN analytics service obtained from MANServiceProvider on every call.
 */
package com.zallefen.wst.util;

import com.alibaba.sdk.android.man.MANServiceProvider;

import java.util.Map;

/**
 * 统计工具类
 */
public class AnalyticsUtil {

    /**
     * 用户注册
     */
    public static void registerUser(String userId) {
        MANServiceProvider.getService().getMANAnalytics().userRegister(userId);
    }

    public static void updateAccount(String userId, String account) {
        // 更新用户账号
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount(userId, account);
    }

    /**
     * 用户登出
     */
    public static void resetUserAccount() {
        // Logout is reported as an account update with an empty user id and an empty account, not
        // as a separate call.
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
    }

    /**
     * 更新统计页面的自率属性
     */
    public static void updatePageProps(Map<String, String> pageAttribute) {
        MANServiceProvider.getService().getMANPageHitHelper().updatePageProperties(pageAttribute);
    }
}
