/*
 * Runs a face liveness check, saves its best frame as a JPEG, then asks the user for a
 * front-facing camera photo and passes both image paths to a comparison screen. onCreate
 * initializes the face SDK and applies the liveness settings. The SDK's completion callback saves
 * the frame and shows a dialog, and the dialog either launches the camera (request 1001) or
 * finishes. onActivityResult chains the camera result into the comparison screen (request 1009)
 * and reports its outcome in a final dialog. The fields cameraImagePath and facePath are filled
 * along the way and read together when the comparison starts.
 */
package com.zallefen.wst.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.zallefen.wst.activity.ComparisonActivity;
import com.zallefen.wst.dialog.DialogCallback;
import com.zallefen.wst.dialog.MessageDialog;
import com.zallefen.wst.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineFaceLivenessActivity extends FaceLivenessActivity{

    /**
     * Target file for the camera capture; it is set just before the camera is launched and read
     * when that result returns.
     */
    private String cameraImagePath;
    /**
     * Path of the saved liveness frame; it stays null unless a successful completion reached
     * saveBestImage.
     */
    private String facePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFaceSdk();
    }

    private void initFaceSdk(){
        // Initialization must come first because configFaceLiveness reads the config from this
        // same manager and writes it back.
        FaceSDKManager.getInstance().initialize(this, FaceLicenseConfig.LICENSE_ID, FaceLicenseConfig.LICENSE_FILE_NAME);

        configFaceLiveness();
    }
    private void configFaceLiveness(){
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        config.setLivenessTypeList(livenessList);
        // With random mode on and a count of 2, the five actions above form the pool that the
        // SDK's prompted actions are drawn from.
        config.setLivenessRandom(true);
        config.setLivenessRandomCount(2);
        config.setBlurnessValue(0.5f);// 模糊度阈值
        config.setBrightnessValue(40.0f);// 光照阈值
        config.setCropFaceValue(400);// 截取人脸大小
        config.setHeadPitchValue(10);// 上下偏转角度
        config.setHeadRollValue(10);// 头部左右倾斜角度
        config.setHeadYawValue(10);// 左右偏转角度
        config.setMinFaceSize(200);// 识别的人脸区域最小值
        config.setNotFaceValue(0.6f) ;// 非人脸阈值
        config.setOcclusionValue(0.5f);// 人脸遮挡阈值
        config.setCheckFaceQuality(true);// 是否进行人脸质量检测

        // 是否进行语音提示
        config.setSound(true);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);

        // Only a successful status with the superclass's completion flag set saves the frame and
        // moves on to the camera. The three timeout statuses show a dialog that closes the
        // activity, and any other status shows nothing here.
        if (status == FaceStatusEnum.OK && mIsCompletion){
            saveBestImage(base64ImageMap);
            // The dialog is posted through runOnUiThread because Android views must be created on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultDialog("活体检测成功，请拍摄一张正脸照片", true);
                }
            });
        }else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultDialog("活体检测采集超时", false);
                }
            });
        }
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whether the check passed, timed out or ended
        // incomplete.
        setResult(RESULT_OK);
        super.finish();
    }

    private void saveBestImage(HashMap<String, String> base64ImageMap){
        // Only the first best-image entry is used, and the file is named by the current time in
        // milliseconds.
        String bestImageBase64 = base64ImageMap.get("bestImage0");
        Bitmap bmp = base64ToBitmap(bestImageBase64);
        String fileName = System.currentTimeMillis() + ".jpg";
        facePath = FileUtils.saveBitmap(bmp, FileUtils.getImageDir(), fileName);
    }

    private static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        // BitmapFactory returns null when the bytes do not form a decodable image.
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void showResultDialog(String message, boolean toCamera){
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setConfirmText("确定");
        dialog.setOnConfirmListener(new DialogCallback() {
            @Override
            public void onClick() {
                // When toCamera is true, the dialog starts the capture step and dismisses itself;
                // when it is false, finish closes the whole activity.
                if (toCamera){
                    cameraImagePath = FileUtils.createImagePath();
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                    Uri uri;
                    File out = new File(cameraImagePath);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        uri = FileProvider.getUriForFile(OfflineFaceLivenessActivity.this
                                ,getApplicationContext().getPackageName()+".provider",out);
                    }else {
                        uri = Uri.fromFile(out);
                    }
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intentCamera, 1001);
                    dialog.dismiss();
                }else {
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from either step fall through and show no dialog.
        if (resultCode == RESULT_OK){
            if (requestCode == 1001){
                Intent intent = new Intent(this, ComparisonActivity.class);
                intent.putExtra("extra_image_camera", cameraImagePath);
                intent.putExtra("extra_image_face", facePath);
                startActivityForResult(intent, 1009);
            }else if (requestCode == 1009){
                // A missing result intent is reported the same way as extra_comparison being
                // false.
                if (data != null){
                    boolean finish = data.getBooleanExtra("extra_comparison", false);
                    if (finish){
                        showResultDialog("活体检测完成", false);
                    }else {
                        showResultDialog("活体检测未完成", false);
                    }
                }else {
                    showResultDialog("活体检测未完成", false);
                }
            }
        }
    }
}
