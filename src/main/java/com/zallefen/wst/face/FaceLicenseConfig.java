package com.zallefen.wst.face;

/**
 * The face SDK's licence: its id and the licence file in assets. No licence is issued for this
 * build, so the id is empty and the SDK refuses it.
 */
public class FaceLicenseConfig {
    public static final String LICENSE_ID = "";
    public static final String LICENSE_FILE_NAME = "idl-license.face-android";
}
