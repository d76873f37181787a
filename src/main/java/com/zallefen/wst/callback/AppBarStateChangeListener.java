/*
 * Turns AppBarLayout offset callbacks into three coarse states and reports only the changes
 * between them. An offset of 0 means expanded, an offset whose size reaches the total scroll range
 * means collapsed, and anything in between is idle. Subclasses get onStateChanged once per change.
 */
package com.zallefen.wst.callback;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * This class is state of AppBarLayout
     * STATE: state of AppBarLayout
     */
    public enum State {
        EXPANDED,           // 展开状态
        COLLAPSED,          // 折叠状态
        IDLE                // 中间状态
    }

    private State currentState = State.IDLE;     // 用来记录当前AppBarLayout的状态, 默认为中间状态


    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The currentState check stops repeat calls. In a 100-pixel range, offsets -10, -20 and
        // -30 report nothing, because the start state is already IDLE.
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
