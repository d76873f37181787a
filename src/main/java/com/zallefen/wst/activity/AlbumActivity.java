/*
 * Lets the user pick up to maxCount gallery images from a four-column grid, or take a new photo,
 * and returns them as "extra_select_bitmap". prepareContext requests
 * ApiConstants.ALBUM_PERMISSIONS on Android 6.0 and later, then runs LoadImagesTask. That task
 * flattens every ImageFetcher bucket into allImages and flags the caller's preselected images.
 * Grid position 0 starts the camera; other positions open GalleryAllFileActivity, which reports
 * back under code 1000, while the album chooser reports under 1009. A camera result (1001) fixes
 * orientation, registers the photo with MediaStore, appends it to the selection and finishes at
 * once.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.AlbumAdapter;
import com.zallefen.wst.bean.ImageBucket;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.AlbumClosedEvent;
import com.zallefen.wst.gallery.helper.ImageFetcher;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择、预览图片
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    private TextView previewButton;
    private TextView nextButton;
    private RecyclerView albumView;
    private AlbumAdapter adapter;
    /**
     * Shared fetcher obtained and initialised inside LoadImagesTask on the background thread.
     */
    private ImageFetcher imageFetcher;
    /**
     * Starts as the caller's list from handleArguments and is later replaced by the adapter's list
     * through the selection listener. It can be null when the bundle lacks the key, which is why
     * initViews and prepareContext check for null.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Filled by LoadImagesTask; empty until it finishes, so opening the album chooser early passes
     * an empty list.
     */
    private ArrayList<ImageBucket> buckets = new ArrayList<>();
    /**
     * All images of every bucket in one list; code 1009 replaces it with a single album's images.
     */
    private ArrayList<ImageItem> allImages = new ArrayList<>();
    /**
     * 最多选择几张图片
     */
    private int maxCount = 3;

    /**
     * 拍照图片的保存路径
     */
    public String tempPath = "";

    /**
     * Only RESULT_OK is handled. Code 1000 takes the preview screen's selection, clears every flag
     * in allImages, then flags the returned items before passing them to the adapter and the
     * counter. Code 1009 swaps the grid to the chosen album.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                ArrayList<ImageItem> bitmapList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (bitmapList != null) {
                    for (ImageItem image : allImages) {
                        image.setSelected(false);
                    }
                    for (ImageItem image : bitmapList) {
                        image.setSelected(true);
                    }
                    adapter.setSelectedImages(bitmapList);
                    updateSelectedCount(bitmapList.size());
                }
            } else if (requestCode == 1009) {
                allImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_album_list_images");
                adapter.setImages(allImages);
            } else if (requestCode == 1001) {
                // The camera wrote to tempPath through EXTRA_OUTPUT, so the photo is read from
                // that path rather than from data. It is rotated by its EXIF orientation and saved
                // back over the same file, and both bitmaps are recycled afterwards.
                Bitmap bitmap = ImageUtils.decodeBitmap(this, tempPath);
                try {
                    ExifInterface exifInterface = new ExifInterface(tempPath);
                    int degre = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap rotBitmap = ImageUtils.rotateBitmap(bitmap, degre);
                    ImageUtils.saveBitmap(new File(tempPath), rotBitmap);
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    if (null != rotBitmap) {
                        rotBitmap.recycle();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                // Inserts the new photo into the external images table so it appears in the
                // gallery; the bucket id is derived from tempPath's hashCode.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.ImageColumns.TITLE, tempPath);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, tempPath);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, tempPath.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, tempPath);
                values.put("_data", tempPath);
                getApplicationContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // The photo is appended as a selected item to the adapter's current selection, and
                // the combined list is returned immediately without going back through the grid.
                ImageItem item = new ImageItem();
                item.setImagePath(tempPath);
                item.setSelected(true);
                ArrayList<ImageItem> imageItems = adapter.getSelectedImages();
                imageItems.add(item);
                Intent intent = new Intent();
                intent.putExtra("extra_select_bitmap", imageItems);
                setResult(Activity.RESULT_OK, intent);
                AlbumActivity.this.finish();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    /**
     * Clears the adapter's selection, then posts an AlbumClosedEvent with flag true for any
     * subscriber before the default back handling closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.getSelectedImages().size() > 0) {
            adapter.getSelectedImages().clear();
        }

        //初始化标志位
        AlbumClosedEvent event = new AlbumClosedEvent();
        event.flag = true;
        //发射标志位
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }

    /**
     * Next returns the current selection and Preview opens the gallery at index 0 with only the
     * selected images. Both refuse with the choose_picture toast when nothing is selected.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                if (adapter.getSelectedImages().size() == 0) {
                    showToast(getString(R.string.choose_picture));
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_select_bitmap", adapter.getSelectedImages());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btnPreview:
                if (adapter.getSelectedImages().size() == 0) {
                    showToast(getString(R.string.choose_picture));
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_select_bitmap", adapter.getSelectedImages());
                    bundle.putInt("extra_image_index", 0);
                    bundle.putInt("max_album_count", maxCount);
                    navigateForResult(GalleryAllFileActivity.class, bundle, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        previewButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Builds the confirm label from the sure string plus a count; with 2 selected and maxCount 3
     * it ends in "(2/3)".
     */
    private void updateSelectedCount(int count) {
        nextButton.setText(getString(R.string.sure) + "(" + count + "/" + maxCount + ")");
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so any bundle without "max_album_count" sets
     * maxCount to 0 instead of keeping the default of 3.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            selectedImages = (ArrayList<ImageItem>) bundle.getSerializable("extra_select_bitmap");
            maxCount = bundle.getInt("max_album_count");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mContentView) {
        showTitle(getString(R.string.title_all_picture));
        // The right title action opens the album chooser with the current buckets under request
        // code 1009.
        getTitleBar().setRightAction(getString(R.string.choose_album), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_image_bucketlist", buckets);
                navigateForResult(AlbumListActivity.class, bundle, 1009);
            }
        });
        previewButton = (TextView) findViewById(R.id.btnPreview);
        nextButton = (TextView) findViewById(R.id.btnNext);
        albumView = (RecyclerView) findViewById(R.id.gvAlbum);

        // GridLayoutManager is a LinearLayoutManager, so the vertical orientation applies to a
        // four-column grid.
        LinearLayoutManager managerOne = new GridLayoutManager(AlbumActivity.this, 4);
        managerOne.setOrientation(LinearLayoutManager.VERTICAL);
        albumView.setLayoutManager(managerOne);
        adapter = new AlbumAdapter(AlbumActivity.this);
        // Keeps selectedImages pointing at the adapter's live selection so item clicks pass the
        // current state to the preview screen.
        adapter.setOnSelectionChangedListener(new AlbumAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<ImageItem> selectedImages) {
                AlbumActivity.this.selectedImages = selectedImages;
                updateSelectedCount(selectedImages.size());
            }
        });
        adapter.setOnItemClickListener(new AlbumAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Cell 0 is the camera tile, so images are shifted by one in the grid; tapping
                // position 3 opens allImages at index 2.
                if (position == 0) {
                    tempPath = FileUtils.getCameraImagePath();
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    File file = new File(tempPath);
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(AlbumActivity.this, AlbumActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, 1001);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_images", allImages);
                    bundle.putSerializable("extra_select_bitmap", selectedImages);
                    bundle.putInt("extra_image_index", position - 1);
                    bundle.putInt("max_album_count", maxCount);
                    navigateForResult(GalleryAllFileActivity.class, bundle, 1000);
                }
            }
        });
        albumView.setAdapter(adapter.getWrappedAdapter());
        // The caller's selection is applied before the maximum is set on the adapter.
        if (adapter != null && selectedImages != null) {
            adapter.setSelectedImages(selectedImages);
        }
        adapter.setMaxCount(maxCount);
    }

    /**
     * The counter is set before any loading starts so it shows the caller's count at once. Below
     * Android 6.0, images load without a permission request.
     */
    @Override
    public void prepareContext(Context context) {
        updateSelectedCount(selectedImages == null ? 0 : selectedImages.size());
        //Android6.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(ApiConstants.ALBUM_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    new LoadImagesTask().execute();
                }

                // Permanently denied: Cancel closes this screen, while Setting opens the app's
                // system details page and leaves the dialog in place.
                @Override
                public void onNeverAskAgain(List<String> denyPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(AlbumActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                            AlbumActivity.this.finish();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);

                        }
                    });
                    dialog.show();
                }

                // Denied this time: same dialog and outcomes as the never-ask-again case.
                @Override
                public void onDenied(List<String> deniedPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(AlbumActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                            AlbumActivity.this.finish();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);

                        }
                    });
                    dialog.show();
                }

            });
        } else {
            new LoadImagesTask().execute();
        }
    }

    /**
     * The constructor runs on the thread that creates the task, here the UI thread, so the loading
     * dialog appears before background work starts. doInBackground assigns buckets and allImages
     * off the UI thread, and onPostExecute hands allImages to the adapter and closes the dialog
     * back on the UI thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public LoadImagesTask() {
            LoadingDialogUtil.showLoading(AlbumActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            imageFetcher = ImageFetcher.getInstance();
            imageFetcher.init(getApplicationContext());
            buckets = imageFetcher.getImageBuckets(false);
            allImages = new ArrayList<>();
            for (int i = 0; i < buckets.size(); i++) {
                allImages.addAll(buckets.get(i).imageList);
            }
            // Flags are reset on every image before the preselected ones are flagged, so marks
            // from an earlier load do not carry over.
            for (ImageItem image : allImages) {
                image.setSelected(false);
            }
            // 标记已选中的图片
            if (!CollectionUtils.isEmpty(selectedImages)) {
                for (ImageItem image : selectedImages) {
                    image.setSelected(true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setImages(allImages);
            LoadingDialogUtil.dismissLoading();
        }
    }
}
