/*
 * A fragment that requests the GetUserSumAmount service method in pages of 20, lists the rows in a
 * RecyclerView and shows a consumption total in tvSum. loadData is reached three ways with
 * "refresh" (page 1): the first visible moment with an empty adapter, a pull-down, and the error
 * retry. The adapter's load-more callback reaches it with "load_more", which uses the inherited
 * pageNum. The response callback sets the loading state and passes good data to showResult.
 * showResult replaces or appends rows, toggles the load-more footer, reports three counts on
 * refresh and advances pageNum. Rows here have no click handler.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.TeamIncomeAdapter;
import com.zallefen.wst.bean.TeamData;
import com.zallefen.wst.bean.TeamIncomeBean;
import com.zallefen.wst.bean.TeamResult;
import com.zallefen.wst.callback.TripleStringCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.view.SLoadingStateView;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own load-more and error-click listener, so paging and retry both go through
 * loadData.
 */
public class ConsumeSumFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener, SLoadingStateView.OnErrorClickListener {

    private PtrDefaultFrameLayout ptrLayout;
    public RecyclerView recyclerView;
    private TextView sumText;

    private View loadMoreView;
    private View emptyView;
    private TeamIncomeAdapter adapter;
    private SLoadingStateView loadingStateView;
    /**
     * Cleared by the first loadData call, so at most one automatic refresh ever runs for this
     * instance.
     */
    private boolean autoRefreshEnabled = true;

    /**
     * Optional; called only on a refresh whose list is non-empty.
     */
    private TripleStringCallback countListener;

    // 首次可见且列表为空时自动刷新
    private void refreshIfEmpty() {
        // Does nothing until initView has created the adapter, and nothing once any load has been
        // sent.
        if (adapter != null && adapter.isEmpty() && autoRefreshEnabled) {
            refresh();
        }
    }

    /**
     * Requests page 1. The pageNum reset waits for the response in showResult.
     */
    private void refresh() {
        loadData("refresh");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshIfEmpty();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        loadData("load_more");
    }

    /**
     * Example: after one page of rows, pageNum is 2. load_more sends page=2 and limit=20, while
     * refresh sends page=1.
     */
    private void loadData(final String type) {

        // Cleared before sending, so a failed first load is not repeated automatically on the next
        // onVisible.
        autoRefreshEnabled = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "refresh".equals(type) ? "1" : String.valueOf(pageNum));
        map.put("limit", "20");

        // type is final so the callback can tell a refresh reply from a load_more reply.
        ApiClient.request(ApiConstants.SERVICE_URL, "GetUserSumAmount", new Object[]{map},
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String result, Object[] extraData) {

                        ptrLayout.refreshComplete();
                        // The state becomes COMPLETE before parsing. A parse or processing failure
                        // switches it to LOADING_FAILED, which lets onErrorClick retry.
                        loadingStateView.setStateShown(SLoadingStateView.State.COMPLETE);

                        try {
                            TeamResult teamResult = JsonUtils2.parseObject(result, TeamResult.class);
                            // A non-zero error code leaves rows, total, footer and pageNum
                            // untouched and passes the code and message to handleErrorCode.
                            if (CommonUtils.isZero(teamResult.error)) {
                                showResult(teamResult.getData(), type);
                            } else {
                                CommonUtils.handleErrorCode(getActivity(), teamResult.error, teamResult.err_msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON gets a toast as well as the failure state.
                            showToast(getString(R.string.not_json));
                            loadingStateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other exception, including one thrown inside showResult, also
                            // turns on the failure state, so retry is offered.
                            loadingStateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        // On a network failure the spinner ends and the failure state offers a
                        // retry from page 1.
                        ptrLayout.refreshComplete();
                        loadingStateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                        CommonUtils.handleRequestError(getActivity(), throwable);
                    }
                });
    }

