/*
 * Shows one image from a URL in a popup, optionally with a share dialog, and, when downloading is
 * enabled, offers to save it to the gallery on long press. handleArguments reads the URL, aspect
 * ratio and flags; initViews finds the image view and applies the ratio; prepareContext loads the
 * image and may show the share dialog; initData installs the click handlers. prepareContext reads
 * imageView and imageUrl, so it depends on the other two having run first. Saving runs confirm
 * dialog, then storage permission check, then download into the DCIM Camera folder, then a media
 * store insert.
 */
package com.zallefen.wst.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.download.Downloader;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.ShareUtil2;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 弹出显示图片，可长按保存或分享
 */
public class TipPopActivity extends BaseActivity {
    private View popLayout;
    private SimpleDraweeView imageView;
    private String imageUrl;
    /**
     * Width-to-height ratio for the image view; it stays 1 only when no bundle is given, because a
     * bundle without the key makes getFloat return 0.
     */
    private float ratio = 1;
    /**
     * Likewise true only without a bundle; a bundle missing the key reads as false and disables
     * the long-press save.
     */
    private boolean downloadEnabled = true;
    private boolean showShareDialog;//是否显示分享对话框

    @Override
    public int getLayoutId() {
        return R.layout.activity_tip_pop;
    }

    @Override
    public void prepareContext(Context context) {
        // The default picture is passed for both image resource arguments.
        ImageLoader.with(this).load(imageView, imageUrl, R.mipmap.default_pic, R.mipmap.default_pic);
        if (showShareDialog) {//分享Dialog
            // An empty ShareBean is passed; the listener below shares imageUrl rather than
            // anything taken from the bean.
            ShareBean shareBean = new ShareBean();
            ShareDialog2 shareDialog = new ShareDialog2(this, shareBean);
            shareDialog.setOnShareListener(new ShareDialog2.OnShareListener() {
                @Override
                public void onShare(ShareDialog2.ShareItem shareItem) {
                    if (shareItem != null) {
                        // Items are told apart by their title string resource; any item other than
                        // moments or chat does nothing.
                        if (shareItem.titleRes == R.string.share_wechat_moments) {
                            ShareUtil2.share(TipPopActivity.this, WechatMoments.NAME, imageUrl);
                        } else if (shareItem.titleRes == R.string.share_wechat) {
                            ShareUtil2.share(TipPopActivity.this, Wechat.NAME, imageUrl);
                        }
                    }
                }
            });
            shareDialog.show();
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            imageUrl = bundle.getString("extra_tip_url");
            ratio = bundle.getFloat("extra_ratio");
            downloadEnabled = bundle.getBoolean("extra_download");
            showShareDialog = bundle.getBoolean("extra_is_show_share_dialog");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        imageView = (SimpleDraweeView) findView(R.id.ivPic);
        popLayout = findView(R.id.layoutPop);
        // Applying the ratio here makes the view's height follow its width, e.g. a ratio of 0.5
        // gives a view twice as tall as it is wide.
        imageView.setAspectRatio(ratio);
    }

    @Override
    public void initData() {
        // The activity itself becomes the backdrop's click listener.
        popLayout.setOnClickListener(this);
        if (downloadEnabled) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ConfirmDialog dialogConfirm = new ConfirmDialog(TipPopActivity.this);
                    dialogConfirm.setContent(getString(R.string.if_save_picture));
                    dialogConfirm.setLeftText(getString(R.string.cancel));
                    dialogConfirm.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialogConfirm.dismiss();
                        }
                    });
                    dialogConfirm.setRightText(getString(R.string.sure));
                    dialogConfirm.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // The confirm dialog is closed first, then saving starts with the
                            // permission check.
                            dialogConfirm.dismiss();
                            checkStoragePermission();
                        }
                    });
                    dialogConfirm.show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Tapping the backdrop closes the popup.
            case R.id.layoutPop:
                finishWithAnimation(false);
                break;
        }
    }

    @Override
    public void finish() {
        finishWithAnimation(false);
    }

    private void checkStoragePermission() {
        // Below Android 6.0 storage permission is granted at install time, so the image is saved
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            PermissionRequest request = new PermissionRequest(this);
            request.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            saveImageToGallery();
                        }

                        @Override
                        public void onDenied(List<String> permission) {
                            final ConfirmDialog dialog = new ConfirmDialog(TipPopActivity.this);
                            dialog.setContent(R.string.notifyMsg);
                            dialog.setLeftText(R.string.cancel);
                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightText(R.string.setting);
                            dialog.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    // 跳转到应用设置界面
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onNeverAskAgain(List<String> permission) {
                            final ConfirmDialog dialog = new ConfirmDialog(TipPopActivity.this);
                            dialog.setContent(R.string.notifyMsg);
                            dialog.setLeftText(R.string.cancel);
                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightText(R.string.setting);
                            dialog.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    // 跳转到应用设置界面
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        }
                    });
        } else {
            saveImageToGallery();
        }
    }

    private void saveImageToGallery() {
        // Without available external storage nothing is downloaded and only a toast is shown.
        if (FileUtils.isSdCardAvailable()) {
            LoadingDialogUtil.showLoading(this);
            // Target folder is the DCIM/Camera directory under the external storage root.
            String floder = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DCIM + File.separator + "Camera";
            // The current millisecond time plus ".jpg" gives each save its own file name.
            String fileName = System.currentTimeMillis() + ".jpg";
            // The loading dialog shown above is dismissed on both failure and success.
            Downloader.downloadFile(imageUrl, floder, fileName, new Downloader.DownloadCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    CommonUtils.showToast(TipPopActivity.this, getString(R.string.save_picture_fail));
                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onSuccess(String filename) {
                    // An empty filename from the downloader counts as a failure and is not added
                    // to the media store.
                    if (!TextUtils.isEmpty(filename)) {
                        // Capacity 7 matches the seven columns put below.
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.Media.TITLE, filename);
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                        values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // The bucket id is the filename's hashCode and the bucket name is the
                        // filename itself, the same string used for title and display name.
                        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, filename.hashCode());
                        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, filename);
                        // _data is set to the string the downloader returned, pointing the media
                        // store row at that file.
                        values.put("_data", filename);
                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                        // Inserting the row into the external images table lists the downloaded
                        // file in the media store.
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        CommonUtils.showToast(TipPopActivity.this, getString(R.string.save_picture_success));
                    } else {
                        CommonUtils.showToast(TipPopActivity.this, getString(R.string.save_picture_fail));
                    }
                    LoadingDialogUtil.dismissLoading();
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.sd_unusable_can_not_save));
        }
    }
}
