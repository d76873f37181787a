/*
 * setData turns the brand list into two parallel lists: letters and the list position where each
 * letter first appears. The other setters are chainable and only store the select view, the
 * overlay flag and the layout manager. onDraw splits the padded height into equal rows, one per
 * letter. onTouchEvent maps the finger's Y onto a row, scrolls the layout manager and updates
 * pressedIndex, which also drives the bubble drawing. New data shows on the next draw.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.bean.BrandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside the brand list: one letter per group, in list order. Touching or sliding
 * over a letter scrolls the list to that group's first brand and shows the letter in the select
 * view, or, with the overlay on, in a bubble on the bar itself.
 */
public class IndexBar extends View {
    private final List<String> letters = new ArrayList<>();
    /**
     * Entry i is the adapter position of the first brand whose sort equals letters[i].
     */
    private final List<Integer> firstPositions = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView selectView;
    private boolean overlayEnabled = true;
    private LinearLayoutManager layoutManager;
    /**
     * Stays -1 while the bar is not touched, so no bubble is drawn.
     */
    private int pressedIndex = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(Color.parseColor("#E8380D"));
    }

    public IndexBar setData(List<BrandBean> brands) {
        letters.clear();
        firstPositions.clear();
        for (int i = 0; brands != null && i < brands.size(); i++) {
            String sort = brands.get(i) == null ? null : brands.get(i).getSort();
            // Letters keep their first-appearance order, and a letter seen again later keeps its
            // first position: sorts A, A, B, A give letters A, B at positions 0 and 2.
            if (!TextUtils.isEmpty(sort) && !letters.contains(sort)) {
                letters.add(sort);
                firstPositions.add(i);
            }
        }
        return this;
    }

    public IndexBar setSelectView(TextView selectView) {
        this.selectView = selectView;
        return this;
    }

    public IndexBar setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
        return this;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private float rowHeight() {
        // Returns 0 for an empty bar, which avoids dividing by zero.
        return letters.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            // Gives the middle of row i: with 20 letters, 10px top and bottom padding and a height
            // of 520, each row is 25px and row 0 is centred at 22.5.
            float centerY = getPaddingTop() + row * (i + 0.5f);
            if (i == pressedIndex && overlayEnabled) {
                // The bubble's radius is half the smaller of the row height and the bar width, so
                // it stays inside both.
                canvas.drawCircle(getWidth() / 2f, centerY, Math.min(row, getWidth()) / 2f, bubblePaint);
            }
            // Moves the baseline by half of ascent plus descent so that the glyph is centred on
            // the row.
            canvas.drawText(letters.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining touches on an empty bar also keeps the division by a zero row height below
        // from ever running.
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A touch above or below the rows lands outside the range and is clamped, e.g. -1
                // becomes 0.
                int index = (int) ((event.getY() - getPaddingTop()) / rowHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                // Acting only when the row changes keeps a finger moving within one letter from
                // scrolling the list again.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    if (selectView != null) {
                        selectView.setText(letters.get(index));
                        selectView.setVisibility(VISIBLE);
                    }
                    if (layoutManager != null) {
                        // An offset of 0 puts the group's first brand at the top of the list.
                        layoutManager.scrollToPositionWithOffset(firstPositions.get(index), 0);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and hides the select view.
                pressedIndex = -1;
                if (selectView != null) {
                    selectView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(event);
    }
}
