// Stand-in for Baidu face liveness (not served, a camera device and licence service): the settings
// of a liveness check. With no camera and no licence no check runs, so they are only kept.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private int livenessRandomCount;
    private float blurnessValue;
    private float brightnessValue;
    private int cropFaceValue;
    private int headPitchValue;
    private int headRollValue;
    private int headYawValue;
    private int minFaceSize;
    private float notFaceValue;
    private float occlusionValue;
    private boolean checkFaceQuality;
    private boolean sound;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypeList = list; }
    public void setLivenessRandom(boolean random) { livenessRandom = random; }
    public void setLivenessRandomCount(int count) { livenessRandomCount = count; }
    public void setBlurnessValue(float value) { blurnessValue = value; }
    public void setBrightnessValue(float value) { brightnessValue = value; }
    public void setCropFaceValue(int value) { cropFaceValue = value; }
    public void setHeadPitchValue(int value) { headPitchValue = value; }
    public void setHeadRollValue(int value) { headRollValue = value; }
    public void setHeadYawValue(int value) { headYawValue = value; }
    public void setMinFaceSize(int value) { minFaceSize = value; }
    public void setNotFaceValue(float value) { notFaceValue = value; }
    public void setOcclusionValue(float value) { occlusionValue = value; }
    public void setCheckFaceQuality(boolean check) { checkFaceQuality = check; }
    public void setSound(boolean on) { sound = on; }

    @Override
    public String toString() {
        return "actions " + livenessTypeList + (livenessRandom ? ", " + livenessRandomCount + " at random" : "")
                + ", blur " + blurnessValue + ", brightness " + brightnessValue + ", crop " + cropFaceValue
                + ", pitch/roll/yaw " + headPitchValue + "/" + headRollValue + "/" + headYawValue
                + ", min face " + minFaceSize + ", not face " + notFaceValue + ", occlusion " + occlusionValue
                + ", quality " + checkFaceQuality + ", sound " + sound;
    }
}
