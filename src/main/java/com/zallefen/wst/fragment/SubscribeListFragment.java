/*
 * Lists subscribed goods of one kind, chosen by the "type" argument, in pages of 8, with
 * pull-to-refresh and load-more. refresh resets pageNum to 1, and both it and onLoadMore call
 * loadSubscribeList. Its action string tells showSubscribeList whether to replace or append, and
 * pageNum advances only after a non-empty page. Tapping a goods item opens an arrival-notice page
 * for type 1 or a sale-notice page for type 2 for a result, and a RESULT_OK reply removes that
 * item from the list.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.ArrivalNoticeActivity;
import com.zallefen.wst.activity.SaleNoticeActivity;
import com.zallefen.wst.adapter.GoodsListAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.RecommendGoodsResult;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************************************************************************
 * 订阅列表的页面
 *************************************************************************************************/

public class SubscribeListFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;
    private View loadingView, emptyView;
    /**
     * The last tapped goods, kept so that a RESULT_OK reply removes exactly that item.
     */
    private GoodsData selectedGoods;
    /**
     * Read from the "type" argument: 1 for arrival notices and 2 for sale notices. It is sent to
     * the server and sets the adapter's view type.
     */
    private int type;

    //刷新订阅列表
    private void refresh() {
        //重置页数
        pageNum = 1;
        //加载订阅列表数据
        loadSubscribeList("refresh");
    }

    //可见的时候执行
    @Override
    protected void onVisible() {
        // Each time the fragment becomes visible, the list restarts from page 1 and is replaced.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 1031 and 1032 are the request codes used in onGoodsClick for the arrival and sale
            // notice pages.
            if (requestCode == 1031 || requestCode == 1032) {
                if (selectedGoods != null) {
                    //移除数据
                    adapter.getGoods().remove(selectedGoods);
                    adapter.notifyDataChanged();
                    //列表为空时显示空页面
                    if (CollectionUtils.isEmpty(adapter.getGoods())) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    //加载订阅列表
    private void loadSubscribeList(final String action) {
        LoadingDialogUtil.showLoading(getActivity(), true);
        Map<String, String> criteria = new HashMap<>();
        criteria.put("type", String.valueOf(type));

        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(pageNum));
        // The page size is fixed at 8, and page is the current pageNum, which showSubscribeList
        // advances.
        param.put("limit", "8");

        // criteria and param are sent as two positional arguments of one call.
        ApiClient.request(ApiConstants.SUBSCRIBE_SERVICE, "getSubscribeList", new Object[]{criteria, param}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable exception) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), exception);
            }

            @Override
            public void onSuccess(String response, Object[] data) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    RecommendGoodsResult result = JsonUtils2.parse(response, RecommendGoodsResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        showSubscribeList(result.getData(), action);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public static SubscribeListFragment newInstance(Bundle args) {
        SubscribeListFragment fragment = new SubscribeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View parentView) {
        // Arguments are required here; a missing "type" gives 0, which opens neither notice page
        // on tap.
        type = getArguments().getInt("type");
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default pull-down check passes and the first
                // item is at position 0 with its top at 0, or when the list has no child views.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                boolean firstItemVisible = true;
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild != null) {
                    firstItemVisible = firstPosition == 0 && firstChild.getTop() == 0;
                }
                return firstItemVisible && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout refreshView) {
                //重置页数
                refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Attached as the footer while further pages may follow; an empty page removes it.
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout, recyclerView, false);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyImage.setImageResource(R.mipmap.empty_subscribe);
        emptyText.setText(getResources().getString(R.string.empty_subscribe));

        adapter = new GoodsListAdapter(getActivity());
        adapter.setViewType(type);
        adapter.setEmptyView(emptyView);
        // This fragment receives load-more calls, which fetch the next pageNum with the
        // "load_more" action.
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onLoadMore() {
        //加载订阅列表
        loadSubscribeList("load_more");
    }

    @Override
    public void initData(Context context) {
        // Set here rather than in initView, so the adapter must already exist from initView.
        adapter.setOnGoodsClickListener(new GoodsListAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(GoodsData goods) {
                selectedGoods = goods;
                if (goods != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_goods", goods);
                    if (type == 1) { //到货通知
                        openPageForResult(ArrivalNoticeActivity.class, bundle, 1031);
                    } else if (type == 2) { //上市通知
                        openPageForResult(SaleNoticeActivity.class, bundle, 1032);
                    }
                }
            }
        });
    }

    //展示订阅数据
    private void showSubscribeList(List<GoodsData> goods, String action) {
        // An empty page ends paging by removing the loading footer; only on page 1 does it also
        // clear the goods and show the empty view. For example, an empty first load shows the
        // empty view, while an empty page 3 just drops the footer and leaves pageNum at 3.
        if (CollectionUtils.isEmpty(goods)) {
            if (pageNum == 1) {
                adapter.getGoods().clear();
                //显示空页面
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.addFooter(null);
            adapter.notifyDataChanged();
            return;
        }

        // A non-empty page keeps the loading footer, then "refresh" replaces the goods and
        // "load_more" appends them. pageNum then advances, so after a refresh returning 8 goods it
        // goes from 1 to 2, and the next load-more asks for page 2.
        adapter.addFooter(loadingView);
        if ("refresh".equals(action)) {
            adapter.setGoods(goods);
        } else {
            adapter.appendGoods(goods);
        }
        pageNum++;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subscribe;
    }
}
