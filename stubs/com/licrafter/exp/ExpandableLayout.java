// Stand-in for licrafter's expandable layout (not served): content laid over an ExpandableHeader.
// Its top margin starts at the header's height (expanded); dragging up slides it over the header
// down to the minimum margin, dragging down while its content is at the top slides it back. Each
// change of the margin is reported to the scroll listener.
package com.licrafter.exp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnLayoutScrollListener {
        void onScroll(int topMargin);
    }

    private ExpandableHeader header;
    private OnLayoutScrollListener listener;
    private int minMargin;
    private int threshold;
    private float lastY;
    private final int touchSlop;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setUpWithHeader(ExpandableHeader header) {
        this.header = header;
        header.layout = this;
        setTopMargin(header.getFullHeight());
    }

    public void setOnLayoutScrollListener(OnLayoutScrollListener listener) {
        this.listener = listener;
    }

    public int getMinMargin() {
        return minMargin;
    }

    public void setMinMargin(int minMargin) {
        this.minMargin = minMargin;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getTopMargin() {
        return ((MarginLayoutParams) getLayoutParams()).topMargin;
    }

    /** True while the layout sits fully below the header. */
    public boolean isExpanded() {
        return header != null && getTopMargin() >= header.getFullHeight();
    }

    void setTopMargin(int margin) {
        int max = header == null ? margin : header.getFullHeight();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = Math.max(minMargin, Math.min(margin, max));
        setLayoutParams(params);
        if (listener != null) {
            listener.onScroll(params.topMargin);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && header != null) {
            float dy = event.getRawY() - lastY;
            boolean childAtTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
            if ((dy < -touchSlop && getTopMargin() > minMargin)
                    || (dy > touchSlop && childAtTop && getTopMargin() < header.getFullHeight())) {
                lastY = event.getRawY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && header != null) {
            setTopMargin(getTopMargin() + (int) (event.getRawY() - lastY));
            lastY = event.getRawY();
        }
        return true;
    }
}
