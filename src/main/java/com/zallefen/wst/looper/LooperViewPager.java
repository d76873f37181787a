/*
 * Makes pages wrap around when the adapter is a LoopPagerAdapter with looping enabled, on the
 * assumption that the adapter holds one padding page at each end. An internal listener, registered
 * in the constructor, jumps silently from a padding page to its matching real page once scrolling
 * stops. That listener also forwards every event to the user's listener, with positions converted
 * by toRealPosition. setOnPageChangeListener only stores the user listener, so the internal one
 * stays attached.
 */
package com.zallefen.wst.looper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LooperViewPager extends ViewPager {
    private LoopPagerAdapter loopAdapter;
    private ViewPager.OnPageChangeListener userPageListener;


    ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
            // When scrolling stops on padding page 0, the pager jumps without animation to
            // count-2, the last real page. On the last padding page, count-1, it jumps to page 1.
            // With count 5, page 0 goes to 3 and page 4 goes to 1.
            if (loopAdapter != null && loopAdapter.isLoopEnabled()) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (getCurrentItem() == 0) {
                        setCurrentItem(loopAdapter.getCount() - 2, false);
                    }
                    if (getCurrentItem() == loopAdapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Asks the parent not to intercept touches while pages scroll, which keeps horizontal
            // swipes inside the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (userPageListener != null) {
                userPageListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }


        }

        @Override
        public void onPageSelected(int index) {
            if (userPageListener != null) {
                userPageListener.onPageSelected(toRealPosition(index));
            }
        }

    };

    /**
     * 从xml布局创建时调用
     */
    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    /**
     * Returns the raw adapter position, padding pages included; getRealPosition gives the item
     * index instead.
     */
    @Override
    @Deprecated
    public int getCurrentItem() {
        return super.getCurrentItem();
    }

    public int getRealPosition() {
        int pos = super.getCurrentItem();
        if (loopAdapter != null) {
            return loopAdapter.toRealPosition(pos);
        } else {
            return pos;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Any other adapter type clears loopAdapter, so positions pass through unconverted.
        loopAdapter = adapter instanceof LoopPagerAdapter ? (LoopPagerAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Does not call super, so the internal listener registered in the constructor is never
        // replaced.
        userPageListener = listener;
    }

    private void registerInternalListener() {
        super.setOnPageChangeListener(internalPageListener);
    }

    public int toRealPosition(int position) {
        if (loopAdapter != null) {
            // With count n, position 0 maps to n-3, position n-1 maps to 0, and every other
            // position shifts down by one. With n=5: 0→2, 1→0, 3→2, 4→0.
            if (loopAdapter.isLoopEnabled() && loopAdapter.getCount() > 1) {
                if (position == 0) {
                    return loopAdapter.getCount() - 3;
                } else if (position == loopAdapter.getCount() - 1) {
                    return 0;
                } else {
                    return position - 1;
                }
            }
        }
        return position;
    }
}
