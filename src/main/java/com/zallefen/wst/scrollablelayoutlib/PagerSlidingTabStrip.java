/*
 * Keeps a row of title views in step with a ViewPager. setViewPager listens to the pager and
 * builds the titles, and page events update currentTab and currentOffset. Those two fields drive
 * both the sideways scroll that centres the current title and the line that dispatchDraw paints
 * under it. Page selection and colour changes restyle every title. The listener set by
 * setOnPageChangeListener hears each event after the strip has handled it, and with no pager or
 * adapter the strip stays empty.
 */
package com.zallefen.wst.scrollablelayoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab titles of a ViewPager's pages in a row (sharing the width, or scrolling sideways when they
 * need more), with a line under the current page that follows the swipe. A tap on a title shows its
 * page; the current title takes the line's colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentTab;
    private float currentOffset;
    private int indicatorColor = Color.parseColor("#E8380D");
    private int textColor = Color.parseColor("#333333");

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, so the weight of 1 on each
        // title shares out spare width when the titles are shorter than the strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the left page and positionOffset its fraction toward
                // the next; halfway from page 1 to 2 gives 1 and 0.5. The scroll and the line
                // follow this, but title colours change only on selection.
                currentTab = position;
                currentOffset = positionOffset;
                scrollToTab();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                currentOffset = 0;
                updateTabStyles();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // The pager's current page is read before rebuilding, so the first styling marks the right
        // title.
        currentTab = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Told of the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Rebuilds the titles from the pager's adapter, after its pages or titles changed. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // When the pages shrink below the current tab, it is clamped to the last page, or to 0
        // when there are none.
        if (currentTab >= count) {
            currentTab = Math.max(0, count - 1);
        }
        currentOffset = 0;
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        currentOffset = 0;
        // The pager moves only to a page it has, but the strip still records the given position; a
        // position past the titles gets no highlight and no line.
        if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount()) {
            pager.setCurrentItem(position);
        }
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? indicatorColor : textColor);
            tab.setSelected(i == currentTab);
        }
        scrollToTab();
    }

    private void scrollToTab() {
        if (currentTab < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(currentTab);
            // Centres the title, shifted by the swipe fraction of its own width. A 100 px title at
            // left 300 in a 400 px strip with offset 0.5 scrolls to 300 + 50 - 150 = 200, and the
            // scroll never goes below 0.
            scrollTo(Math.max(0, tab.getLeft() + (int) (tab.getWidth() * currentOffset) - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-swipe, each edge of the line moves from the current title toward the next by the
        // offset, so the line changes its width as well as its place between titles of different
        // widths.
        if (currentOffset > 0 && currentTab + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        float density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(indicatorColor);
        // The line is 2 dp high at the bottom edge and is inset 12 dp on each side, the same as
        // the titles' side padding.
        canvas.drawRect(left + 12 * density, getHeight() - 2 * density, right - 12 * density, getHeight(), indicatorPaint);
    }
}
