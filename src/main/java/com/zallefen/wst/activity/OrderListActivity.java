/*
 * Shows a tabbed pager of order lists with one OrderListFragment per status tab, and serves either
 * the user's own orders or share rewards depending on the buy-status argument. handleArguments
 * stores that argument and maps an optional status title to a starting tab. initViews builds five
 * titles and matching status values, creates a fragment for each pair with those values in its
 * arguments, and wires the pager to the tab strip. currentPage is shared state: it picks the first
 * tab shown and then follows page selection, so scrollToTop scrolls the list of the visible
 * fragment.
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
import com.zallefen.wst.fragment.OrderListFragment;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {


    /**
     * Read from the launch arguments and copied unchanged into every fragment's arguments;
     * initViews compares it with "buy" to pick the screen title, and any other value, including
     * null, gets the share-reward title.
     */
    private String buyStatus;

    private List<String> orderStatusTitles;
    /**
     * Parallel to orderStatusTitles: entry i is the status filter given to the fragment of tab i,
     * so both must keep the same order and length.
     */
    private String[] statusValues;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private int currentPage;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments!=null) {
            buyStatus = arguments.getString("extra_order_buy_status");

            if (arguments.containsKey("extra_orders_list")) {
                String status = arguments.getString("extra_orders_list");
                // Matches the requested title against the same strings used as tab titles 1 to 4,
                // so currentPage lands on that tab; index 0 is the all tab, and a title that
                // matches none leaves currentPage at its current value.
                if (status.equals(getString(R.string.order_status_1))) {
                    currentPage = 1;
                } else if (status.equals(getString(R.string.order_status_2))) {
                    currentPage = 2;
                } else if (status.equals(getString(R.string.order_status_3))) {
                    currentPage = 3;
                } else if (status.equals(getString(R.string.order_status_4))) {
                    currentPage = 4;
                }
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        if("buy".equals(buyStatus)){
            showTitle(getString(R.string.mine_order));
        }else{
            showTitle(getString(R.string.share_reward));
        }

        orderStatusTitles = new ArrayList<>();
        orderStatusTitles.add(getString(R.string.all));
        orderStatusTitles.add(getString(R.string.order_status_1));
        orderStatusTitles.add(getString(R.string.order_status_2));
        orderStatusTitles.add(getString(R.string.order_status_3));
        orderStatusTitles.add(getString(R.string.order_status_4));

        // Same order as the titles: the all tab sends an empty filter, and the last tab sends one
        // string that lists two status codes, so that tab covers both.
        statusValues = new String[]{"", "1", "2", "3", "'4','5'"};

        getTitleBar().bind(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.pager);

        if (CollectionUtils.isEmpty(orderStatusTitles)) {
            return;
        }

        for (int i = 0; i < orderStatusTitles.size(); i++) {

            Bundle args = new Bundle();
            // Indexes statusValues by tab position, so statusValues needs at least as many entries
            // as orderStatusTitles or this line throws.
            args.putString("extra_order_status", statusValues[i]);
            args  .putString("extra_order_buy_status",buyStatus);

            OrderListFragment fragment = OrderListFragment.newInstance(args);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, orderStatusTitles));
        // A limit equal to the tab count keeps every fragment alive while paging, so a tab's list
        // is not rebuilt when the user switches back to it.
        viewPager.setOffscreenPageLimit(orderStatusTitles.size());

        tabStrip.setViewPager(viewPager);

        // Only onPageSelected does work: it records the visible tab so that scrollToTop acts on
        // the list the user is looking at.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applied last, after the adapter and tab strip are set up, so the starting tab chosen in
        // handleArguments takes effect; for example currentPage 2 opens the third title.
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void scrollToTop() {
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }

        // currentPage indexes fragments directly, which works because fragments were added in the
        // same order as the tabs.
        Fragment fragment = fragments.get(currentPage);
        if (null == fragment) {
            return;
        }

        if (fragment instanceof OrderListFragment) {
            RecyclerView recyclerView = ((OrderListFragment) fragment).recyclerView;
            // Skips a fragment whose recyclerView field is not set.
            if (null == recyclerView) return;

            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
