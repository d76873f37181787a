/*
 * A RecyclerView that sizes itself to fit inside the nearest ScrollLayout ancestor and registers
 * itself with that ancestor. Each constructor attaches a composite scroll listener and a
 * global-layout listener. After each layout pass, the global-layout listener walks up the parent
 * chain to the first ScrollLayout and sets this view's height to that layout's measured height
 * minus its offset field. onAttachedToWindow makes the same walk to hand this view over through
 * setAssociatedRecyclerView, and scroll events are fanned out through CompositeScrollListener to
 * the listeners in its list.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class ContentRecyclerView extends RecyclerView {

    /**
     * Registered through super.addOnScrollListener in every constructor, so it is among this
     * RecyclerView's scroll listeners from construction on.
     */
    private final CompositeScrollListener compositeListener = new CompositeScrollListener();

    public ContentRecyclerView(Context context) {
        super(context);
        super.addOnScrollListener(compositeListener);
        // The three constructors repeat this setup line for line, so a change to the sizing or to
        // the listener registration must be made in all of them.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = getLayoutParams();
                ViewParent parent = getParent();
                while (parent != null) {
                    // find parent scroll layout and set self height
                    if (parent instanceof ScrollLayout) {
                        final ScrollLayout scrollLayout = (ScrollLayout) parent;
                        int newHeight = scrollLayout.getMeasuredHeight() - scrollLayout.offset;
                        // The height is written only when it differs, because setLayoutParams
                        // triggers a new layout and so another global-layout callback, and this
                        // comparison stops the cycle once the height settles. Example: a measured
                        // height of 1200 and an offset of 300 give 900.
                        if (params.height != newHeight) {
                            params.height = newHeight;
                            setLayoutParams(params);
                        }
                        // Only the nearest ScrollLayout is used. With no ScrollLayout ancestor the
                        // loop ends and the layout params are left untouched.
                        return;
                    }
                    parent = parent.getParent();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // register with the enclosing scroll layout, if any
        ViewParent parent = getParent();
        // Runs on every attach, so a view moved under another ScrollLayout registers with the new
        // one.
        while (parent != null) {
            if (parent instanceof ScrollLayout) {
                ((ScrollLayout) parent).setAssociatedRecyclerView(this);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Forwards each callback to every listener in listeners, iterating over a copy so that a
     * listener which adds or removes listeners during dispatch does not cause a
     * ConcurrentModificationException.
     */
    private class CompositeScrollListener extends RecyclerView.OnScrollListener {

        private final List<RecyclerView.OnScrollListener> listeners = new ArrayList<>();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (OnScrollListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            for (OnScrollListener listener : new ArrayList<>(listeners)) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Same setup as the one-argument constructor; this is the form used when the view is inflated
     * from XML.
     */
    public ContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnScrollListener(compositeListener);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = getLayoutParams();
                ViewParent parent = getParent();
                while (parent != null) {
                    // find parent scroll layout and set self height
                    if (parent instanceof ScrollLayout) {
                        final ScrollLayout scrollLayout = (ScrollLayout) parent;
                        int newHeight = scrollLayout.getMeasuredHeight() - scrollLayout.offset;
                        if (params.height != newHeight) {
                            params.height = newHeight;
                            setLayoutParams(params);
                        }
                        return;
                    }
                    parent = parent.getParent();
                }
            }
        });
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public ContentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.addOnScrollListener(compositeListener);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = getLayoutParams();
                ViewParent parent = getParent();
                while (parent != null) {
                    // find parent scroll layout and set self height
                    if (parent instanceof ScrollLayout) {
                        final ScrollLayout scrollLayout = (ScrollLayout) parent;
                        int newHeight = scrollLayout.getMeasuredHeight() - scrollLayout.offset;
                        if (params.height != newHeight) {
                            params.height = newHeight;
                            setLayoutParams(params);
                        }
                        return;
                    }
                    parent = parent.getParent();
                }
            }
        });
    }
}
