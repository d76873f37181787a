/*
 * Reads every row of the media store's external images table, newest added first, and groups the
 * file paths by folder display name into ImageBucket lists cached in the one shared instance. init
 * must run before the first getImageBuckets, since the query goes through the stored context;
 * later calls return the same cached list until refresh is true.
 */
package com.zallefen.wst.gallery.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zallefen.wst.bean.ImageBucket;
import com.zallefen.wst.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's pictures from the media store, grouped by folder (bucket), newest first.
 */
public class ImageFetcher {
    private static ImageFetcher instance;
    private Context context;
    private ArrayList<ImageBucket> buckets;

    public static synchronized ImageFetcher getInstance() {
        if (instance == null) {
            instance = new ImageFetcher();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context lets the singleton outlive the activity that called
        // init.
        this.context = context.getApplicationContext();
    }

    /**
     * The folders with their pictures; read again from the media store when refresh is true or
     * on the first call.
     */
    public ArrayList<ImageBucket> getImageBuckets(boolean refresh) {
        if (buckets != null && !refresh) {
            return buckets;
        }
        // Insertion order is kept, so with rows sorted newest first each folder sits at the place
        // of its newest picture and its pictures stay newest first; folders sharing a display name
        // end up merged into one bucket.
        Map<String, ImageBucket> byName = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketName = cursor.getString(1);
                ImageBucket bucket = byName.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<>();
                    byName.put(bucketName, bucket);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(cursor.getString(0));
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        buckets = new ArrayList<>(byName.values());
        return buckets;
    }
}
