// Stand-in for Alibaba Mobile Analytics (MAN, not served): an analytics service that can't be had;
// it keeps the current user and page properties on the device and logs them.
package com.alibaba.sdk.android.man;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }

    public static class MANService {
        private final MANAnalytics analytics = new MANAnalytics();
        private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();

        public MANAnalytics getMANAnalytics() {
            return analytics;
        }

        public MANPageHitHelper getMANPageHitHelper() {
            return pageHitHelper;
        }
    }

    public static class MANAnalytics {
        private String userNick = "";
        private String userId = "";

        public void userRegister(String userNick) {
            Log.i("MAN", "register " + userNick);
        }

        /** Empty values mean the user logged out. */
        public void updateUserAccount(String userNick, String userId) {
            this.userNick = userNick;
            this.userId = userId;
            Log.i("MAN", "account " + this.userNick + " " + this.userId);
        }
    }

    public static class MANPageHitHelper {
        private final Map<String, String> pageProperties = new HashMap<>();

        public void updatePageProperties(Map<String, String> properties) {
            pageProperties.putAll(properties);
            Log.i("MAN", "page properties " + pageProperties);
        }
    }
}
