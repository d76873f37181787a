/*
 * Builds the whole payment-password panel in code and keeps the typed digits in one StringBuilder.
 * Each key tap goes through press, which edits the digits, redraws all six boxes from the digit
 * count, and tells the finish listener when the sixth digit arrives. The close button only
 * forwards to the cancel listener. Callers read the digits with getStrPassword.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of the 6-digit payment password: a title row with a close button, six boxes that show a
 * dot per digit typed, and a number pad (0-9 and delete). The sixth digit ends the entry.
 */
public class PasswordView extends LinearLayout {
    private static final int LENGTH = 6;

    public interface OnFinishInputListener {
        void onFinishInput();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    /**
     * Holds only the typed digits, at most LENGTH of them; the boxes never show the digits
     * themselves, only one dot for each digit held.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private OnFinishInputListener finishListener;
    private OnCancelClickListener cancelListener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = text("取消", 15, Color.parseColor("#666666"));
        close.setPadding(dp(16), dp(12), dp(16), dp(12));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        titleRow.addView(close);
        TextView title = text("请输入支付密码", 16, Color.parseColor("#333333"));
        // Zero width with weight 1 lets the title take all the row width that the close button
        // leaves.
        titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title.setPadding(0, 0, dp(60), 0);
        addView(titleRow);

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setPadding(dp(16), dp(8), dp(16), dp(16));
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = text("", 20, Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            boxes[i].setBackground(border);
            boxRow.addView(boxes[i], new LayoutParams(0, dp(44), 1));
        }
        addView(boxRow);

        // The keys are read row by row, three to a row, at index row * 3 + column. So row 3,
        // column 0 is the blank key at index 9, and row 3, column 2 is the delete key at index 11.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                final String key = keys[row * 3 + column];
                TextView keyView = text(key, 20, Color.parseColor("#333333"));
                // The blank key gets the row's grey and no click listener, so tapping it does
                // nothing.
                keyView.setBackgroundColor(key.isEmpty() ? Color.parseColor("#E5E5E5") : Color.WHITE);
                LayoutParams params = new LayoutParams(0, dp(52), 1);
                // The one-pixel margins let the grey row background show through as lines between
                // the white keys.
                params.setMargins(1, 1, 1, 1);
                keyRow.addView(keyView, params);
                if (!key.isEmpty()) {
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            press(key);
                        }
                    });
                }
            }
            keyRow.setBackgroundColor(Color.parseColor("#E5E5E5"));
            addView(keyRow);
        }
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 1 dp gives 1.5 + 0.5 =
     * 2 pixels.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A digit typed when six are already held returns before the redraw, so nothing changes.
     * Delete on an empty entry removes nothing but still redraws.
     */
    private void press(String key) {
        if ("删除".equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(key);
        } else {
            return;
        }
        // Redraws every box from the length alone: with 3 digits, boxes 0 to 2 show a dot and
        // boxes 3 to 5 are empty.
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Only a digit that brings the length to six fires the listener. Deleting back to five and
        // typing a digit again fires it once more.
        if (!"删除".equals(key) && password.length() == LENGTH && finishListener != null) {
            finishListener.onFinishInput();
        }
    }

    public String getStrPassword() {
        return password.toString();
    }

    public void setOnFinishInput(OnFinishInputListener listener) {
        finishListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }
}
