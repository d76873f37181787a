/*
 * Compares a camera photo against a stored template face and, on a match, crops the face, uploads
 * it and registers the returned face id with a payment service whose reply opens a web page
 * through the WeChat SDK. The two image paths arrive as extras, and startComparison runs as soon
 * as prepareContext is called. Both images are converted to NV21 byte buffers, since
 * FaceComparator and FaceDetector take NV21 data. A failed comparison, file save or registration
 * step ends the activity with "extra_comparison" set to false. A successful registration sets it
 * to true two seconds later.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.guo.android_extend.image.ImageConverter;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.face.FaceComparator;
import com.zallefen.wst.face.FaceCropper;
import com.zallefen.wst.face.FaceDetector;
import com.zallefen.wst.network.FaceUploader;
import com.zallefen.wst.util.BitmapUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.JsonValidator;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;

/**
 * 对比页面
 */
public class ComparisonActivity extends BaseActivity {
    /**
     * Shows the cropped face once the comparison succeeds.
     */
    private ImageView imageView;
    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * activity; it only delays the final finish after registration.
     */
    private Handler handler = new Handler();
    // 临时拍照图片
    private String cameraImagePath;
    /**
     * Path of the template face image; it and cameraImagePath stay null when no extras are passed,
     * and startComparison reads both.
     */
    private String facePath;

