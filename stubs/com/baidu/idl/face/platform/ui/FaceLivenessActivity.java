// Stand-in for Baidu face liveness (not served, a camera device and licence service): the screen
// of the check. With the licence refused and no camera it runs no check and says so; back closes
// it.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    /** True once a check ended OK. */
    protected boolean mIsCompletion;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(16);
        setContentView(messageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!FaceSDKManager.getInstance().isLicensed()) {
            messageView.setText("人脸识别授权未通过，无法进行活体检测");
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }
}
