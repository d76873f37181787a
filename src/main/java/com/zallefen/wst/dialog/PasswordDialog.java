/*
 * Shows a PasswordView in a bottom sheet and passes the entered password to a listener once the
 * view reports that input is finished. The view's cancel callback closes the dialog; completing
 * input does not, so the listener's owner decides when to dismiss.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallefen.wst.R;
import com.zallefen.wst.view.PasswordView;

public class PasswordDialog extends Dialog {

    private PasswordView passwordView;

    private OnPasswordListener listener;

    /**
     * Can be set before or after show, since the callback reads the field only when it fires.
     */
    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public PasswordDialog(Context context) {
        super(context, R.style.photo_dialog);

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setGravity(Gravity.BOTTOM);
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.DialogBottomStyle);

        passwordView = findViewById(R.id.pwdView);

        // The password is read from the view at the moment it reports completion, not tracked as
        // it is typed.
        passwordView.setOnFinishInput(new PasswordView.OnFinishInputListener() {
            @Override
            public void onFinishInput() {
                if (listener != null) {
                    listener.onPasswordComplete(passwordView.getStrPassword());
                }
            }
        });

        passwordView.setOnCancelClickListener(new PasswordView.OnCancelClickListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    public interface OnPasswordListener {
        void onPasswordComplete(String password);
    }
}
