/*
 * Shows a two-button confirmation dialog whose title, body and button labels are stored by setters
 * and applied to the views only in onCreate, so they must be set before the dialog is first shown.
 * A button is made visible only if a callback was registered for it. Clicking either button runs
 * its callback and then dismisses. The dialog is not cancelable, so the back key does not close
 * it.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallefen.wst.R;

/**
 * 提示对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private String contentText;
    private String leftText;
    private String rightText;
    private SimpleCallback leftListener;
    private SimpleCallback rightListener;
    private TextView contentView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private String titleText;
    /**
     * Kept so the int overloads can resolve string resources when they are called.
     */
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogText);
        this.context = context;
        // The back key cannot close this dialog; closing goes through the buttons, which dismiss
        // after their callbacks.
        setCancelable(false);
    }

    /**
     * The text is only stored here and read in onCreate, so a call after the first show does not
     * change the displayed text.
     */
    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setDialogTitle(String title) {
        this.titleText = title;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id. Precondition: the
        // callback for a tapped button has been set, because it is invoked without a null check.
        switch (v.getId()) {
            case R.id.btnDialogLeft:
                leftListener.onDone();
                break;
            case R.id.btnDialogRight:
                rightListener.onDone();
                break;
        }
        // Runs after either callback, so a callback sees the dialog still open.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);
        contentView = (TextView) findViewById(R.id.tvDialogContent);
        titleView = (TextView) findViewById(R.id.tvDialogTitle);
        leftButton = (Button) findViewById(R.id.btnDialogLeft);
        rightButton = (Button) findViewById(R.id.btnDialogRight);
        // TextUtils.isEmpty is true for null and for "", so in those cases the title keeps the
        // visibility and text from the layout.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        // A button without a callback keeps the visibility the layout gives it.
        if (leftListener != null) {
            leftButton.setVisibility(View.VISIBLE);
        }

        if (rightListener != null) {
            rightButton.setVisibility(View.VISIBLE);
        }

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Resolves the resource at call time with the constructor's context; like the String overload,
     * it only takes effect if called before onCreate.
     */
    public void setContent(int res) {
        this.contentText = context.getResources().getString(res);
    }

    public void setLeftText(int res) {
        this.leftText = context.getResources().getString(res);
    }

    public void setRightText(int res) {
        this.rightText = context.getResources().getString(res);
    }

    public void setOnLeftClickListener(SimpleCallback callback) {
        this.leftListener = callback;
    }

    public void setOnRightClickListener(SimpleCallback callback) {
        this.rightListener = callback;
    }
}
