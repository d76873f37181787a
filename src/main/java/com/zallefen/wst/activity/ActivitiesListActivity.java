/*
 * Lists activities page by page, with pull-to-refresh and load-more. refresh, run from
 * prepareContext or a pull, sets pageNum to 1 and loads with "refresh"; onLoadMore, which the
 * adapter calls through LoadMoreWrapper, loads the current pageNum with "load_more". Both go
 * through loadList, which sends page and limit to getActiveListForC and gives the parsed list to
 * showList. showList replaces or appends the rows and advances pageNum after each non-empty page.
 * Tapping an item opens ActivitiesActivity with the item's id under "extra_id".
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ActivitiesAdapter;
import com.zallefen.wst.bean.ActivitiesListBean;
import com.zallefen.wst.bean.ActivitiesListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表
 */
public class ActivitiesListActivity extends BaseActivity implements View.OnClickListener, LoadMoreWrapper.LoadMoreListener {
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ActivitiesAdapter adapter;

    /**
     * Footer added after each non-empty page and removed once a page comes back empty.
     */
    private View loadMoreView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Requests page pageNum, 8 items per page. In showList, loadMethod decides whether the page
     * replaces the list or is appended.
     */
    private void loadList(String loadMethod) {
        LoadingDialogUtil.showLoading(this, true);

        HashMap<String, String> params = new HashMap<>();
        // pageNum is the next page to fetch. refresh resets it to 1, and showList
        // advances it only after a non-empty page.
        params.put("page", String.valueOf(pageNum));
        // Page size is fixed at 8 items per request.
        params.put("limit", "8");

        ApiClient.request(ApiConstants.ACTIVE_SERVICE, "getActiveListForC", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable error) {
                // A failure leaves pageNum unchanged, so the next load-more asks for the same page
                // again.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(ActivitiesListActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] result) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    //解析数据
                    ActivitiesListResult responseBean = JsonUtils2.parse(response, ActivitiesListResult.class);
                    // A zero error code means success; the list, which may be null or empty, then
                    // goes to showList.
                    if (CommonUtils.isZero(responseBean.error)) {
                        ArrayList<ActivitiesListBean> data = responseBean.getData();
                        showList(data, loadMethod);
                    } else {
                        CommonUtils.handleErrorCode(ActivitiesListActivity.this, responseBean.error, responseBean.err_msg);
                    }
                } catch (JSONException je) {
                    // Unparseable JSON shows a toast; any other exception is only printed.
                    showToast(getString(R.string.not_json));
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter.setOnActivityClickListener(new ActivitiesAdapter.OnActivityClickListener() {
            @Override
            public void onItemClick(ActivitiesListBean t) {
                if (t != null) {
                    Bundle args = new Bundle();
                    // ActivitiesActivity reads this key in its handleArguments to know which
                    // activity to load.
                    args.putString("extra_id", t.getId());
                    navigateTo(ActivitiesActivity.class, args);
                }
            }
        });
    }

    private void refresh() {
        // pageNum must be 1 before the request, because showList checks it to choose the empty
        // view over showNoMore.
        pageNum = 1;
        loadList("refresh");
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            args.getString("extra_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View fragmentRootView) {
        showTitle(getString(R.string.choosee_activity));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean firstCheckRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Same top-of-list rule as the detail screen: pull only with no child, or with
                // firstPos from findFirstVisibleItemPosition() at 0 and the first child at top 0.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                View firstChildView = recyclerView.getChildAt(0);
                boolean isTop = firstChildView == null || (firstPos == 0 && firstChildView.getTop() == 0);
                return isTop && firstCheckRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActivitiesAdapter(this);
        // The list shows the wrapped adapter, which carries the empty view and the load-more
        // footer.
        recyclerView.setAdapter(adapter.getWrapAdapter());

        // Inflated once and reused each time showList puts the footer back.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty_activities);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText("暂无相关活动");
        adapter.setEmptyView(emptyView);

        // Registers this screen, so the adapter's load-more goes to onLoadMore.
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    public void prepareContext(Context ctx) {
        // The first load is a refresh, so it starts at page 1.
        refresh();
    }

    /**
     * Example: pages 1 and 2 return 8 items each, so pageNum goes 1, 2, 3. If page 3 is then
     * empty, the footer is removed and showNoMore is called. An empty page 1 shows the empty view
     * instead.
     */
    private void showList(ArrayList<ActivitiesListBean> data, String loadMethod) {
        if (CollectionUtils.isEmpty(data)) {
            adapter.setLoadMoreView(null);
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                // Passing the empty data to setActivities clears rows left from an earlier load.
                adapter.setActivities(data);
            } else {
                adapter.showNoMore();
            }
        } else {
            // The footer is set again after each non-empty page, so load-more works again after a
            // refresh, even once an empty page has removed it.
            adapter.setLoadMoreView(loadMoreView);
            // A refresh replaces the rows; any other loadMethod, such as "load_more", appends
            // them.
            if ("refresh".equals(loadMethod)) {
                adapter.setActivities(data);
            } else {
                adapter.addActivities(data);
            }
            // Advanced only here, after a page has arrived, so pageNum always names the next page
            // to fetch.
            pageNum++;
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current pageNum, unlike refresh, which resets it.
        loadList("load_more");
    }
}
