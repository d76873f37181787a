/*
 * Single-method callback signalling that some operation has finished.
 */
package com.zallefen.wst.dialog;

public interface SimpleCallback {
    void onDone();
}
