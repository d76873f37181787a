/*
 * Shared animation helpers used by views.
 */
package com.zallefen.wst.util;

import android.view.animation.Interpolator;

public class AnimUtil {
    public static final Interpolator fastOutSlowIn = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    /**
     * Rounds to the nearest int: lerp(0, 10, 0.25f) is 0 + round(2.5) = 3.
     */
    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
