/*
 * Callback for an operation that ends with a string message, on success or with the failure's
 * throwable.
 */
package com.zallefen.wst.callback;

public interface StringCallback {
    public void onSuccess(String msg);

    public void onFailure(String msg, Throwable throwable);
}
