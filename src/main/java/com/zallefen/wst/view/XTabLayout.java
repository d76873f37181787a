/*
 * Draws a row of tabs from TabItem frames held in one LinearLayout strip, and keeps the tab list
 * in the same order as the strip's children. selectTab records the selected tab, moves the line
 * and the selected state through setScrollPosition, and then tells the listeners.
 * setScrollPosition alone moves the line without telling anyone, which is how a dragged pager
 * drives it. setupWithViewPager wires both directions: page changes select tabs, and tab selection
 * sets the pager's page. dispatchDraw paints the underline from indicatorPosition after the tabs
 * are drawn.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways when it is wider than the screen and otherwise shares the
 * width out. The selected tab's view is in the selected state, which its custom view's selectors
 * show, and a line under it marks it. XTabItem children in a layout become tabs.
 */
public class XTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabItem tab);

        void onTabUnselected(TabItem tab);

        void onTabReselected(TabItem tab);
    }

    /** One tab: a frame that holds either a plain title or the custom view set on it. */
    public class TabItem {
        private final FrameLayout view;
        private final TextView titleView;
        private View customView;
        private CharSequence text;

        TabItem() {
            view = new FrameLayout(getContext());
            int padding = dp(12);
            view.setPadding(padding, 0, padding, 0);
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A selected title shows in the indicator colour and any other state in grey. The
            // first matching state set wins, so the empty set must come last.
            titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{INDICATOR_COLOR, Color.parseColor("#333333")}));
            view.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // A tap on the tab that is already selected reaches the listeners as a reselect, not
            // as a new selection.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(TabItem.this);
                }
            });
        }

        public TabItem setCustomView(int layoutResId) {
            // Inflating against the frame without attaching it gives the custom view FrameLayout
            // params built from its layout's root attributes.
            return setCustomView(LayoutInflater.from(getContext()).inflate(layoutResId, view, false));
        }

        public TabItem setCustomView(View custom) {
            // Replacing removes the old custom view first; passing null brings the plain title
            // back.
            if (customView != null) {
                view.removeView(customView);
            }
            customView = custom;
            titleView.setVisibility(custom == null ? VISIBLE : GONE);
            if (custom != null) {
                view.addView(custom);
                // A view added later does not get the frame's earlier setSelected, so the state is
                // copied here to keep its selectors right.
                custom.setSelected(view.isSelected());
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        /** The tab's own view, the parent of its custom view. */
        public View getView() {
            return view;
        }

        public TabItem setText(CharSequence text) {
            this.text = text;
            titleView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            // This is the index in the tab list, or -1 for a tab that was never added.
            return tabs.indexOf(this);
        }

        public void select() {
            selectTab(this);
        }
    }

    private static final int INDICATOR_COLOR = Color.parseColor("#E8380D");

    private final LinearLayout strip;
    private final List<TabItem> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private OnTabSelectedListener singleListener;
    private TabItem selectedTab;
    private float indicatorPosition = -1;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pageChangeListenerPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        indicatorPaint.setColor(INDICATOR_COLOR);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // Calls the scroll view's own addView, which skips this class's overrides, so the strip
        // becomes the one child that scrolls.
        super.addView(strip, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TabItem newTab() {
        return new TabItem();
    }

    public void addTab(TabItem tab) {
        addTab(tab, tabs.size());
    }

    public void addTab(TabItem tab, int index) {
        tabs.add(index, tab);
        // Weight 1 shares out spare width among the tabs when fillViewport stretches the strip to
        // the view's width.
        strip.addView(tab.view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Like the support library's tab row, the first tab added is selected.
        if (selectedTab == null) {
            selectTab(tab);
        } else {
            // Inserting before the selected tab shifts its index, so the line is moved to follow
            // it: a tab selected at 2, with a new tab inserted at 0, moves the line to 3.
            indicatorPosition = selectedTab.getPosition();
        }
    }

    public void removeAllTabs() {
        // Clears the tabs without telling any listener. The -1 keeps dispatchDraw from drawing a
        // line.
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        indicatorPosition = -1;
        invalidate();
    }

    public TabItem getTabAt(int index) {
        // Returns null rather than throwing for an index out of range.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener already in the list is not added twice, so it is told once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Replaces the listener set by the previous call; those added with addOnTabSelectedListener stay. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // Because the list holds each listener once, a listener set here that was also added with
        // addOnTabSelectedListener is dropped entirely when it is replaced.
        listeners.remove(singleListener);
        singleListener = listener;
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    private void selectTab(TabItem tab) {
        TabItem previous = selectedTab;
        // Listeners run from a copy, so a listener may add or remove listeners during the
        // callbacks.
        List<OnTabSelectedListener> copy = new ArrayList<>(listeners);
        if (previous == tab) {
            for (OnTabSelectedListener listener : copy) {
                listener.onTabReselected(tab);
            }
            return;
        }
        // The new tab is recorded before any listener runs. A pager callback that comes back for
        // the same tab then takes the reselect branch instead of selecting it again.
        selectedTab = tab;
        // The visual change comes before the callbacks, which run in order: onTabUnselected for
        // the old tab, then onTabSelected for the new one.
        setScrollPosition(tab.getPosition(), 0, true);
        if (previous != null) {
            for (OnTabSelectedListener listener : copy) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : copy) {
            listener.onTabSelected(tab);
        }
    }

    /**
     * Moves the line to position + positionOffset (between two tabs while a pager is dragged) and
     * scrolls that tab into sight; with updateSelectedText the nearest tab's view turns selected. No
     * listener is told.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // The whole part names the tab, and the fraction is how far the line has moved toward the
        // next tab.
        indicatorPosition = position + positionOffset;
        if (updateSelectedText) {
            // Rounds to the nearest tab: 1.6 marks tab 2 and 1.4 marks tab 1.
            int nearest = Math.round(indicatorPosition);
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).view.setSelected(i == nearest);
            }
        }
        final View target = tabs.get(position).view;
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab in the row. For example, a row 1080 wide with a tab at 900 that
                // is 200 wide scrolls to 900 - 440 = 460; the result is never below 0.
                smoothScrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0);
            }
        });
        invalidate();
    }

    /** One tab per page, titled with the page titles, kept in step with the pager both ways. */
    public void setupWithViewPager(final ViewPager viewPager) {
        // The previous pager listener and tab listener are removed first, so calling this again,
        // even for another pager, leaves no old pager wired in.
        if (pageChangeListenerPager != null) {
            pageChangeListenerPager.removeOnPageChangeListener(pageChangeListener);
        }
        listeners.remove(pagerTabListener);
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // addTab selects the first tab as it is added, which can fire callbacks to other
            // listeners. The pager's own tab listener is not in the list yet, so building the tabs
            // never moves the pager.
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            // The pager's current page then becomes the selected tab, when a tab exists for it.
            if (viewPager.getCurrentItem() < tabs.size()) {
                selectTab(tabs.get(viewPager.getCurrentItem()));
            }
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the line follows the drag. The selected tab and its text change only when a
                // page is selected.
                setScrollPosition(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size()) {
                    selectTab(tabs.get(position));
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageChangeListenerPager = viewPager;
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabItem tab) {
                // Skips setCurrentItem when the pager already shows this page, as happens when the
                // selection came from the pager.
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabItem tab) {
            }

            @Override
            public void onTabReselected(TabItem tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no position set (-1) or no tabs, there is nothing to underline.
        if (indicatorPosition < 0 || tabs.isEmpty()) {
            return;
        }
        // For example, indicatorPosition 1.25, with tab 1 at 200 to 400 and tab 2 at 400 to 700,
        // gives index 1 and fraction 0.25. The line then runs from 250 to 475 before the inset.
        int index = (int) indicatorPosition;
        float fraction = indicatorPosition - index;
        // Math.min keeps the index inside the tab list.
        View tab = tabs.get(Math.min(index, tabs.size() - 1)).view;
        float left = tab.getLeft();
        float right = tab.getRight();
        if (fraction > 0 && index + 1 < tabs.size()) {
            View next = tabs.get(index + 1).view;
            left += (next.getLeft() - left) * fraction;
            right += (next.getRight() - right) * fraction;
        }
        // The line is inset 12 dp on each side, the same as the tab frame's padding, and is 2 dp
        // tall at the bottom edge.
        canvas.drawRect(left + dp(12), getHeight() - dp(2), right - dp(12), getHeight(), indicatorPaint);
    }

    // XTabItem children of a layout become tabs instead of child views.

    @Override
    public void addView(View child) {
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only XTabItem children are turned into tabs, and they are never added as views. Any
        // other child goes to the scroll view itself, with default params when it has none.
        if (!(child instanceof XTabItem)) {
            super.addView(child, index, params == null ? generateDefaultLayoutParams() : params);
            return;
        }
        XTabItem item = (XTabItem) child;
        TabItem tab = newTab();
        if (item.text != null) {
            tab.setText(item.text);
        }
        if (item.icon != null) {
            // The icon sits above the title text.
            tab.titleView.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
        }
        // The custom view is set last, so a custom layout hides the title and icon set above.
        if (item.resId != 0) {
            tab.setCustomView(item.resId);
        }
        addTab(tab);
    }
}