    public static ConsumeSumFragment newInstance(Bundle bundle) {
        ConsumeSumFragment fragment = new ConsumeSumFragment();
        // The arguments bundle is kept by the framework across recreation.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initView(View view) {
        // fragment_team_list must contain ptrFrameLayout, recyclerView, tvSum and
        // loadingStateView.
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        sumText = (TextView) findView(R.id.tvSum);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull needs both the library check and the list being at its very top. Example:
                // with the first row scrolled up by 5 pixels, getTop is -5 and no pull is allowed.
                // With no rows, view is null and a pull is allowed.
                boolean canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                int firstVisiPos = layoutManager.findFirstVisibleItemPosition();
                View view = recyclerView.getChildAt(0);
                // 列表滚动到顶部时才允许下拉刷新
                boolean isFirstVisiPosTop = view == null || (firstVisiPos == 0 && view.getTop() == 0);

                return isFirstVisiPosTop && canRefresh;
            }
        });
        // The refresh begins on release of the pull rather than on crossing the threshold.
        ptrLayout.setPullToRefresh(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeamIncomeAdapter(getActivity());
        // Held detached until showResult attaches it as the footer for a non-empty page.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.mipmap.empty_vip);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getResources().getString(R.string.empty_vip));
        adapter.setEmptyView(emptyView);
        // Reaching the end of the list calls onLoadMore, which asks for pageNum.
        adapter.setOnLoadListener(ConsumeSumFragment.this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        loadingStateView = (SLoadingStateView) findView(R.id.loadingStateView);
        loadingStateView.setOnErrorClickListener(this);
        // The view stays in LOADING until the first reply or failure.
        loadingStateView.setStateShown(SLoadingStateView.State.LOADING);
    }

    @Override
    public void onViewClick(View view) {

    }

    /**
     * Runs only for replies whose error code is zero. An empty page stops paging by removing the
     * footer; a page with rows sets or appends them and bumps pageNum.
     */
    private void showResult(TeamData data, String type) {

        if ("refresh".equals(type)) {
            // Reset on response, so a refresh that fails leaves pageNum as it was.
            pageNum = 1;
        }
        // Example: a refresh with an empty list gives pageNum 1, shows the empty view, clears the
        // items and sets the total to a fixed 0.00. A load_more on page 4 with no rows keeps
        // pageNum 4 and the rows, and only drops the footer.
        if (data == null || CollectionUtils.isEmpty(data.getList())) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if ("refresh".equals(type)) {
                // The total ignores any sum in the response when the list is empty.
                sumText.setText(getString(R.string.total_consume_money) + getString(R.string.RMB_one) + "0.00");
                adapter.setItems(new ArrayList<TeamIncomeBean>());
            }
            // 去除加载更多块
            adapter.addFooter(null);
            // On load_more this is the only list update in the empty branch.
            adapter.notifyDataChanged();
        } else {
            ArrayList<TeamIncomeBean> list = data.getList();

            // The footer comes back on any page with rows, even after an empty page removed it.
            adapter.addFooter(loadMoreView);
            if ("refresh".equals(type)) {
                if (countListener != null) {
                    countListener.onResult(data.getAgentCount(), data.getHyCount(), data.getDefaultCount());
                }

                // An empty or null sum is shown as 0.00.
                String sum = data.getSumIncome();
                if (TextUtils.isEmpty(sum)) {
                    sum = "0.00";
                }
                sumText.setText(getString(R.string.total_consume_money) + getString(R.string.RMB_one) + sum);
                // A refresh replaces all rows; load_more appends them below.
                adapter.setItems(list);
            } else {
                adapter.addItems(list);
            }

            // Example: a load_more on page 2 with 20 rows moves pageNum to 3. A page with fewer
            // than 20 rows still advances; only an empty page stops paging.
            pageNum++;
        }
    }

    @Override
    public void initData(Context context) {

        getArguments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_list;
    }

    @Override
    public void onErrorClick() {
        // The retry always reloads page 1, even if a load_more was the call that failed.
        refresh();
    }

    public void setCountListener(TripleStringCallback countListener) {
        // Only refreshes that complete after this call report counts.
        this.countListener = countListener;
    }
}
