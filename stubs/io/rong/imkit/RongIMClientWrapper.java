// Stand-in for RongCloud IMKit 2.x (not served): IMKit's entry to the client's listeners.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
