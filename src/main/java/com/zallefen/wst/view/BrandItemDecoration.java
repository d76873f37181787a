package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zallefen.wst.bean.BrandBean;

import java.util.List;

/**
 * Group titles of the brand list: above the first brand of each group (each run of the same sort
 * letter) a strip with the letter, and the current group's strip pinned at the top while its
 * brands scroll under it. The list is read at drawing time, so it may be filled after this is made.
 */
public class BrandItemDecoration extends RecyclerView.ItemDecoration {
    private final List<BrandBean> brands;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;

    public BrandItemDecoration(Context context, List<BrandBean> brands) {
        this.brands = brands;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * density);
        textLeft = (int) (12 * density);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        bgPaint.setColor(0xFFF5F5F5);
        textPaint.setColor(0xFF666666);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    private String sortAt(int position) {
        return position >= 0 && position < brands.size() && brands.get(position) != null
                ? brands.get(position).getSort() : null;
    }

    private boolean startsGroup(int position) {
        String sort = sortAt(position);
        return !TextUtils.isEmpty(sort) && (position == 0 || !sort.equals(sortAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    private void drawTitle(Canvas canvas, RecyclerView parent, int bottom, String title) {
        canvas.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(title, parent.getPaddingLeft() + textLeft, bottom - titleHeight / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                drawTitle(canvas, parent, child.getTop(), sortAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String sort = sortAt(position);
        if (TextUtils.isEmpty(sort)) {
            return;
        }
        int bottom = parent.getPaddingTop() + titleHeight;
        // The next group's strip pushes the pinned one up as it arrives.
        if (!sort.equals(sortAt(position + 1)) && first.getBottom() < bottom) {
            bottom = first.getBottom();
        }
        drawTitle(canvas, parent, bottom, sort);
    }
}