    @Override
    public void handleArguments(Bundle extras) {
        if (extras != null) {
            cameraImagePath = extras.getString("extra_image_camera");
            facePath = extras.getString("extra_image_face");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comparison;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.compare_piture));
        imageView = (ImageView) findView(R.id.ivBitmap);
    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View view) {
    }

    @Override
    public void prepareContext(Context mContext) {
        // Comparison starts straight away; the screen has no button to trigger it.
        startComparison();
    }

    // 开始比较
    private void startComparison() {
        // The dialog is dismissed only on the save-failure path here, or later by the upload and
        // registration callbacks.
        LoadingDialogUtil.showLoading(this, getString(R.string.in_identification), true);
        // Declared outside the try so the finally block can recycle whichever bitmaps were created
        // before any error.
        Bitmap cameraBitmap1 = null, templateBitmap = null, cameraBitmap = null;
        try {
            File file1 = new File(cameraImagePath);
            // 先进行缩放在旋转
            cameraBitmap1 = BitmapUtils.loadBitmap(this, cameraImagePath);
            // Only the camera image is rotated, by the angle read from its file; the template is
            // used as loaded.
            int angle1 = BitmapUtils.readPictureDegree(file1.getAbsolutePath());
            cameraBitmap = BitmapUtils.rotateBitmap(cameraBitmap1, angle1);

            // 模板图片不需要旋转，直接缩放
            templateBitmap = BitmapUtils.loadBitmap(this, facePath);

            // 模板Bitmap转为yuv数组
            byte[] templateInputYUV = new byte[templateBitmap.getWidth() * templateBitmap.getHeight() * 3 / 2];
            // The buffer holds width*height*3/2 bytes because NV21 stores a full-size Y plane plus
            // interleaved VU samples at quarter resolution; a 640x480 image needs 307200 + 153600
            // = 460800 bytes.
            ImageConverter convert1 = new ImageConverter();
            convert1.initial(templateBitmap.getWidth(), templateBitmap.getHeight(), ImageConverter.CP_PAF_NV21);
            if (convert1.convert(templateBitmap, templateInputYUV)) {
            }
            // Each converter is initialised for one image size, so a separate one is created and
            // destroyed for each bitmap.
            convert1.destroy();

            // 预览图Bitmap转为yuv数组
            byte[] cameraInputYUV = new byte[cameraBitmap.getWidth() * cameraBitmap.getHeight() * 3 / 2];
            // Uses the rotated bitmap's own width and height, which can differ from the
            // template's.
            ImageConverter convert2 = new ImageConverter();
            convert2.initial(cameraBitmap.getWidth(), cameraBitmap.getHeight(), ImageConverter.CP_PAF_NV21);
            if (convert2.convert(cameraBitmap, cameraInputYUV)) {
            }
            convert2.destroy();

            // Each buffer is passed with its own dimensions; a score of 0.5 or more counts as a
            // match, so 0.62 goes on to cropping and 0.49 ends with a false result.
            float result = FaceComparator.compare(templateInputYUV, templateBitmap.getWidth(), templateBitmap.getHeight(), cameraInputYUV, cameraBitmap.getWidth(), cameraBitmap.getHeight());

            // 比较成功
            if (result >= 0.5) {
                // 裁剪人脸
                Bitmap cropBitmap = cropToFace(cameraBitmap);
                imageView.setImageBitmap(cropBitmap);

                // The crop overwrites the original camera file, so the upload sends only the face
                // region.
                File file = new File(cameraImagePath);
                try {
                    // Upload happens only when the save reports true.
                    if (BitmapUtils.saveBitmap(file, cropBitmap)) {
                        uploadFace(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Save failure reports the same false result as a failed comparison.
                    LoadingDialogUtil.dismiss();
                    CommonUtils.showToast(this, getString(R.string.identification_fail));
                    Intent intent = new Intent();
                    intent.putExtra("extra_comparison", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // 比较失败
                CommonUtils.showToast(this, getString(R.string.identification_fail));
                Intent intent = new Intent();
                intent.putExtra("extra_comparison", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (OutOfMemoryError error) {
            //(内存溢出错误)
            //比较失败
            CommonUtils.showToast(this, getString(R.string.identification_fail));
            // An OutOfMemoryError while loading or converting large images is treated as a failed
            // comparison; the finally block still runs after this return.
            Intent intent = new Intent();
            intent.putExtra("extra_comparison", false);
            setResult(RESULT_OK, intent);
            finish();
            return;
        } finally {
            // Recycles all loaded bitmaps on every path; the crop shown in imageView is a separate
            // bitmap built from a pixel copy.
            if (cameraBitmap1 != null) {
                cameraBitmap1.recycle();
            }
            if (templateBitmap != null) {
                templateBitmap.recycle();
            }
            if (cameraBitmap != null) {
                cameraBitmap.recycle();
            }
        }
    }

    // 根据人脸参数范围裁剪人脸
    private Bitmap cropToFace(Bitmap cameraBitmap) {
        // 裁剪切图
        int cameraWidth = cameraBitmap.getWidth();
        int cameraHeight = cameraBitmap.getHeight();
        // Converts the camera image to NV21 again because detection needs its own buffer.
        byte[] cameraInputYUV = new byte[cameraWidth * cameraHeight * 3 / 2];
        ImageConverter convert = new ImageConverter();
        convert.initial(cameraWidth, cameraHeight, ImageConverter.CP_PAF_NV21);
        if (convert.convert(cameraBitmap, cameraInputYUV)) {
        }
        convert.destroy();

        // The face rectangle comes from detection on the rotated camera image, so it is in that
        // bitmap's coordinates.
        List<AFD_FSDKFace> face1 = FaceDetector.detect(cameraInputYUV, cameraWidth, cameraHeight);

        // 判断是否检测到人脸
        if (CollectionUtils.isEmpty(face1)) {
            // 没有检测到人脸
            return null;
        } else {
            // 得到人脸检测的区域
            Rect rect = face1.get(0).getRect();
            // Only the first detected face is used.
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            // 得到图片像素数组
            int[] pixels = new int[cameraBitmap.getHeight()
                    * cameraBitmap.getWidth()];
            // Copies every pixel with a stride equal to the bitmap width, the layout that
            // FaceCropper.cropPixels is given.
            cameraBitmap.getPixels(pixels, 0, cameraBitmap.getWidth(), 0, 0,
                    cameraBitmap.getWidth(), cameraBitmap.getHeight());
            // 向外扩大裁剪范围
            left = left - left / 2;
            // Left and top move halfway toward zero, right and bottom halfway toward the far edge;
            // with width 640 and a face spanning 200 to 400, the crop spans 100 to 400+(640-400)/2
            // = 520.
            top = top - top / 2;
            right = right + (cameraWidth - right) / 2;
            bottom = bottom + (cameraHeight - bottom) / 2;
            // These clamps keep the crop inside the bitmap when the detector's rectangle reaches
            // past an edge.
            if (left < 0) {
                left = 0;
            }
            if (right > cameraBitmap.getWidth()) {
                right = cameraBitmap.getWidth();
            }
            if (top < 0) {
                top = 0;
            }
            if (bottom > cameraBitmap.getHeight()) {
                bottom = cameraBitmap.getHeight();
            }
            // The cropped array is read back with stride r.width(), so it must hold exactly
            // r.width()*r.height() pixels in rows.
            Rect r = new Rect(left, top, right, bottom);
            // 裁剪出人脸区域像素数组
            pixels = FaceCropper.cropPixels(pixels, cameraBitmap.getWidth(), r);
            // 生成裁剪后的图像
            return Bitmap.createBitmap(pixels, 0, r.width(), r.width(),
                    r.height(), Bitmap.Config.ARGB_8888);
        }
    }

    // 上传人脸
    private void uploadFace(final File file) throws IOException {
        LoadingDialogUtil.show(this);
        // Sends the saved crop as a form part named "file"; the callbacks handle the server reply.
        FaceUploader.upload("https://faceapi.example/face-api/api_check_face", file, "file", new FaceUploader.UploadCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Failure only logs and dismisses the dialog; no result is set and the activity
                // stays open.
                LogUtils.log("dev", e.toString());
                LoadingDialogUtil.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("dev", "face: " + response);
                LoadingDialogUtil.dismiss();
                JsonValidator validator = new JsonValidator();
                // The reply is checked as JSON before parsing into BaseBean.
                if (!validator.isValid(response)) {
                    CommonUtils.showToast(ComparisonActivity.this, getString(R.string.not_json));
                } else {
                    BaseBean baseBean = JsonUtils2.fromJson(response, BaseBean.class);
                    // An error code of zero means success, and the faceId from the reply moves the
                    // flow on to registration.
                    if (CommonUtils.isZero(baseBean.error)) {
                        String faceId = JsonUtils2.getValue(response, "faceId");
                        registerFacePay(faceId);
                    } else {
                        // Non-zero codes go to the shared error handler, which also receives the
                        // server message.
                        CommonUtils.handleErrorCode(ComparisonActivity.this, baseBean.error, baseBean.err_msg);
                    }
                }
            }
        });
    }

    // 注册刷脸支付
    private void registerFacePay(String faceId) {
        LoadingDialogUtil.show(this);
        Object[] params = new Object[]{faceId};
        // Calls the "Reg_FacePay" method of the face-pay service with the face id as its only
        // parameter.
        ApiClient.call(ApiConstants.FACE_PAY_SERVICE, "Reg_FacePay", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String strResult, Throwable exception) {
                // Failure only hides the dialog; the activity stays open with no result.
                LoadingDialogUtil.dismiss();
            }

            @Override
            public void onSuccess(String strResult, Object[] objects) {
                LoadingDialogUtil.dismiss();
                JsonValidator validator = new JsonValidator();
                if (!validator.isValid(strResult)) {
                    CommonUtils.showToast(ComparisonActivity.this, getString(R.string.not_json));
                } else {
                    try {
                        BaseBean baseBean = JsonUtils2.fromJson(strResult, BaseBean.class);
                        if (CommonUtils.isZero(baseBean.error)) {
                            String url = JsonUtils2.getValue(strResult, "url");
                            // The web view request carries the URL returned by the registration
                            // reply.
                            OpenWebview.Req req = new OpenWebview.Req();
                            req.url = url;

                            // The API object is created without an app id, so registerApp must run
                            // before sendReq.
                            IWXAPI api = WXAPIFactory.createWXAPI(ComparisonActivity.this, null);
                            // 先将APPID注册到微信终端。
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            api.sendReq(req);
                            showToast(getString(R.string.upload_success));

                            // The true result and finish are posted 2000 ms later through the
                            // handler instead of right away.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_comparison", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, 2000);
                        } else {
                            CommonUtils.handleErrorCode(ComparisonActivity.this, baseBean.error, baseBean.err_msg);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing the reply or sending the WeChat request ends
                        // with a false result.
                        e.printStackTrace();
                        CommonUtils.showToast(ComparisonActivity.this, getString(R.string.identification_fail));
                        Intent intent = new Intent();
                        intent.putExtra("extra_comparison", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }
}
