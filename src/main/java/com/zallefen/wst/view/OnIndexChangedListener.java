package com.zallefen.wst.view;

/**
 * Single-method callback receiving an int index from its caller.
 */
public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
