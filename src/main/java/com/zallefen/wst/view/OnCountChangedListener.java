package com.zallefen.wst.view;

/**
 * Single-method callback receiving an int count from its caller.
 */
public interface OnCountChangedListener {
    void onCountChanged(int count);
}
