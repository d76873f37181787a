// Stand-in for Baidu face liveness (not served, a camera device and licence service): the licence
// can't be checked with Baidu, so, as a licence stand-in must, it is always refused.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.w("FaceSDK", "licence " + licenseId + " (" + licenseFileName + ") refused");
    }

    /** Always false: no licence is ever accepted. */
    public boolean isLicensed() {
        return false;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
        Log.i("FaceSDK", "config: " + config);
    }
}
