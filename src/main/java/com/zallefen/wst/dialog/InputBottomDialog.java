/*
 * Collects one line of text in a bottom-docked DialogFragment and hands the trimmed text to a
 * listener. Callers may set a hint and a length limit before showing; onCreateView applies and
 * then clears them, while onStart sizes the window to full screen width at the bottom with no dim.
 * Confirm rejects blank input with a toast, otherwise notifies the listener, clears the field and
 * dismisses. The back key and touch handlers also call CommonUtils.showKeyboardIfActive.
 */
package com.zallefen.wst.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.util.CommonUtils;

public class InputBottomDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "InputBottomDialog";

    private OnInputListener listener;

    private EditText inputView;
    private TextView confirmButton;

    private String hint;

    private int maxLength;

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnConfirm:
                // Whitespace-only input counts as empty, so "   " shows the toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    CommonUtils.showToast(getActivity(), getString(R.string.please_input_content));
                    return;
                }

                if (listener != null) {
                    listener.onInput(inputView.getText().toString().trim());
                }

                // The listener gets the text first; only then is the field cleared and the dialog
                // dismissed.
                inputView.getText().clear();

                dismiss();
                break;
        }
    }

    /**
     * setStyle has to run here, before the dialog is built, for the no-title style and the
     * input_bottom_dialog theme to take effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1、设置dialog的样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.input_bottom_dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_bottom, null);

        inputView = view.findViewById(R.id.etCommentContent);
        confirmButton = view.findViewById(R.id.tvBtnConfirm);
        confirmButton.setOnClickListener(this);

        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while the dialog is showing; otherwise it returns
                // false so the default back handling runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && getDialog().isShowing()) {
                    dismiss();
                    CommonUtils.showKeyboardIfActive(getActivity());
                    return true;
                }
                return false;
            }
        });

        // hint and length limit apply to one showing only
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
            hint = null;
        }

        // Replaces any existing input filters with a single length filter; zero or a negative
        // value leaves the field unlimited.
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            maxLength = 0;
        }

        return view;
    }

    //2、设置Dialog的大小和位置
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the screen width in pixels rather than MATCH_PARENT; the bottom gravity and
        // wrap-content height keep the bar docked at the bottom.
        params.width = CommonUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM; // 显示在底部

        window.setAttributes(params);

        // Zero dim leaves the screen behind the input bar fully visible.
        window.setDimAmount(0f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listens on the window's decor view for every press; returning false lets the touch reach
        // the views as usual.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The keyboard helper runs only when something in the dialog has focus and is
                    // attached to a window.
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        CommonUtils.showKeyboardIfActive(getActivity());
                    }
                }
                return false;
            }
        });

    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public interface OnInputListener {
        void onInput(String input);
    }
}
