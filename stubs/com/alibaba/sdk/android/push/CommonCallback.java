// Stand-in for the Alibaba cloud push SDK (not served): the result of a registration.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
