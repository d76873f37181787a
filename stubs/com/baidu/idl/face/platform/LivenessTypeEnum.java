// Stand-in for Baidu face liveness (not served, a camera device and licence service): the actions
// a liveness check can ask for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum { Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight }
