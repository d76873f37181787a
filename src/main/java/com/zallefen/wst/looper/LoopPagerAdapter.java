/*
 * Defines the fragment adapter contract for looping pages: subclasses map adapter positions to
 * real item indices and report whether looping is enabled.
 */
package com.zallefen.wst.looper;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 支持循环的适配器
 */
public abstract class LoopPagerAdapter<T> extends FragmentStatePagerAdapter {

    public abstract int toRealPosition(int position);
    public abstract boolean isLoopEnabled();

    protected LoopPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
