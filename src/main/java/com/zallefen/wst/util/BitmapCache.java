package com.zallefen.wst.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures decoded for upload, kept in memory by path (an eighth of the app's memory).
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The picture at path, decoded by ImageUtils.decodeBitmap on first use; null when it cannot
     * be read.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = ImageUtils.decodeBitmap(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
