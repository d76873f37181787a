/*
 * Hosts two GroupListFragment pages in a ViewPager linked to a PagerSlidingTabStrip, titled
 * community group buy and group buy. Each fragment gets a "type" argument: 2 for the first tab and
 * 1 for the second. The offscreen limit equals the tab count, so both pages stay alive. The
 * activity only tracks the selected tab index and has no click or data handling of its own.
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
import com.zallefen.wst.fragment.GroupListFragment;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的拼团
 */

public class GroupListActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    //tab显示的文本内容
    private List<String> mTitles;
    private FragmentTabAdapter pagerAdapter;
    private int currentPage;

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle state, View root) {
        showTitle(getResources().getString(R.string.mine_group));
        mTitles = new ArrayList<>();
        // 索引
        tabs = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        pager = (ViewPager) findViewById(R.id.pager);

        //设置title
        mTitles.add(getString(R.string.community_group_buy));
        mTitles.add(getString(R.string.group_buy));
        // 团购列表
        Bundle bundle = new Bundle();
        // Tabs pair mFragments with mTitles by position, so type 2 sits under the first title and
        // type 1 under the second. The two lists must keep the same length and order.
        bundle.putInt("type", 2);
        GroupListFragment fragment = GroupListFragment.newInstance(bundle);
        mFragments.add(fragment);
        // 拼团列表
        Bundle newbundle = new Bundle();
        newbundle.putInt("type", 1);
        fragment = GroupListFragment.newInstance(newbundle);
        mFragments.add(fragment);
        // The adapter shares the same mFragments and mTitles lists, so it sees the order built
        // above.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                mFragments, mTitles);

        // ViewPager与PagerSlidingTabStrip进行关联显示
        pager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, so neither fragment is torn down when switching tabs.
        pager.setOffscreenPageLimit(mTitles.size());
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        // currentPage changes only in onPageSelected, so at this point it still holds its default
        // 0 and the first tab opens.
        pager.setCurrentItem(currentPage);
    }

    @Override
    public void prepareContext(Context ctx) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_list;
    }
}
