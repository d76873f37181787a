/*
 * Right-button handler for that dialog: it continues with the payment path for the pay type stored
 * in the callback.
 */
package com.zallefen.wst.activity;

import com.zallefen.wst.dialog.SimpleCallback;

class CheckPayConfirmListener implements SimpleCallback {
    final CheckPayCallback callback;

    CheckPayConfirmListener(CheckPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDone() {
        this.callback.activity.dispatchPay(this.callback.payType);
    }
}
