/*
 * Callback contract with three outcomes: success with any object, cancellation, or an integer
 * error code.
 */
package com.zallefen.wst.callback;

public interface ActionCallback {
    void onSuccess(Object obj);

    void onCancel();

    void onError(int errorCode);
}
