/*
 * Forwards a click to onNoDoubleClick only when more than three seconds have passed since the last
 * forwarded click. Faster clicks are logged and dropped.
 */
package com.zallefen.wst.callback;

import android.view.View;

import com.zallefen.wst.util.LogUtils;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于3000毫秒
    private static final long MIN_CLICK_DELAY_TIME = 3 * 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click passes. Dropped clicks don't move the
        // timer: after a click accepted at 0 s, clicks at 2.5 s and 3.5 s give drop, then pass.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        } else {
            LogUtils.debug("NoDoubleListener","点击过快");
        }
    }

    protected abstract void onNoDoubleClick(View v);

}
