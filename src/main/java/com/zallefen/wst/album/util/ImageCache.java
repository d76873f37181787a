/*
 * Keeps decoded thumbnails keyed by picture path in two tiers: an in-process LRU map limited by
 * byte size, and JPEG files in a "thumbnails" folder under the app cache directory. The first
 * getInstance call builds the single shared instance. The memory and disk methods do not call each
 * other, so a bitmap read from disk stays out of memory unless the caller puts it there.
 */
package com.zallefen.wst.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Album thumbnails by picture path: in memory (an eighth of the app's memory) and as files in
 * the app's cache folder.
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> memory;
    private final File diskDir;

    private ImageCache(Context context) {
        // The limit is in bytes because sizeOf reports bitmap bytes. With a 256 MB heap limit the
        // cache holds 32 MB, which is about eight 1000×1000 ARGB_8888 bitmaps of 4,000,000 bytes
        // each.
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        diskDir = new File(context.getCacheDir(), "thumbnails");
        diskDir.mkdirs();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context's cache directory is used, and the first caller's
            // context decides it.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap getBitmapFromMemory(String path) {
        return memory.get(path);
    }

    public void putBitmapToMemory(String path, Bitmap bitmap) {
        memory.put(path, bitmap);
    }

    public Bitmap getBitmapFromDisk(String path) {
        File file = diskFile(path);
        // Returns null when no file exists, and decodeFile also yields null for data it cannot
        // decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void putBitmapToDisk(String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(diskFile(path));
            // Overwrites any earlier file for this path, and JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File diskFile(String path) {
        // The path "abc" hashes to 96354, which gives the file name 17862_3. A negative hash
        // prints as eight hex digits with no sign.
        return new File(diskDir, Integer.toHexString(path.hashCode()) + "_" + path.length());
    }
}
