// Stand-in for guo's android_extend image converter (not served): turns a bitmap into NV21 bytes
// (format 2050), the input of the face libraries: a full-size luma plane, then interleaved V and U
// at half size.
package com.guo.android_extend.image;

import android.graphics.Bitmap;

public class ImageConverter {
    public static final int CP_PAF_NV21 = 2050;
    private int width;
    private int height;
    private int format;

    public void initial(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /** Returns false when the bitmap, the format or the buffer doesn't fit what initial set. */
    public boolean convert(Bitmap bitmap, byte[] data) {
        if (format != CP_PAF_NV21 || bitmap.getWidth() != width || bitmap.getHeight() != height
                || data.length < width * height * 3 / 2) {
            return false;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                data[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0 && uv + 1 < data.length) {
                    data[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    data[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return true;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public void destroy() {
        width = 0;
        height = 0;
    }
}
