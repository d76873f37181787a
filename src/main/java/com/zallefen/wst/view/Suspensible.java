/*
 * Items that report whether a suspension entry is shown, and its tag.
 */
package com.zallefen.wst.view;

public interface Suspensible {
    boolean isShowSuspension();

    String getSuspensionTag();
}
