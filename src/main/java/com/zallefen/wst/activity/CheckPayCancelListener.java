/*
 * Left-button handler for the dialog shown on check code 20001: backing out re-enables the pay
 * button and closes the dialog without starting a payment.
 */
package com.zallefen.wst.activity;

import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;

class CheckPayCancelListener implements SimpleCallback {
    final CheckPayCallback callback;
    final ConfirmDialog dialog;

    CheckPayCancelListener(CheckPayCallback callback, ConfirmDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        this.callback.activity.enablePayButton();
        this.dialog.dismiss();
    }
}
