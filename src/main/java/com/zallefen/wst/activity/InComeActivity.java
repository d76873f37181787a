/*
 * Shows a paged list of income orders from ORDER_SERVICE's getnotProfitOrderV2, eight per page,
 * with pull-to-refresh and load-more. refresh and onLoadMore both go through loadIncome, which
 * passes a successful response to showIncome. showIncome turns each IncomeData into a header row,
 * one row per goods item and a footer row, then replaces or appends the adapter items depending on
 * the load type. Tapping an order opens IncomeOrderDetailActivity in sell mode, and finish always
 * reports RESULT_OK to the caller.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.IncomeListAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.IncomeData;
import com.zallefen.wst.bean.IncomeDataResult;
import com.zallefen.wst.bean.OrderBottomData;
import com.zallefen.wst.bean.OrderData;
import com.zallefen.wst.bean.OrderTopData;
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
import java.util.List;
import java.util.Map;

public class InComeActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener{
    private IncomeListAdapter adapter;
    private RecyclerView recyclerView;
    private PtrDefaultFrameLayout ptrLayout;
    /**
     * The load-more footer stays attached while pages keep returning data.
     */
    private View loadingView;
    /**
     * The empty placeholder is given to the adapter and shown when the first page is empty.
     */
    private View emptyView;

    @Override
     public void finish(){
        // Every exit through finish, including the default back-press path, reports OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {
        adapter.setOnOrderClickListener(new IncomeListAdapter.OnOrderClickListener() {

            @Override
            public void onOrderClick(String orderId) {
                // Taps without an order id are ignored.
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_order_id", orderId);
                // "sell" is passed as the buy status for the detail screen.
                bundle.putString("extra_order_buy_status", "sell");
                navigateTo(IncomeOrderDetailActivity.class, bundle);
            }
        });
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        loadIncome("load_more");

    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        showTitle(getString(R.string.title_income));
        ptrLayout=(PtrDefaultFrameLayout)findView(R.id.ptrFrameLayout);
        recyclerView=(RecyclerView)findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ptrLayout.configure(new PtrHandler(){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the library check passes and the list is at its very
                // top: either there are no children, or the first visible position is 0 and that
                // child's top is 0. Example: position 0 with top -20 blocks the pull.
                boolean valid = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstVisibleItemPosition();
                View childView = recyclerView.getChildAt(0);
                boolean isTop = (childView == null || (pos == 0 && childView.getTop() == 0));
                if (!isTop) {
                    return false;
                }
                return valid;
            }
        });
        loadingView= LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(InComeActivity.this).inflate(R.layout.view_empty, recyclerView, false);
        // The shared empty layout is customised with an income-specific image and text.
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.mipmap.empty_income);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getResources().getString(R.string.empty_income));
        adapter = new IncomeListAdapter(this);
        // The listener is registered before the wrapped adapter is attached, so load-more events
        // reach onLoadMore from the start.
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setEmptyView(emptyView);

    }

    @Override
    public void prepareContext(Context context) {
        // Starts the first page load.
        refresh();

    }
    /**
     * Restarts paging at page 1 and replaces the adapter items. showIncome then advances pageNum
     * for the next load-more.
     */
    private void refresh() {
        pageNum = 1;
        loadIncome("refresh");

    }
    public void loadIncome(final String loadType) {
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> params = new HashMap<String, String>();
        // pageNum is the page being requested. After a refresh, page 1 has loaded and pageNum
        // is 2, so the first load-more asks for page 2.
        params.put("page", String.valueOf(pageNum));
        // The page size is fixed at 8.
        params.put("limit", "8");
        Object[] paramsTask = new Object[]{
                params
        };

        ApiClient.request(ApiConstants.ORDER_SERVICE, "getnotProfitOrderV2", paramsTask, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonString, Object[] param) {
                LoadingDialogUtil.dismissLoading();
                // The pull indicator is completed on every response, including load-more
                // responses.
                ptrLayout.refreshComplete();
                try {
                    IncomeDataResult result = JsonUtils2.parseObject(jsonString, IncomeDataResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        List<IncomeData> data = result.getData();
                        showIncome(data, loadType);
                    } else {
                        CommonUtils.handleErrorCode(InComeActivity.this, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                // On failure pageNum is not advanced, so the next attempt asks for the same page
                // again.
                LoadingDialogUtil.dismissLoading();
                ptrLayout.refreshComplete();
                CommonUtils.handleRequestError(InComeActivity.this, e);
            }

        });

    }
    public void showIncome(List<IncomeData> listData, String loadType) {
        List<Object> data = new ArrayList<Object>();
        // An empty page removes the load-more view so no further pages are requested; the
        // placeholder appears only when the first page is empty.
        if (CollectionUtils.isEmpty(listData)) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            //无更多内容
            adapter.setLoadMoreView(null);
            // Replacing the list with an empty one makes the loop below run zero times, so a
            // refresh still clears the old items.
            listData = new ArrayList<IncomeData>();
        } else {
            adapter.setLoadMoreView(loadingView);
        }
        for (int i = 0; i < listData.size(); i++) {
            IncomeData incomeData = listData.get(i);
            if (incomeData != null) {
                OrderData order = incomeData.getOrder();
                if (order != null) {
                    // Example: an income with an order and two goods becomes four items, in this
                    // order: top, goods, goods, bottom.
                    OrderTopData orderTopData = new OrderTopData();
                    orderTopData.setImg(order.getImg());
                    orderTopData.setName(order.getName());
                    orderTopData.setTel(order.getTel());
                    orderTopData.setIncome(order.getIncome());
                    orderTopData.setId(order.getId());
                    data.add(orderTopData);
                }
                List<GoodsData> goods = incomeData.getGoods();
                if (!CollectionUtils.isEmpty(goods)) {
                    for (int j = 0; j < goods.size(); j++) {
                        GoodsData goodsData = goods.get(j);
                        // Goods rows carry their order id; when the order is null, they are added
                        // without an id and without header or footer rows.
                        if (order != null) {
                            goodsData.setOrderId(order.getId());
                        }
                        data.add(goodsData);
                    }
                }
                if (order != null) {
                    // The footer row carries the order's status and time, keyed by the same order
                    // id as the header.
                    OrderBottomData orderBottomData = new OrderBottomData();
                    orderBottomData.setId(order.getId());
                    orderBottomData.setMsgTime(order.getMsgTime());
                    orderBottomData.setStatusMsg(order.getStatusMsg());
                    orderBottomData.setStatus(order.getStatus());
                    data.add(orderBottomData);
                }
            }
        }
        // Only "refresh" and "load_more" are handled. Any other type drops the data but still
        // advances pageNum.
        if ("refresh".equals(loadType)) {
            adapter.setItems(data);
        } else if ("load_more".equals(loadType)) {
            adapter.addItems(data);
        }
        // Advanced even for an empty page, so pageNum always counts completed successful loads
        // plus one.
        pageNum++;
    }

        @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income;
    }


}
