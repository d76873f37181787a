package com.zallefen.wst.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A panel that slides up over the map. Its top can be dragged between offset (pulled up all the
 * way), the open position maxOffset and, when exit is supported, the exit position where only
 * exitOffset of it still shows; let go, it settles at the nearest of them. Once it is pulled up all
 * the way the associated list scrolls instead, until that list is back at its top and the finger
 * pulls down. Touches above the panel reach the views under it.
 */
public class ScrollLayout extends FrameLayout {
    /** Gap above the panel when pulled up all the way; the list inside is as tall as the rest. */
    public int offset;
    private int maxOffset;
    private int exitOffset;
    private boolean supportExit;
    private boolean allowHorizontalScroll;
    private RecyclerView associatedRecyclerView;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        offset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    /** With this on, a mostly sideways drag is left to the children. */
    public void setAllowHorizontalScroll(boolean allow) {
        allowHorizontalScroll = allow;
    }

    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        associatedRecyclerView = recyclerView;
    }

    public void scrollToOpen() {
        smoothScrollToTop(maxOffset);
    }

    private int panelTop() {
        return -getScrollY();
    }

    private int lowestTop() {
        return supportExit && getHeight() - exitOffset > maxOffset ? getHeight() - exitOffset : maxOffset;
    }

    private void smoothScrollToTop(int top) {
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, -top - getScrollY(), 300);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    private boolean listAtTop() {
        return associatedRecyclerView == null || !associatedRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                boolean vertical = Math.abs(dy) > touchSlop && (!allowHorizontalScroll || Math.abs(dy) > Math.abs(dx));
                if (vertical && (panelTop() > offset || (dy > 0 && listAtTop()))) {
                    lastY = event.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < panelTop()) {
                    // above the panel: for the views under it
                    return false;
                }
                scroller.abortAnimation();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int top = (int) (panelTop() + event.getY() - lastY);
                scrollTo(0, -Math.max(offset, Math.min(lowestTop(), top)));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int current = panelTop();
                int nearest = offset;
                for (int stop : new int[]{maxOffset, lowestTop()}) {
                    if (Math.abs(stop - current) < Math.abs(nearest - current)) {
                        nearest = stop;
                    }
                }
                smoothScrollToTop(nearest);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
