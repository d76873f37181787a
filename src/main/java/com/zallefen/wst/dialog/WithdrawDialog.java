/*
 * Shows a full-width sheet at the bottom of the screen with three tappable views. onCreate lays
 * out the window and wires the three views to this dialog's onClick. onClick then either dismisses
 * the sheet or reports an option number to the listener.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zallefen.wst.R;

/**
 * Bottom sheet asking where to withdraw to: option 0 is WeChat, option 1 the bank card. The
 * listener decides when the sheet closes; cancel closes it.
 */
public class WithdrawDialog extends Dialog implements View.OnClickListener {

    public interface WithdrawOptionListener {
        void onOptionSelected(int option);
    }

    private WithdrawOptionListener listener;

    public WithdrawDialog(Context context) {
        super(context, R.style.photo_dialog);
        // A cancelable dialog can be closed with the back key as well as with the cancel view.
        setCancelable(true);
    }

    /**
     * Set this before a tap. While the listener is null, tapping an option does nothing and the
     * sheet stays open.
     */
    public void setOptionListener(WithdrawOptionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw);
        Window window = getWindow();
        // getWindow can return null, so the size, gravity and animation are applied only when a
        // window exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomStyle);
        }
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvCard).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        } else if (listener != null) {
            // Any id other than tvWechat maps to 1. Only tvWechat, tvCard and tvCancel are wired,
            // so in practice 1 means tvCard.
            listener.onOptionSelected(id == R.id.tvWechat ? 0 : 1);
        }
    }
}
