package com.zallefen.wst.dialog;

import android.content.Context;

/**
 * A message with one confirm button, which back or an outside tap cannot close: the notice of
 * TipDialog, told through a DialogCallback.
 */
public class MessageDialog extends TipDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public void setConfirmText(String text) {
        setSureText(text);
    }

    public void setOnConfirmListener(final DialogCallback callback) {
        setOnSureListener(new SimpleCallback() {
            @Override
            public void onDone() {
                callback.onClick();
            }
        });
    }
}
