/*
 * A compound counter made of a minus button, an EditText and a plus button, which clamps typed
 * values to 1..maxValue and reports the count to an OnCountChangedListener. The constructor reads
 * max_value, inflates the layout into this LinearLayout and wires up the buttons and a
 * TextWatcher. Clicks go through increment or decrement to updateViews, and typing goes through
 * afterTextChanged to updateText. Both paths set the buttons' enabled state, rewrite the text with
 * the watcher detached when needed, move the cursor to the end and fire the callback.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallefen.wst.R;

/**
 * 数量编辑view
 */
public class  CounterEditView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText editText;
    private ImageView addButton;
    private ImageView minusButton;
    /**
     * Typed values are clamped to at least 1. An empty field sets count to 0 until focus leaves.
     */
    private int count = 1;
    private int maxValue = Integer.MAX_VALUE;
    private OnCountChangedListener callback;
    private Context context;

    public CounterEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mustUpdate marks the cases where the shown text no longer matches count and must be
        // rewritten, while an in-range entry is left as typed. Example: with maxValue 5, typing 9
        // sets count to 5, rewrites the text to "5" and disables the plus button.
        boolean mustUpdate = false;
        if (!TextUtils.isEmpty(s)) {
            count = Integer.valueOf(s.toString());
            if (count <= 1) {
                count = 1;
                minusButton.setEnabled(false);
                addButton.setEnabled(true);
                mustUpdate = true;
            } else if (count >= maxValue) {
                count = maxValue;
                minusButton.setEnabled(true);
                addButton.setEnabled(false);
                mustUpdate = true;
            } else {
                minusButton.setEnabled(true);
                addButton.setEnabled(true);
            }
        } else {
            // An empty field sets count to 0 and writes "0" back into the field. The focus
            // listener restores 1 later if the count is still 0.
            count = 0;
            minusButton.setEnabled(false);
            addButton.setEnabled(true);
            mustUpdate = true;
        }
        updateText(mustUpdate);
    }

    public int getCount() {
        return count;
    }

    /**
     * Neither branch checks bounds. Both rely on updateViews having disabled minus at 1 and plus
     * at maxValue.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                increment();
                break;
            case R.id.ivMinus:
                decrement();
                break;
        }
    }

    public void setCallback(OnCountChangedListener callback) {
        this.callback = callback;
    }

    /**
     * The watcher is still attached, so this setText runs afterTextChanged, which clamps the value
     * to 1..maxValue and fires the callback.
     */
    public void setEtCount(int count) {
        this.count = count;
        editText.setText(String.valueOf(this.count));
    }

    /**
     * The buttons are null-checked because readAttributes calls this before the layout is
     * inflated. Only the enabled states change; count and the text keep their current values.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minusButton != null) {
            minusButton.setEnabled(this.count > 1);
        }
        if (addButton != null) {
            addButton.setEnabled(this.count < this.maxValue);
        }
    }

    /**
     * Uses the same bounds as afterTextChanged: minus is enabled above 1 and plus is enabled below
     * maxValue.
     */
    private void updateViews() {
        minusButton.setEnabled(count > 1);
        addButton.setEnabled(count < maxValue);
        // The watcher is detached so this setText does not re-enter afterTextChanged, and the
        // callback is notified once below.
        editText.removeTextChangedListener(this);
        editText.setText(String.valueOf(count));
        editText.addTextChangedListener(this);
        editText.setSelection(editText.getText().toString().trim().length());
        if (callback != null) {
            callback.onCountChanged(count);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.my_counter_size);
        // The maximum is applied before inflation, so at this point the call only stores the
        // value.
        setMaxValue(a.getInt(R.styleable.my_counter_size_max_value, Integer.MAX_VALUE));

        LayoutInflater.from(this.context).inflate(R.layout.view_count_edit, this);
        minusButton = (ImageView) this.findViewById(R.id.ivMinus);
        minusButton.setOnClickListener(this);
        addButton = (ImageView) this.findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);

        editText = (EditText) this.findViewById(R.id.etCount);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field empty, with count at 0, resets it to 1 through updateViews,
                // which also rewrites the text and notifies the callback.
                if (!hasFocus && count == 0) {
                    count = 1;
                    updateViews();
                }
            }
        });
        a.recycle();
    }

    private void increment() {
        count++;
        updateViews();
    }

    private void decrement() {
        count--;
        updateViews();
    }

    /**
     * The flag controls only the rewrite. Cursor placement and the callback happen on every call,
     * so the listener also hears about in-range typing.
     */
    private void updateText(boolean updateText) {
        if (updateText) {
            editText.removeTextChangedListener(this);
            editText.setText(String.valueOf(count));
            editText.addTextChangedListener(this);
        }
        editText.setSelection(editText.getText().toString().trim().length());
        if (callback != null) {
            callback.onCountChanged(count);
        }
    }

}
