/*
 * Shows the comment centre as two tabs, pending and finished comments, each a CommentListFragment
 * filtered by comment type "0" or "1". The fragments report their counts through onCountChanged,
 * and the tab titles are rebuilt to include them. currentTab tracks the selected page. It restores
 * the tab highlight after titles change and picks which list scrollToTop scrolls.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.fragment.CommentListFragment;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论中心
 */
public class CommentListActivity extends BaseActivity implements CommentListFragment.OnCommentCountListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<String> titles;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with titles and fragments: tab i loads comments of type commentTypes[i].
     */
    private String[] commentTypes;
    private int currentTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    /**
     * Builds one CommentListFragment per tab. Each fragment reports counts back through
     * onCountChanged.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.comment_center));

        titles = new ArrayList<>();
        titles.add(getString(R.string.ready_comment));
        titles.add(getString(R.string.have_comment));

        commentTypes = new String[]{"0", "1"};

        getTitleBar().bind(this);

        tabStrip = findViewById(R.id.pagerStrip);
        viewPager = findViewById(R.id.pager);

        // Never taken here, since two titles are always added just above.
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }

        for (int i = 0; i < titles.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("extra_comment_type", commentTypes[i]);

            CommentListFragment commentListFragment = CommentListFragment.newInstance(bundle);
            commentListFragment.setCountListener(this);
            fragments.add(commentListFragment);
        }
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps both pages alive, so each fragment loads and reports its count, and scrollToTop
        // can reach its list.
        viewPager.setOffscreenPageLimit(titles.size());

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onCountChanged(String readyCount, String haveCount) {
        updateTitles(readyCount, haveCount);
    }

    private void updateTitles(String readyCount, String haveCount) {
        titles = new ArrayList<>();
        if (TextUtils.isEmpty(readyCount)) {
            // Empty counts show as 0. For example, "" and "3" give titles ending in "（0）" and
            // "（3）".
            readyCount = "0";
        }
        if (TextUtils.isEmpty(haveCount)) {
            haveCount = "0";
        }

        titles.add(getString(R.string.ready_comment) + "（" + readyCount + "）");
        titles.add(getString(R.string.have_comment) + "（" + haveCount + "）");
        pagerAdapter.setTitles(titles);
        // The titles list is replaced, so the strip reapplies the current selection before
        // redrawing.
        tabStrip.setCurrentTab(currentTab);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }
        // currentTab indexes fragments in the same order as the tabs.
        Fragment fragment = fragments.get(currentTab);
        if (fragment == null) return;

        if (fragment instanceof CommentListFragment) {
            CommentListFragment listFragment = (CommentListFragment) fragment;
            RecyclerView recyclerView = listFragment.recyclerView;
            // The fragment's list can still be null before its view is created.
            if (recyclerView == null) return;

            recyclerView.smoothScrollToPosition(0);
        }
    }


}
