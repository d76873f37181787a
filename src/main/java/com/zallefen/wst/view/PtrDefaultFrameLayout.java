/*
 * A PtrFrameLayout set up with the library's classic header. configure() attaches the caller's
 * PtrHandler and sets the pull resistance, the release threshold and the closing durations.
 * getHeader exposes the header so callers can change it, for example its text.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrDefaultFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader header;

    public PtrDefaultFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrDefaultFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrDefaultFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }


    /**
     * Each constructor installs a classic header as the header view and as a UI handler that
     * follows the pull.
     */
    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Call this before the user can pull; without a PtrHandler the layout has nothing to ask
     * whether a refresh may start or to tell when one begins.
     */
    public void configure(in.srain.cube.views.ptr.PtrHandler handler) {
        setPtrHandler(handler);

        setResistance(1.7f);  //阻力系数
        // Example: with a 100-pixel header, the pull has to reach 120 pixels before letting go
        // starts a refresh.
        setRatioOfHeaderHeightToRefresh(1.2f);  //高度乘以这个系数之后位置才可释放
        setDurationToClose(200);  //释放之后Header返回位置的时间
        setDurationToCloseHeader(300); //loading完成之后Header返回的时间
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

}
