/*
 * Callback that delivers one result made of three strings at once.
 */
package com.zallefen.wst.callback;

public interface TripleStringCallback {
    void onResult(String one,String two,String three);
}
