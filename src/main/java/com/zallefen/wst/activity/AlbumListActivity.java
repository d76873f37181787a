/*
 * Shows one row per bucket, labelled with its name and image count, and closes with the tapped
 * bucket's images as the result. The bucket list arrives through the intent extras before any view
 * is built.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageBucket;
import com.zallefen.wst.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册: lists the image buckets that AlbumActivity hands over as extra_image_bucketlist. A tap
 * returns that bucket's images as extra_album_list_images.
 */
public class AlbumListActivity extends BaseActivity {

    private ListView albumList;
    /**
     * Starts empty, so a missing extra shows an empty list instead of failing in initData.
     */
    private ArrayList<ImageBucket> buckets = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleArguments(Bundle arguments) {
        if (arguments != null && arguments.getSerializable("extra_image_bucketlist") != null) {
            // handleArguments runs before initData, so the list is in place by the time the rows
            // are built.
            buckets = (ArrayList<ImageBucket>) arguments.getSerializable("extra_image_bucketlist");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.choose_album));
        albumList = findView(R.id.lvAlbum);
    }

    @Override
    public void initData() {
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : buckets) {
            // A bucket with no image list counts as 0; for example, a bucket named X with 12
            // images shows as "X(12)".
            int size = bucket.imageList == null ? 0 : bucket.imageList.size();
            names.add(bucket.bucketName + "(" + size + ")");
        }
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is always a new list, empty when the bucket had none, so the receiver
                // never gets null.
                ArrayList<ImageItem> images = new ArrayList<>();
                if (buckets.get(position).imageList != null) {
                    images.addAll(buckets.get(position).imageList);
                }
                Intent intent = new Intent();
                intent.putExtra("extra_album_list_images", images);
                // RESULT_OK and the images go back to the screen that started this one for a
                // result.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
    }

    @Override
    public void widgetClick(View v) {
    }
}
