/*
 * Lets the user rate a product from an order, write text (with a live count shown out of 200),
 * attach photos from the camera or the album, and send the comment to the server. handleArguments
 * reads the order id, comment id and goods. prepareContext shows the product image, and when a
 * comment id is present loadCommentDetail fetches the existing comment; ImageCompressTask then
 * saves each of its images locally, and the handler counts the saves down. selectedImages is
 * shared by the grid adapter, the picker and preview results, and the upload. saveComment fills
 * params, UploadImagesTask turns each selected image into bytes, and submitComment posts
 * everything, finishing with RESULT_OK on success.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ImageGridAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentDetailData;
import com.zallefen.wst.bean.CommentDetailResult;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PhotoPickerDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.BitmapCache;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentEditActivity extends BaseActivity {

    /**
     * Backs the image grid: camera shots and downloaded images are appended, while album and
     * preview results replace the whole list. adapter.setImages is called again after every
     * change, and UploadImagesTask reads this list when saving.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Set just before the camera is launched and read back when request 1001 returns, so it must
     * still hold the same path at that point.
     */
    private String photoPath;
    /**
     * An empty commentId means a new comment. A non-empty one makes prepareContext load the
     * existing comment, and it is sent as comment_id.
     */
    private String orderId, commentId;
    public RecyclerView recyclerView;
    public ImageGridAdapter adapter;
    private View headerView, footerView;
    private RatingBar ratingBar;
    private EditText contentEdit;
    private TextView inputCountView;
    private CheckBox anonymousCheckBox;
    private GoodsData goods;
    /**
     * One map reused across saves. Keys from an earlier attempt stay in it, which is why
     * saveComment removes img_url when there are no images.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private SimpleDraweeView productImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    public void prepareContext(Context context) {
        // The extras may carry no goods. An empty GoodsData keeps the getImg call here and the
        // later getId call in saveComment from hitting null.
        if (goods == null) {
            goods = new GoodsData();
        }
        // productImage is assigned in initViews, so initViews must already have run when this is
        // reached.
        ImageLoader.getInstance(this).display(productImage, goods.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);

        // Only an existing comment is loaded; a new comment starts empty.
        if (!TextUtils.isEmpty(commentId)) {
            loadCommentDetail();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            orderId = arguments.getString("extra_order_id");
            commentId = arguments.getString("extra_comment_id");
            goods = (GoodsData) arguments.getSerializable("extra_goods");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.evaluate));
        // The title-bar commit saves with type "0", while the save offered on back press uses "1".
        getTitleBar().setRightButton(getString(R.string.commit), v -> {
            float score = ratingBar.getRating();
            saveComment("0");
        });

        recyclerView = findView(R.id.recyclerView);
        // Three columns. The cast to LinearLayoutManager compiles because GridLayoutManager
        // extends it.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ImageGridAdapter(this);
        // The RecyclerView gets the adapter's header/footer wrapper, so the header and footer
        // added at the end of initViews appear around the image cells.
        recyclerView.setAdapter(adapter.getHeaderFooterAdapter());

        adapter.setOnImageActionListener(new ImageGridAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(int position) {
                // A position at or past the image count is the add cell. For example, with 2
                // images, position 2 opens the picker, while positions 0 and 1 open the preview.
                if (position >= selectedImages.size()) {
                    requestPermissionThenPick();
                } else {
                    Intent intent = new Intent(CommentEditActivity.this, GalleryAllFileActivity.class);
                    intent.putExtra("extra_select_bitmap", selectedImages);
                    intent.putExtra("extra_image_index", position);
                    intent.putExtra("extra_photo_delete", true);
                    // The preview receives the current count as its limit and can delete images.
                    // Its result comes back as request 1000.
                    intent.putExtra("max_album_count", selectedImages.size());
                    startActivityForResult(intent, 1000);
                }
            }

            @Override
            public void onCleanClick(int position) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(CommentEditActivity.this);
                confirmDialog.setContent(getString(R.string.tip_delete_picture));
                confirmDialog.setLeftText(getString(R.string.cancel));
                confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setRightText(getString(R.string.sure));
                confirmDialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // Removes by the index the adapter reported, then rebinds the grid so
                        // later positions shift down.
                        selectedImages.remove(position);
                        adapter.setImages(selectedImages);
                    }
                });
                confirmDialog.show();
            }
        });

        // Inflated against recyclerView without attaching (false), so layout params are resolved
        // for the list. The adapter attaches the views later through addHeaderView and
        // addFooterView.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_comment_edit, recyclerView, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_comment_edit, recyclerView, false);

        // The header holds the rating, product image, text box and counter. The footer holds only
        // the anonymous checkbox.
        ratingBar = headerView.findViewById(R.id.ratingBar);
        productImage = headerView.findViewById(R.id.ivPic);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        contentEdit = headerView.findViewById(R.id.etContent);
        inputCountView = headerView.findViewById(R.id.tvInputCount);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text. For example, 15 characters shows "15/200".
                String inputStr = contentEdit.getText().toString();
                inputCountView.setText(inputStr.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //解决EditText在列表中上下滑动冲突问题
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits. When the finger lifts, interception
                // is handed back so the list can scroll again.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and the keyboard.
                return false;
            }
        });

        anonymousCheckBox = footerView.findViewById(R.id.cbSelect);

        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 检查权限
     */
    private void requestPermissionThenPick() {
        // Runtime permissions exist only from Android M. Below that they are granted at install,
        // so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest request = new PermissionRequest(this);
            request.request(ApiConstants.PHOTO_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    showPhotoPicker();
                }

                @Override
                public void onNeverAskAgain(List<String> list) {
                    // Both the never-ask-again and the denied cases show the same dialog, whose
                    // right button opens this app's settings page.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(CommentEditActivity.this);
                    confirmDialog.setContent(R.string.notifyMsg);
                    confirmDialog.setLeftText(R.string.cancel);
                    confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setRightText(R.string.setting);
                    confirmDialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // The "package:" URI points the app-details settings screen at this
                            // app.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                }

                @Override
                public void onDenied(List<String> list) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(CommentEditActivity.this);
                    confirmDialog.setContent(R.string.notifyMsg);
                    confirmDialog.setLeftText(R.string.cancel);
                    confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setRightText(R.string.setting);
                    confirmDialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else {
            showPhotoPicker();
        }
    }

    private void showPhotoPicker() {
        final PhotoPickerDialog photoPickerDialog = new PhotoPickerDialog(CommentEditActivity.this);
        photoPickerDialog.setCameraListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // Each camera launch gets a fresh target file, and its path is kept for
                // onActivityResult.
                photoPath = FileUtils.createPhotoPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                Uri uri;
                File file = new File(photoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(CommentEditActivity.this,
                            getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1001);
            }
        });
        photoPickerDialog.setAlbumListener(new SimpleCallback() {
            @Override
            public void onDone() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_select_bitmap", selectedImages);
                // The album is capped at 6 and receives the current selection, and its result
                // comes back as request 1002.
                bundle.putInt("max_album_count", 6);
                navigateForResult(AlbumActivity.class, bundle, 1002);
            }
        });
        photoPickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so a cancelled camera shot adds nothing to the list.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1001) {
                //获得图片
                Bitmap bm = ImageUtils.decodeBitmap(CommentEditActivity.this, photoPath);
                try {
                    // Reads the EXIF orientation and rewrites the file upright, so later decoding
                    // and compression of this path need no EXIF handling. Both bitmaps are
                    // recycled once the file is saved.
                    ExifInterface exif = new ExifInterface(photoPath);
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap rotated = ImageUtils.rotateBitmap(bm, orientation);
                    ImageUtils.saveBitmap(new File(photoPath), rotated);
                    if (bm != null) {
                        bm.recycle();
                    }
                    if (rotated != null) {
                        rotated.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ImageItem item = new ImageItem();
                item.setImagePath(photoPath);
                item.setSelected(true);
                selectedImages.add(item);
                adapter.setImages(selectedImages);

            } else if (requestCode == 1002) {
                // The album result replaces the whole list. data is read without a null check
                // here.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                adapter.setImages(selectedImages);
            } else if (requestCode == 1000) {
                // The preview may have deleted images. The list is replaced only when a list came
                // back.
                ArrayList<ImageItem> previewImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (previewImages != null) {
                    selectedImages = previewImages;
                    adapter.setImages(selectedImages);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The save prompt appears only if the trimmed text is non-empty or images are attached.
        // Otherwise back works as usual.
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim()) || !CollectionUtils.isEmpty(selectedImages)) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(getString(R.string.tip_if_save));
            confirmDialog.setLeftText(getString(R.string.not_save));
            confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    confirmDialog.dismiss();
                    finish();
                }
            });
            confirmDialog.setRightText(getString(R.string.save));
            confirmDialog.setOnRightClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    // Saves with type "1". The screen closes only through submitComment's success
                    // path, so a failed save leaves the user on this page.
                    saveComment("1");
                }
            });
            confirmDialog.show();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Counts down finished downloads. Every ImageCompressTask posts a message, failed or not. When
     * the count reaches zero, the list is shown once and loading is dismissed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message counts as one finished task, whatever its content. pendingImageCount
            // is set in loadCommentDetail before any task starts. For example, with 3 images, the
            // third message rebinds the grid and dismisses loading.
            pendingImageCount--;
            if (pendingImageCount == 0) {
                if (!CollectionUtils.isEmpty(selectedImages)) {
                    adapter.setImages(selectedImages);
                }
                LoadingDialogUtil.dismissLoading();
            }
        }
    };

    //评论详情
    public void loadCommentDetail() {
        LoadingDialogUtil.showLoading(CommentEditActivity.this, true);
        Object[] objects = {commentId};
        ApiClient.request(ApiConstants.COMMENT_URL, "getCommentDetail", objects, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable cause) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(CommentEditActivity.this, cause);
            }

            @Override
            public void onSuccess(String data, Object[] extraData) {
                LoadingDialogUtil.dismissLoading();
                try {
                    CommentDetailResult result = JsonUtils2.parseObject(data, CommentDetailResult.class);
                    // A parsed result with a failing error code goes to handleErrorCode instead of
                    // filling the form.
                    if (CommonUtils.isSuccess(result.error)) {
                        CommentDetailData data1 = result.getData();
                        if (data1 != null) {
                            CommentBean bean = data1.getComment();
                            if (bean != null) {
                                contentEdit.setText(bean.getContent());
                                ArrayList<ImageData> images = bean.getImgs();
                                if (!CollectionUtils.isEmpty(images)) {
                                    // Set to the total before the tasks start, so the handler only
                                    // reaches zero after each task has reported once.
                                    pendingImageCount = images.size();
                                    for (ImageData item : images) {
                                        // One task per image. Plain execute runs AsyncTasks one
                                        // after another on the default serial executor.
                                        new ImageCompressTask().execute(item.getImg());
                                    }
                                }
                            }
                        }

                    } else {
                        CommonUtils.handleErrorCode(CommentEditActivity.this, result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Number of downloaded images not yet reported to the handler.
     */
    private int pendingImageCount;

    //下载评论图片并保存到本地
    private class ImageCompressTask extends AsyncTask<String, Void, ImageItem> {

        @Override
        protected ImageItem doInBackground(String... strings) {
            String path = strings[0];
            ImageItem result = null;
            // A null bitmap leaves the result null, which onPostExecute still counts.
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(path);
            if (bitmap != null) {
                // current millis plus a random value from 0 to 100 is a double, so the name gets a
                // fractional part; two saves in the same millisecond are unlikely to share it.
                String suffix = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
                String filePath = FileUtils.saveBitmap(bitmap, FileUtils.getImageDir(), suffix);
                // An empty path means the save failed, and no item is created.
                if (!TextUtils.isEmpty(filePath)) {
                    result = new ImageItem();
                    result.setImagePath(filePath);
                    result.setSelected(true);
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows loading. The handler dismisses it once every task has reported.
            LoadingDialogUtil.showLoading(CommentEditActivity.this, true);
        }

        @Override
        protected void onPostExecute(ImageItem imageItem) {
            super.onPostExecute(imageItem);
            // Both branches post a message so the countdown reaches zero even when some images
            // fail. The failure branch also dismisses loading at once.
            if (imageItem != null) {
                selectedImages.add(imageItem);
                handler.sendEmptyMessage(0);
            } else {
                LoadingDialogUtil.dismissLoading();
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void saveComment(String type) {
        // comment_type is always "0". The caller's choice travels in "type".
        params.put("comment_type", "0");
        params.put("content", contentEdit.getText().toString().trim());
        params.put("comment_rank", String.valueOf(ratingBar.getRating()));
        params.put("order_id", orderId);
        // goods is non-null here because prepareContext replaces a missing goods with an empty
        // one.
        params.put("goods_id", goods.getId());
        // Null for a new comment.
        params.put("comment_id", commentId);
        params.put("type", type);
        if (anonymousCheckBox.isChecked()) {
            params.put("is_unname", "1");
        } else {
            params.put("is_unname", "0");
        }

        // With images, the upload task runs and calls submitComment when it finishes. Without
        // images, any img_url left from an earlier attempt is removed first.
        if (!CollectionUtils.isEmpty(selectedImages)) {
            new UploadImagesTask().execute();
        } else {
            params.remove("img_url");
            submitComment();
        }
    }

    private class UploadImagesTask extends AsyncTask<Void, Void, ArrayList<byte[]>> {

        @Override
        protected ArrayList<byte[]> doInBackground(Void... voids) {
            ArrayList<byte[]> imgByteArray = new ArrayList<>();
            // Reads selectedImages on a background thread. Each image yields one byte array, in
            // the same order as the list.
            for (int i = 0; i < selectedImages.size(); i++) {
                String imgUrl = selectedImages.get(i).getImagePath();
                // Each image is compressed, saved as a new file in the image directory, and read
                // back as bytes.
                Bitmap bm = ImageUtils.getCompressedBitmap(imgUrl);
                String suffix = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
                String filePath = FileUtils.saveBitmap(bm, FileUtils.getImageDir(), suffix);
                byte[] bitmapBytes = ImageUtils.fileToBytes(filePath);
                imgByteArray.add(bitmapBytes);
            }
            return imgByteArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtil.showLoading(CommentEditActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<byte[]> imgByteArray) {
            super.onPostExecute(imgByteArray);
            // The byte arrays are sent under img_url together with the other fields.
            params.put("img_url", imgByteArray);
            submitComment();
        }
    }

    //提交评论
    public void submitComment() {
        LoadingDialogUtil.showLoading(CommentEditActivity.this, true);
        Object[] objects = {params, 0, 1};
        ApiClient.request(ApiConstants.COMMENT_URL, "addComment", objects, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable cause) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(CommentEditActivity.this, cause);
            }

            @Override
            public void onSuccess(String data, Object[] extraData) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(data, BaseBean.class);
                    if (CommonUtils.isSuccess(bean.error)) {
                        showToast(getString(R.string.handle_success));
                        // Clears the image directory where this screen saved downloaded and
                        // compressed copies, then returns RESULT_OK to the caller.
                        FileUtils.deleteDir(FileUtils.getImageDir());
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        CommonUtils.handleErrorCode(CommentEditActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
