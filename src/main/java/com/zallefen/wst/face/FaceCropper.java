package com.zallefen.wst.face;

import android.graphics.Rect;

/**
 * Cuts a rectangle out of an image given as pixel rows.
 */
public final class FaceCropper {
    private FaceCropper() {
    }

    /** The pixels of rect, row by row, from an image width pixels wide; rect must lie inside it. */
    public static int[] cropPixels(int[] pixels, int width, Rect rect) {
        int[] cropped = new int[rect.width() * rect.height()];
        for (int row = 0; row < rect.height(); row++) {
            System.arraycopy(pixels, (rect.top + row) * width + rect.left, cropped, row * rect.width(), rect.width());
        }
        return cropped;
    }
}
