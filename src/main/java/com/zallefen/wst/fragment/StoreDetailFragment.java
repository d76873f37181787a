/*
 * Hosts a store's three pages (home, categories and activities) in a NoScrollViewPager under a tab
 * strip, and recolours the top bar as pages change or the home page scrolls. On home the bar stays
 * transparent with white tabs and icons while scrollY is at most scrollRange minus the bar's
 * measured height, and turns white with dark text once scrolling passes that point. Selecting any
 * other page applies the white style. scrollRange and scrollY arrive through the public
 * setScrollRange and onScrollChanged. initView must run before initData, which uses the view pager
 * and tab strip it finds. Store search requests go up to the parent StoreFragment.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SearchStoreGoodsActivity;
import com.zallefen.wst.detail.adapter.TabPagerAdapter;
import com.zallefen.wst.detail.widget.NoScrollViewPager;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailFragment extends BaseFragment {

    private View topLayout;
    public PagerSlidingTabStrip tabStrip;
    public NoScrollViewPager viewPager;
    public TextView chooseStoreButton;
    public ImageView searchButton;
    private ImageView backButton;
    private StoreHomeFragment homeFragment;
    private StoreClassifyFragment classifyFragment;
    private StoreActivityFragment activityFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private String storeId;
    /**
     * Index of the selected tab, with 0 for home; refresh and onPageSelected use it to decide
     * whether the scroll-based colours apply.
     */
    private int currentPage = 0;
    /**
     * Height of the top bar, measured after the first layout pass; it stays 0 until then, which
     * keeps the colour logic idle.
     */
    private int topHeight = 0;
    /**
     * Supplied only through setScrollRange; while it is 0, or no larger than topHeight, neither
     * updateTopBar nor onScrollChanged changes anything.
     */
    private int scrollRange = 0;
    /**
     * The last offset recorded by onScrollChanged, compared with the next offset to tell which way
     * the content moved.
     */
    private int scrollY = 0;
    private boolean fromActivity = false;

    public static StoreDetailFragment newInstance(Bundle bundle) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        chooseStoreButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Returning to home recomputes the colours from the last recorded scroll offset
                // instead of assuming the transparent state.
                if (position == 0) {
                    updateTopBar();
                } else {
                    topLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    StatusBarUtils.setLightStatusBar(getActivity(), true);
                    setTabColor(getResources().getColor(R.color.text_main_color));
                    searchButton.setImageResource(R.mipmap.icon_search_store_black);
                    // The back icon is swapped only when opened from an activity, because it is
                    // hidden otherwise.
                    if (fromActivity) {
                        backButton.setImageResource(R.mipmap.icon_back_black);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The bar height is known only after layout, so this listener reads it once and
        // unregisters itself first, so later layouts do not trigger it again.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topHeight = topLayout.getHeight();
            }
        });
    }

    /**
     * The tab indicator, the tab text and the choose-store button always share one colour.
     */
    public void setTabColor(int color) {
        tabStrip.setIndicatorColor(color);
        tabStrip.setTextColor(color);
        chooseStoreButton.setTextColor(color);
    }

    /**
     * Reached from the choose-store button and from child pages; it does nothing unless the parent
     * is a StoreFragment.
     */
    public void showStoreSearch() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof StoreFragment) {
            ((StoreFragment) fragment).showStoreSearch();
        }
    }

    public void updateTopBar() {
        // distance is how far home must scroll before the bar turns opaque. For example, a range
        // of 600 and a bar height of 150 give 450, so scrollY 500 gives the white bar and 300 the
        // transparent one.
        int distance = scrollRange - topHeight;
        // A gap of zero or less, as before both numbers are known, leaves the colours as they are.
        if (distance <= 0) {
            return;
        }
        if (scrollY > distance) {
            topLayout.setBackgroundColor(getResources().getColor(R.color.white));
            StatusBarUtils.setLightStatusBar(getActivity(), true);
            setTabColor(getResources().getColor(R.color.text_main_color));
            searchButton.setImageResource(R.mipmap.icon_search_store_black);
            if (fromActivity) {
                backButton.setImageResource(R.mipmap.icon_back_black);
            }
        } else {
            topLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            StatusBarUtils.setLightStatusBar(getActivity(), false);
            setTabColor(getResources().getColor(R.color.white));
            searchButton.setImageResource(R.mipmap.icon_search_store_white);
            if (fromActivity) {
                backButton.setImageResource(R.mipmap.icon_back);
            }
        }
    }

    public void refresh() {
        if (currentPage == 0) {
            updateTopBar();
        } else {
            // On other pages only the light status bar is reapplied; their bar colours were
            // already set when the page was selected.
            StatusBarUtils.setLightStatusBar(getActivity(), true);
        }
    }

    public void setScrollRange(int scrollRange) {
        this.scrollRange = scrollRange;
    }

    /**
     * The style changes only when the threshold is crossed in the direction that matters. With
     * distance 450, going 400→500 turns the bar white, 500→470 keeps it white, and 470→300 turns
     * it transparent. Moves that stay on one side change nothing.
     */
    public void onScrollChanged(int scrollY) {
        int distance = scrollRange - topHeight;
        if (distance <= 0) {
            // Returning here also skips the store below, so offsets are not recorded until the gap
            // is positive.
            return;
        }
        if (this.scrollY > distance) {
            if (scrollY < this.scrollY) {
                if (scrollY < distance) {
                    topLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtils.setLightStatusBar(getActivity(), false);
                    setTabColor(getResources().getColor(R.color.white));
                    searchButton.setImageResource(R.mipmap.icon_search_store_white);
                    if (fromActivity) {
                        backButton.setImageResource(R.mipmap.icon_back);
                    }
                }
            }
        } else {
            if (scrollY > this.scrollY) {
                if (scrollY > distance) {
                    topLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    StatusBarUtils.setLightStatusBar(getActivity(), true);
                    setTabColor(getResources().getColor(R.color.text_main_color));
                    searchButton.setImageResource(R.mipmap.icon_search_store_black);
                    if (fromActivity) {
                        backButton.setImageResource(R.mipmap.icon_back_black);
                    }
                }
            }
        }
        // Kept for the next direction check and for updateTopBar when home is selected again.
        this.scrollY = scrollY;
    }

    @Override
    public void initView(View rootView) {
        // Read here rather than in initData, because the button visibility below depends on it.
        if (getArguments() != null) {
            fromActivity = getArguments().getBoolean("extra_is_from_activity");
        }
        // Starts in the transparent state: a non-light status bar and a transparent spacer,
        // matching the home page at scroll 0.
        StatusBarUtils.setLightStatusBar(getActivity(), false);
        View statusBar = findView(R.id.statusBar);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        topLayout = findView(R.id.layoutTop);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.pagerSlidingTabStrip);
        viewPager = (NoScrollViewPager) findView(R.id.viewPagerContent);
        chooseStoreButton = (TextView) findView(R.id.tvBtnChooseStore);
        searchButton = (ImageView) findView(R.id.ivSearch);
        backButton = (ImageView) findView(R.id.ivBack);
        // Only one of the two is visible: the back button when opened from an activity, and the
        // choose-store button otherwise.
        if (fromActivity) {
            backButton.setVisibility(View.VISIBLE);
            chooseStoreButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            chooseStoreButton.setVisibility(View.VISIBLE);
        }
        bindListeners();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Back only finishes the host activity when fromActivity is true.
                if (fromActivity) {
                    getActivity().finish();
                }
                break;
            case R.id.ivSearch:
                Bundle bundle = new Bundle();
                // The search screen receives the store id that initData read.
                bundle.putString("extra_id", storeId);
                openPage(SearchStoreGoodsActivity.class, bundle);
                break;
            case R.id.tvBtnChooseStore:
                showStoreSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Context context) {
        Bundle bundle = getArguments();
        // A missing arguments bundle is replaced by an empty one, so every page still gets a
        // non-null bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        storeId = bundle.getString("extra_id");
        // The same bundle goes to all three pages, so each reads the same extra_id and
        // extra_is_from_activity.
        homeFragment = StoreHomeFragment.newInstance(bundle);
        fragments.add(homeFragment);
        classifyFragment = StoreClassifyFragment.newInstance(bundle);
        fragments.add(classifyFragment);
        activityFragment = StoreActivityFragment.newInstance(bundle);
        fragments.add(activityFragment);
        // The tab titles are in the same order as the fragments list: home, categories,
        // activities.
        String[] tabs = new String[]{getResources().getString(R.string.home),
                getResources().getString(R.string.classify),
                getResources().getString(R.string.activity)};
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, tabs));
        // Keeps all three pages alive off screen, so their views survive tab switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_detail;
    }
}
