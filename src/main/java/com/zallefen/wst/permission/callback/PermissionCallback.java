package com.zallefen.wst.permission.callback;

import java.util.List;

/**
 * The answer to a PermissionRequest: all granted, or the denied ones (onNeverAskAgain when the
 * user also ticked "don't ask again", so only the app settings can grant them).
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedPermissions);

    void onNeverAskAgain(List<String> neverAskPermissions);
}
