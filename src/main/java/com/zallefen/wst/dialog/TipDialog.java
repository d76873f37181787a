/*
 * Shows a single-button notice whose title, content and button label are stored and applied in
 * onCreate, so they must be set before the first show. The button is made visible only when a
 * callback is set. Tapping it runs the callback but does not dismiss the dialog. The dialog is not
 * cancelable.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.R;

public class TipDialog extends Dialog {


    private TextView titleView;
    private TextView contentView;
    private TextView sureButton;
    private String titleText;

    private String sureText;
    private String contentText;
    private SimpleCallback listener;

    public TipDialog(Context context) {
        super(context, R.style.DialogText);
        // Back does not close it, and the button does not dismiss either, so closing it is up to
        // the caller, for example from the callback.
        setCancelable(false);
    }

    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        titleView = (TextView) findViewById(R.id.tvDialogTitle);
        contentView = (TextView) findViewById(R.id.tvDialogContent);
        sureButton = (TextView) findViewById(R.id.tvBtnSure);
        // A null or empty title keeps the visibility and text from the layout.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
        // Without a callback the button keeps the visibility the layout gives it.
        if (listener != null) {
            sureButton.setVisibility(View.VISIBLE);
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback set after onCreate still works, because the field is read at tap
                // time; dismiss is not called here.
                if (listener != null) {
                    listener.onDone();
                }
            }
        });


    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public void setOnSureListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
