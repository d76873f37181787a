/*
 * Tracks one progress dialog in a static field. Each show request closes a dialog that is still
 * showing, then creates and shows a new one with a looping animation and an optional message.
 * dismissLoading stops the animation, closes the dialog and clears the field. Exceptions from
 * showing and closing are caught and printed, not rethrown. The show and dismiss methods are
 * aliases for the same calls.
 */
package com.zallefen.wst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;

public class LoadingDialogUtil {

    /**
     * Only the most recently created dialog is referenced; each show call replaces it.
     */
    private static LoadingDialog loadingDialog;

    public static void showLoading(Context context) {
        // An empty message hides the text view, and this overload makes the dialog not cancelable.
        showLoading(context, "", false);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showLoading(context, "", cancelable);
    }

    public static void showLoading(final Context context, CharSequence message, boolean cancelable) {
        // A null context or an Activity that is finishing makes this a no-op, and the current
        // dialog is left as it is.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        try {
            // Only a dialog that is still showing is closed here; one that was already closed is
            // simply replaced below.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is cast to String, so it must be a String or null; any other CharSequence
        // throws ClassCastException here.
        loadingDialog = new LoadingDialog(context, (String) message, cancelable);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            if (loadingDialog != null) {
                // The animation field is set in onCreate; the catch below also covers the case
                // where it is still null.
                loadingDialog.animation.stop();
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if closing threw, so the next show always starts from a new dialog.
        loadingDialog = null;
    }

    // Other names under which the callers use the members above.
    public static void show(Context context) {
        showLoading(context);
    }

    public static void show(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public static void dismiss() {
        dismissLoading();
    }

    private static class LoadingDialog extends Dialog {
        private String message;
        private TextView messageView;
        private ImageView progressView;
        private AnimationDrawable animation = null;

        public LoadingDialog(Context context, String message, boolean cancelable) {
            super(context, R.style.DialogProgress);
            // Back closes the dialog only if cancelable is true; touching outside it never does.
            setCancelable(cancelable);
            setCanceledOnTouchOutside(false);
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress_loading);
            messageView = (TextView) findViewById(R.id.textViewContent);
            progressView = (ImageView) findViewById(R.id.progressBar);
            progressView.setImageResource(R.drawable.anim_loading_all);
            // The drawable set from the animation resource is cast to AnimationDrawable.
            animation = (AnimationDrawable) progressView.getDrawable();

            if (animation != null) {
                // Loops until dismissLoading stops it.
                animation.setOneShot(false);
                animation.start();
            }
            // GONE instead of INVISIBLE so that an empty message leaves no blank space.
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }
}
