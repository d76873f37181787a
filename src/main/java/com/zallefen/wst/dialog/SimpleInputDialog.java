/*
 * Asks for one line of text in a non-cancelable dialog built from dialog_input2, with an optional
 * scan icon. Title, initial text, length limit and scan visibility are only stored by the setters
 * and applied when onCreate runs on first show. Any button click dismisses the dialog; confirm
 * first passes the trimmed text to its listener, and the scan icon calls the scan listener.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;

public class SimpleInputDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private EditText inputView;
    private Button leftButton;
    private Button rightButton;
    private ImageView scanButton;
    private String title;

    private String initialText;

    private OnConfirmListener confirmListener;
    private OnScanListener scanListener;

    private int maxLength = 0;

    private boolean showScan;

    public SimpleInputDialog(Context context) {
        super(context, R.style.DialogText);

        // The back key and outside touches cannot close it, so one of the buttons has to.
        setCancelable(false);
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence); it only stores the
     * text for tvTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogRight:
                if (confirmListener != null) {
                    confirmListener.onConfirm(inputView.getText().toString().trim());
                }
                break;
            case R.id.ivScan:
                if (scanListener != null) {
                    scanListener.onScan();
                }
                break;
        }

        // No validation here: every click, including cancel, ends by dismissing.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input2);

        titleView = findViewById(R.id.tvTitle);
        inputView = findViewById(R.id.etName);
        leftButton = findViewById(R.id.btnDialogLeft);
        rightButton = findViewById(R.id.btnDialogRight);
        scanButton = findViewById(R.id.ivScan);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        // Zero, the default, means no length filter.
        if (maxLength != 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        inputView.setText(initialText);
        titleView.setText(title);

        // Moves the cursor to the end of a non-empty initial text, e.g. to 5 for "hello"; a null
        // or empty text skips this.
        if (!TextUtils.isEmpty(initialText)) {
            inputView.setSelection(inputView.getText().length());
        }

        if (showScan) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setShowScan(boolean showScan) {
        this.showScan = showScan;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnScanListener(OnScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    public interface OnScanListener {
        void onScan();
    }
}
