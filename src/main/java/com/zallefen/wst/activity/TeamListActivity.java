/*
 * Builds a tabbed pager of team income and consumption lists whose tabs depend on the stored
 * user's level. Level 1 gets three fragments, level 2 gets two, and any other level leaves the
 * pager without an adapter. initViews creates the fragments, registers this activity as their
 * count listener, wires the tab strip to the pager and tracks the selected tab in currentPage. The
 * fragments later report three counts through onResult, which rebuilds the titles with those
 * counts appended and refreshes the strip. scrollToTop uses currentPage to pick which fragment's
 * list to scroll back to the top.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.callback.TripleStringCallback;
import com.zallefen.wst.fragment.AgentIncomeFragment;
import com.zallefen.wst.fragment.ConsumeSumFragment;
import com.zallefen.wst.fragment.GrandIncomeFragment;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class TeamListActivity extends BaseActivity implements TripleStringCallback {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private List<String> titles;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private FragmentTabAdapter pagerAdapter;
	/**
	 * Index of the selected tab, written by the page-change listener; it starts at 0, so the first
	 * tab is selected at creation, and scrollToTop indexes fragments with it.
	 */
	private int currentPage;

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_list;
	}

	@Override
	public void prepareContext(Context context) {}

	@Override
	public void handleArguments(Bundle bundle) {}

	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		showTitle(getString(R.string.mine_team));
		titles = new ArrayList<>();

		getTitleBar().bind(this);
		tabStrip = findViewById(R.id.pagerStrip);
		viewPager = findViewById(R.id.pager);
		UserData userData = PreferenceStore.getUserData();
		// Falls back to an empty UserData when none is stored, so getLevel can be called without a
		// null check.
		if (userData == null) userData = new UserData();
		int level = userData.getLevel();
		// The same empty Bundle is passed to every newInstance call below.
		Bundle bundle = new Bundle();
		// Titles and fragments are added in matching order so tab i shows fragment i; level 1 puts
		// the agent tab at 0, while level 2 drops it, which makes the super tab index 0.
		switch (level) {
			case 0:
				break;
			case 1:
				titles.add(getString(R.string.vip_agent));
				titles.add(getString(R.string.vip_super));
				titles.add(getString(R.string.vip_normal));

				GrandIncomeFragment grandIncomeFragment = GrandIncomeFragment.newInstance(bundle);
				grandIncomeFragment.setCountListener(this);

				AgentIncomeFragment agentIncomeFragment = AgentIncomeFragment.newInstance(bundle);
				agentIncomeFragment.setCountListener(this);

				ConsumeSumFragment consumeSumFragment = ConsumeSumFragment.newInstance(bundle);
				consumeSumFragment.setCountListener(this);

				fragments.add(grandIncomeFragment);
				fragments.add(agentIncomeFragment);
				fragments.add(consumeSumFragment);
				break;
			case 2:
				titles.add(getString(R.string.vip_super));
				titles.add(getString(R.string.vip_normal));

				agentIncomeFragment = AgentIncomeFragment.newInstance(bundle);
				agentIncomeFragment.setCountListener(this);

				consumeSumFragment = ConsumeSumFragment.newInstance(bundle);
				consumeSumFragment.setCountListener(this);
				fragments.add(agentIncomeFragment);
				fragments.add(consumeSumFragment);
				break;
		}
		// Any level other than 1 or 2 leaves titles empty, so setup stops here before an adapter
		// or tab strip is wired.
		if (CollectionUtils.isEmpty(titles)) return;
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// The limit equals the tab count (3 for level 1, 2 for level 2), so every page is kept
		// alive while the user switches tabs.
		viewPager.setOffscreenPageLimit(titles.size());

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i1) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void widgetClick(View v) {}


	@Override
	public void scrollToTop() {
		if (CollectionUtils.isEmpty(fragments)) return;
		// fragments and the pager share one order, so the selected tab index picks the fragment on
		// screen.
		Fragment fragment = fragments.get(currentPage);
		if (null == fragment) return;
		if (fragment instanceof GrandIncomeFragment) {
			RecyclerView recyclerView = ((GrandIncomeFragment) fragment).recyclerView;
			if (null == recyclerView) return;
			recyclerView.smoothScrollToPosition(0);
		} else if (fragment instanceof AgentIncomeFragment) {
			RecyclerView recyclerView = ((AgentIncomeFragment) fragment).recyclerView;
			if (null == recyclerView) return;
			recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void initData() {}

	/**
	 * Called by the fragments through TripleStringCallback; it repeats the level switch from
	 * initViews and appends each count in full-width parentheses, e.g. a middle count of 5 gives
	 * the super label followed by （5）. Level 2 ignores titleLeft because it has no agent tab.
	 */
	@Override
	public void onResult(String titleLeft, String titleMid, String titleRight) {
		UserData userData = PreferenceStore.getUserData();
		if (userData == null) userData = new UserData();
		titles = new ArrayList<>();
		int level = userData.getLevel();
		switch (level) {
			case 0:
				break;
			case 1:
				titles.add(getString(R.string.vip_agent) + "（" + titleLeft + "）");
				titles.add(getString(R.string.vip_super) + "（" + titleMid + "）");
				titles.add(getString(R.string.vip_normal) + "（" + titleRight + "）");
				break;
			case 2:
				titles.add(getString(R.string.vip_super) + "（" + titleMid + "）");
				titles.add(getString(R.string.vip_normal) + "（" + titleRight + "）");
				break;
		}

		// The adapter gets a fresh list, then the strip reselects currentPage and redraws so the
		// labels show the new counts without changing the visible tab.
		pagerAdapter.setTitles(titles);
		tabStrip.setCurrentTab(currentPage);
		tabStrip.notifyDataSetChanged();
	}
}
