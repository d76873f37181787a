// Stand-in for ShareSDK (not served): the signed-in user's data. Sign-in can't be had, so it holds
// no user and every value reads null.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserGender() {
        return get("gender");
    }
}
