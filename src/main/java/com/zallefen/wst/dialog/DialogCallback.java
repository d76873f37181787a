package com.zallefen.wst.dialog;

/**
 * Told when a dialog's button is tapped.
 */
public interface DialogCallback {
    void onClick();
}
