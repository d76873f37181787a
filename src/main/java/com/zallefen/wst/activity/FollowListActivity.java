/*
 * Lists the users a given user follows, in a pull-to-refresh RecyclerView with a load-more footer.
 * A pull-down calls refresh(), which resets pageNum to 1. The adapter's load-more callback calls
 * onLoadMore(). Both paths, and the first load from prepareContext, go through loadFollowList,
 * which posts the page request and passes the parsed list to showFollowList. showFollowList
 * decides whether to replace or append and is the only place pageNum advances. The loading dialog
 * and the pull header are closed in both the success and failure callbacks.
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
import com.zallefen.wst.adapter.FansAdapter;
import com.zallefen.wst.bean.FansListResult;
import com.zallefen.wst.bean.UserData;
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
 * Shows the users followed by the user passed as "extra_id", eight per page. pageNum holds the
 * page number to request next.
 */
public class FollowListActivity extends BaseActivity
        implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansAdapter adapter;
    private String userId;
    private View loadMoreView;
    private View emptyView;

    /**
     * A type of "refresh" replaces the listed users and any other value appends. "start" is a page
     * number, not an item offset: after page 1 loads, pageNum becomes 2 and the next load-more
     * sends start=2.
     */
    private void loadFollowList(final String type) {
        // The dialog opened here is closed as the first step of both callbacks, so it never
        // outlives the request.
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> limitMap = new HashMap<>();
        // pageNum is read when the request is built, so a load-more that fires before the previous
        // reply arrives asks for the same page again.
        limitMap.put("start", String.valueOf(pageNum));
        limitMap.put("length", "8");

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);

        // The two maps are passed positionally: paging limits first, then the query parameters for
        // getFollowList.
        Object[] data = new Object[]{limitMap, paramsMap};
        ApiClient.request(ApiConstants.FOLLOW_URL, "getFollowList", data, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                // The pull header is collapsed on failure too. pageNum is left unchanged, so the
                // next pull or load-more retries the same page.
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(FollowListActivity.this, t);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    FansListResult bean = JsonUtils2.parse(result, FansListResult.class);
                    // Only an error field that CommonUtils.isZero accepts counts as success. Any
                    // other code goes to handleErrorCode, and the list on screen stays unchanged.
                    if (CommonUtils.isZero(bean.error)) {
                        ArrayList<UserData> followList = bean.getData();
                        showFollowList(followList, type);
                    } else {
                        CommonUtils.handleErrorCode(FollowListActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refresh() {
        // Resetting before the request makes the refresh ask for page 1. It also makes
        // showFollowList's pageNum == 1 test treat an empty reply as an empty list rather than the
        // end of paging.
        pageNum = 1;
        loadFollowList("refresh");
    }

    @Override
    public void onLoadMore() {
        loadFollowList("load_more");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            userId = arguments.getString("extra_id");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        showTitle(getString(R.string.mine_follow));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the library's own check passes and the list is
                // scrolled to its very top.
                boolean defaultJudgeIsRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View firstChildView = recyclerView.getChildAt(0);
                // This starts as true so that a list with no child views, for example before the
                // first load or when empty, can still be pulled down.
                boolean isScrollTop = true;
                if (firstChildView != null) {
                    // Both conditions are needed. If item 0 is visible but its top is at -12 px,
                    // the list is still partly scrolled and the pull is refused.
                    if (firstVisiblePosition == 0 && firstChildView.getTop() == 0) {
                        isScrollTop = true;
                    } else {
                        isScrollTop = false;
                    }
                }
                return isScrollTop && defaultJudgeIsRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FansAdapter(this);
        // Inflating with attachToRoot false gives the views RecyclerView layout params without
        // adding them to the list. The adapter places them as the footer and empty view.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView itemIcon = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        itemIcon.setImageResource(R.mipmap.empty_follow);
        emptyText.setText(getResources().getString(R.string.empty_follow));
        // The adapter shows the empty view. showFollowList only makes it visible when page 1 comes
        // back empty.
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadListener(this);
        // The RecyclerView is given the adapter that getWrappedAdapter returns, not FansAdapter
        // itself. Data changes still go through FansAdapter's own methods.
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        adapter.setListener(new FansAdapter.OnFansFollowListener() {
            @Override
            public void onUserClick(UserData user) {
                Bundle b = new Bundle();
                // The clicked user's id is passed under the same extra_id key this screen reads in
                // handleArguments.
                b.putString("extra_id", user.getId());
                navigateTo(PersonalHomeActivity.class, b);
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // This first load uses pageNum as it stands. Unlike refresh(), it does not reset it before
        // asking.
        loadFollowList("refresh");
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * An empty page clears the footer, so no further load-more is offered. The empty view is shown
     * only when page 1 is empty. pageNum is not advanced on an empty page.
     */
    private void showFollowList(ArrayList<UserData> dataList, String type) {
        if (CollectionUtils.isEmpty(dataList)) {
            if (pageNum == 1) {
                // Setting an empty list clears any users kept from an earlier load, so a refresh
                // that returns nothing leaves no stale rows.
                adapter.setUsers(new ArrayList<UserData>());
                emptyView.setVisibility(View.VISIBLE);
            }
            // A null footer removes the load-more view, so scrolling to the end no longer triggers
            // onLoadMore until a later page returns data.
            adapter.addFooter(null);
            adapter.notifyDataChanged();
            return;
        }
        // The footer is attached again on every non-empty page, so a refresh after the list ran
        // out brings back load-more.
        adapter.addFooter(loadMoreView);
        if ("refresh".equals(type)) {
            adapter.setUsers(dataList);
        } else {
            adapter.addUsers(dataList);
        }
        // A refresh loads page 1 and pageNum becomes 2. Each further non-empty page adds one more.
        pageNum++;
    }
}
