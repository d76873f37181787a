/*
 * Collects a name, an ID number and front and back photos of an ID card, either for a new record
 * or to edit an IdentificationBean passed in the arguments, and submits them to the identification
 * service. Tapping either image records the side in pickTarget, then offers camera or album once
 * permission is granted; onActivityResult stores the result in frontItem or backItem. The
 * title-bar save button runs submit, which validates and skips unchanged edits. Otherwise
 * SaveImagesTask Base64-encodes local photos into submitParams before saveIdentification sends the
 * request. photoPath and pickTarget are kept in saved instance state because the camera result can
 * arrive after the activity is recreated.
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.IdentificationBean;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PhotoPickerDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 身份证添加/修改页面
 */

public class IdentificationActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText idNumberEdit;
    private TextView exampleText;
    private SimpleDraweeView frontImage;
    private SimpleDraweeView backImage;
    private SimpleDraweeView ruleImage;
    /**
     * Path the camera writes to; set just before launching capture and read back when the result
     * arrives.
     */
    private String photoPath;
    /**
     * Null until a photo is picked or an existing one is loaded; isNet marks a remote URL that is
     * not re-uploaded.
     */
    private ImageItem frontItem;
    private ImageItem backItem;
    /**
     * 0 means the front image is being picked and 1 the back; other values make a result go
     * nowhere.
     */
    private int pickTarget;
    private IdentificationBean identificationBean;
    /**
     * Filled in two stages: image entries in SaveImagesTask, then id, name and IDNumber in
     * saveIdentification.
     */
    private HashMap<String, Object> submitParams = new HashMap<>();
    /**
     * Only the ordinal is used, compared with the extra_startFrom integer; ORDERDETAIL has ordinal
     * 0.
     */
    public enum StartFrom{
        ORDERDETAIL
    }
    /**
     * -1 matches no enum ordinal, so the fields stay editable unless a caller passes 0.
     */
    private int startFrom = -1;


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvExample:
                Bundle bundle = new Bundle();
                bundle.putString("extra_web_view_url", ApiConstants.EXAMPLE_URL);
                navigateTo(WebViewActivity.class, bundle);
                break;
            // pickTarget is set before the permission request because the later result callback
            // reads it to choose a side.
            case R.id.ivAdd1:
                pickTarget = 0;
                requestPhotoPermission();
                break;
            case R.id.ivAdd2:
                pickTarget = 1;
                requestPhotoPermission();
                break;
        }


    }

    @Override
    public void initData() {
        // Routes taps on these views to widgetClick, so it relies on initViews having assigned
        // them first.
        exampleText.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    public void saveIdentification() {
        LoadingDialogUtil.showLoading(this);
        // The id key is only added when editing a record with a non-empty id, so a new record is
        // sent without one.
        if (identificationBean != null&&!TextUtils.isEmpty(identificationBean.getId())){
            submitParams.put("id", identificationBean.getId());
        }
        submitParams.put("name", nameEdit.getText().toString().trim());
        submitParams.put("IDNumber", idNumberEdit.getText().toString().trim());
        // The whole parameter map goes as the single element of the argument array.
        Object[] paramArray = {submitParams};
        ApiClient.request(ApiConstants.IDENTIFICATION_SERVICE, "operationIdentification", paramArray, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();

                try {
                    BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);
                    // An error code of zero counts as success: the RESULT_OK result lets the
                    // caller see that a save happened.
                    if (CommonUtils.isZero(bean.error)) {
                        showToast(getString(R.string.save_success));
                        if(identificationBean!=null){

                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Non-zero codes and their messages are handed to the shared error
                        // handler; the screen stays open.
                        CommonUtils.handleErrorCode(IdentificationActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(IdentificationActivity.this, error);
            }
        });
    }

    private void submit() {
        // 验证
        String name = nameEdit.getText().toString().trim();
        // Checks run in order (name, ID number, both images), and the first failure shows its
        // toast and stops.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.input_name));
            return;
        }
        String idNumber = idNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)) {
            showToast(getString(R.string.input_id_card));
            return;
        }
        if (frontItem == null
                || backItem == null
        ) {
            showToast(getString(R.string.tip_add_card));
            return;
        }
        // When editing, netflag stays 0 only if both images are still the original remote URLs.
        // Example: picking a new back photo makes backItem.isNet() false, so netflag becomes 1 and
        // the upload goes ahead even with unchanged text.
        if (identificationBean != null) {
            int netflag = 0;
            if (frontItem.isNet() && backItem.isNet()) {
                netflag = 0;
            } else {
                netflag = 1;
            }
            if (name.equals(identificationBean.getName())
                    && idNumber.equals(identificationBean.getIDNumber())
                    && netflag == 0
                    ) {
                // Nothing changed, so it finishes without a request and without calling setResult;
                // the caller gets RESULT_CANCELED.
                showToast(getString(R.string.save_success));
                finish();
                return;
            }
        }

        // Encoding runs off the UI thread; the task's onPostExecute then calls saveIdentification.
        new SaveImagesTask().execute();

    }

    private void requestPhotoPermission() {
        // Runtime permission requests exist only from Android M; on older versions permissions are
        // granted at install, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(IdentificationActivity.this).request(
                    ApiConstants.CAMERA_PERMISSIONS,
                    new PermissionCallbacks.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            showPickDialog();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Cancel only dismisses the dialog. Settings opens this app's details
                            // page so the user can grant the permission by hand.
                            final ConfirmDialog dialog = new ConfirmDialog(IdentificationActivity.this);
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
                                    // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI
                                    // naming the app to show.
                                    Uri packageUri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onNeverAskAgain(List<String> permissions) {
                            // Same dialog as onDenied, shown when the system will no longer
                            // prompt.
                            final ConfirmDialog dialog = new ConfirmDialog(IdentificationActivity.this);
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
                                    Uri packageUri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        }
                    });
        } else {
            showPickDialog();
        }
    }

    private void showPickDialog() {
        PhotoPickerDialog dialog = new PhotoPickerDialog(this);
        dialog.setCameraListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // A new file path is created on each capture and kept in the field so
                // onActivityResult can find the file.
                photoPath = FileUtils.createImageFilePath();
                Intent photoCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                File photoFile = new File(photoPath);
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(IdentificationActivity.this,
                            getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                photoCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 1001 marks a camera result in onActivityResult.
                startActivityForResult(photoCapture, 1001);
            }
        });
        dialog.setAlbumListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // Opens the album with an empty selection and a limit of one; code 1002 returns
                // the list under the same key.
                Bundle args = new Bundle();
                ArrayList<ImageItem> imageItems = new ArrayList<>();
                args.putSerializable("extra_select_bitmap", imageItems);
                args.putInt("max_album_count", 1);
                navigateForResult(AlbumActivity.class, args, 1002);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier item in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                //拍照
                Bitmap photoBitmap = ImageUtils.decodeFile(this, photoPath);
                try {
                    ExifInterface ei = new ExifInterface(photoPath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap rotatedBitmap = ImageUtils.rotateBitmap(photoBitmap, orientation);
                    File file = new File(photoPath);
                    ImageUtils.saveBitmap(file, rotatedBitmap);
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }
                    if (rotatedBitmap != null) {
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                    }
                } catch (IOException e) {
                    // If EXIF reading fails, the photo is still recorded below using the unrotated
                    // file.
                    e.printStackTrace();
                }

                // A new item is not marked as remote, so SaveImagesTask will encode and upload it.
                ImageItem photoItem = new ImageItem();
                photoItem.setImagePath(photoPath);
                if (pickTarget == 0) {
                    frontItem = photoItem;
                    ImageLoader.with(this).load(frontImage, "file:///" + photoItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                } else if (pickTarget == 1) {
                    backItem = photoItem;
                    ImageLoader.with(this).load(backImage, "file:///" + photoItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                }
            } else if (requestCode == 1002) {
                //选图
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (!CollectionUtils.isEmpty(imageItems)) {
                    ImageItem imageItem = imageItems.get(0);
                    if (pickTarget == 0) {
                        frontItem = imageItem;
                        ImageLoader.with(this).load(frontImage, "file:///" + imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                    } else if (pickTarget == 1) {
                        backItem = imageItem;
                        ImageLoader.with(this).load(backImage, "file:///" + imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                    }
                }

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putInt("pickTarget", pickTarget);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
        pickTarget = savedInstanceState.getInt("pickTarget");
    }

    /**
     * Re-encodes only local photos. Each is decoded, saved to the save directory and
     * Base64-encoded into frontImg or backImg. Remote items add no image key.
     */
    private class SaveImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            if (frontItem != null && !frontItem.isNet()) {
                Bitmap bmp1 = ImageUtils.decodeBitmap(frontItem.getImagePath());
                // The long and double are added as numbers before ".jpg" is appended. For example,
                // 1000 ms and 42.5 give "1042.5.jpg"; real timestamps print in Double's exponent
                // form.
                String fileName1 = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
                String path = FileUtils.saveBitmap(bmp1, FileUtils.getSaveDir(), fileName1);
                submitParams.put("frontImg", ImageUtils.toBase64(path));

            }
            if (backItem != null && !backItem.isNet()) {
                Bitmap bmp2 = ImageUtils.decodeBitmap(backItem.getImagePath());
                String fileName2 = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
                String path = FileUtils.saveBitmap(bmp2, FileUtils.getSaveDir(), fileName2);
                submitParams.put("backImg", ImageUtils.toBase64(path));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the loading dialog covers the
            // encoding time.
            LoadingDialogUtil.showLoading(IdentificationActivity.this);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the UI thread once the images are in submitParams, so the request sees them.
            saveIdentification();
        }
    }


    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // A null bean means a new record is being added; a missing extra_startFrom falls back
            // to -1.
            identificationBean = (IdentificationBean) bundle.getSerializable("extra_identificationbean");
            startFrom = bundle.getInt("extra_startFrom", -1);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.identification_name));
        // The title-bar save button is the only caller of submit.
        getTitleBar().setRightButton(getString(R.string.save), getResources().getColor(R.color.white), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        nameEdit = (EditText) findView(R.id.editName);
        idNumberEdit = (EditText) findView(R.id.editIDNumber);
        if (identificationBean != null) {
            nameEdit.setText(identificationBean.getName());
            idNumberEdit.setText(identificationBean.getIDNumber());
            // Opened from order details (ordinal 0), the name and number are locked, but the image
            // views still accept taps.
            if (startFrom == StartFrom.ORDERDETAIL.ordinal()){
                nameEdit.setEnabled(false);
                idNumberEdit.setEnabled(false);
            }else {
                nameEdit.setEnabled(true);
                idNumberEdit.setEnabled(true);
            }
        }
        exampleText = (TextView) findView(R.id.tvExample);
        frontImage = (SimpleDraweeView) findView(R.id.ivAdd1);
        backImage = (SimpleDraweeView) findView(R.id.ivAdd2);
        ruleImage = (SimpleDraweeView) findView(R.id.ivRule);
        InitBean initBean = PreferenceStore.getInitBean();
        // The rule image loads only when the cached InitBean has a non-empty URL; otherwise the
        // view stays as laid out.
        if (initBean != null && !TextUtils.isEmpty(initBean.getIdentificationEditRuleUrl())) {
            ImageLoader.with(this).load(ruleImage, initBean.getIdentificationEditRuleUrl(), R.mipmap.default_pic, R.mipmap.default_pic);
        }
    }

    @Override
    public void prepareContext(Context context) {
        if (identificationBean != null) {
            if (!TextUtils.isEmpty(identificationBean.getFrontImg())) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(identificationBean.getFrontImg());
                imageItem.setNet(true);
                frontItem = imageItem;
                ImageLoader.with(context).load(frontImage, imageItem.getImagePath());
            }else {
                ImageLoader.with(context).load(frontImage, "res:///" + R.mipmap.idcard_front, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            if (!TextUtils.isEmpty(identificationBean.getBackImg())) {
                ImageItem imageItem2 = new ImageItem();
                imageItem2.setImagePath(identificationBean.getBackImg());
                imageItem2.setNet(true);
                backItem = imageItem2;
                ImageLoader.with(context).load(backImage, imageItem2.getImagePath());
            }else {
                ImageLoader.with(context).load(backImage, "res:///" + R.mipmap.idcard_back, R.mipmap.default_pic, R.mipmap.default_pic);
            }
        }else {
            ImageLoader.with(context).load(frontImage, "res:///" + R.mipmap.idcard_front, R.mipmap.default_pic, R.mipmap.default_pic);
            ImageLoader.with(context).load(backImage, "res:///" + R.mipmap.idcard_back, R.mipmap.default_pic, R.mipmap.default_pic);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_identification;
    }

}
