/*
 * Shows the user's subscriptions on two swipeable pages, each a SubscribeListFragment whose list
 * kind is chosen by a "type" int in its arguments. initViews builds the titles and fragments in
 * matching order, hands both to FragmentTabAdapter on a ViewPager, links the tab strip to the
 * pager, and tracks the selected page in currentPosition.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.fragment.SubscribeListFragment;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约列表
 */
public class SubscribeListActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private int currentPosition;
    private List<String> titles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_list;
    }

    @Override
    public void handleArguments(Bundle intent) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

        showTitle(getString(R.string.mine_subscribe));

        titles = new ArrayList<>();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // tab数据
        titles.add(getString(R.string.sale_notice));
        titles.add(getString(R.string.arrival_notice));

        // The first title (sale notice) pairs with type 2 and the second (arrival notice) with
        // type 1; titles and fragments must stay index-aligned for the adapter.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        SubscribeListFragment fragment = SubscribeListFragment.newInstance(bundle);
        fragments.add(fragment);

        // A fresh Bundle per fragment, so the two fragments never share one argument object.
        bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment = SubscribeListFragment.newInstance(bundle);
        fragments.add(fragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (2), so both fragments stay alive while
        // swiping between them.
        viewPager.setOffscreenPageLimit(titles.size());
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page each time the page changes.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // currentPosition is still 0 here, so the pager opens on the first page.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

}
