// Stand-in for the ArcSoft face detection SDK (not served, a device library): one detected face,
// its box in the image.
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    private final Rect rect;

    public AFD_FSDKFace(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
