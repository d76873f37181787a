/*
 * Asks the user for a single line of text in a non-cancelable dialog with an optional scan icon.
 * Title, initial text, length limit and scan visibility are stored by setters and applied in
 * onCreate on first show, so they must be set beforehand. Every click ends in dismiss except a
 * confirm rejected by the nickname check, which keeps the dialog open and shows a toast.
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
import com.zallefen.wst.util.CommonUtils;

public class InputDialog extends Dialog implements View.OnClickListener {

    private Context context;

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

    public InputDialog(Context context) {
        super(context, R.style.DialogText);
        this.context = context;

        // The back key and outside touches do not close it; only the buttons do.
        setCancelable(false);
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence): a String argument picks this
     * method, which only stores the text for the tvTitle view, so the window title is untouched.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogRight:
                if (confirmListener != null) {
                    // the nickname check only runs when a length limit is set
                    if (maxLength != 0) {
                        if (!CommonUtils.isValidNickname(inputView.getText().toString().trim())) {
                            CommonUtils.showToast(context, context.getString(R.string.user_name_should_only_user_chinese_or_number));
                            return;
                        }
                    }

                    confirmListener.onConfirm(inputView.getText().toString().trim());
                }
                break;
            case R.id.ivScan:
                if (scanListener != null) {
                    scanListener.onScan();
                }
                break;
        }

        // Reached for the left button, the scan icon and a passing confirm; the failed nickname
        // check returns above and skips it.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);

        titleView = findViewById(R.id.tvTitle);
        inputView = findViewById(R.id.etName);
        leftButton = findViewById(R.id.btnDialogLeft);
        rightButton = findViewById(R.id.btnDialogRight);
        scanButton = findViewById(R.id.ivScan);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        // A limit of 0 adds no filter and also turns off the nickname check in onClick.
        if (maxLength != 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        inputView.setText(initialText);
        titleView.setText(title);

        // The cursor goes to the end of the initial text, but no further than position 12: a
        // 20-character text puts it at 12, a 5-character text at 5.
        if (!TextUtils.isEmpty(initialText)) {
            if (inputView.getText().length() > 12) {
                inputView.setSelection(12);
            } else {
                inputView.setSelection(inputView.getText().length());
            }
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
