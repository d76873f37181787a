package com.zallefen.wst.permission;

/**
 * Holds the callback type under the name some callers use.
 */
public interface PermissionCallbacks {
    interface PermissionCallback extends com.zallefen.wst.permission.callback.PermissionCallback {
    }
}
