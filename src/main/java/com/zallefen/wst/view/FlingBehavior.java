/*
 * Adjusts AppBarLayout flings from nested scrolling children using the direction of the most
 * recent pre-scroll. onNestedPreScroll records whether the last dy was positive, and onNestedFling
 * forces the fling velocity's sign to match it before passing it on. For a negative velocity from
 * a RecyclerView, the consumed flag passed to the base behavior becomes whether the first laid-out
 * child is beyond adapter position 3.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean scrollingDown;

    public FlingBehavior() {

    }

    public FlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout layout, View target,
                                float velocityX, float velocityY, boolean consumed) {
        float value = velocityY;
        // Example: a last pre-scroll moving down and a velocity of -3000 give 3000; a zero
        // velocity is passed unchanged.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            value = velocityY * -1;
        }

        if (target instanceof RecyclerView && value < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // A first child at position 5 gives true and one at position 2 gives false, whatever
            // the caller reported.
            consumed = childAdapterPosition > 3;
        }

        return super.onNestedFling(parent, layout, target, velocityX, value, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target,
                               int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        // Set after every pre-scroll, so the next fling uses the latest direction; a dy of 0
        // counts as not down.
        scrollingDown = dy > 0;
    }
}
