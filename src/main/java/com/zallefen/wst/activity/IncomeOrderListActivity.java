/*
 * Lists income orders page by page in a RecyclerView, with pull-to-refresh and load-more.
 * loadOrders sends a paged request built from the launch extras and pageNum. On success,
 * showOrders flattens each order into a header row, one row per goods item and a footer row. It
 * then replaces or appends the adapter's items and advances pageNum. refresh resets pageNum to 1
 * before loading, onLoadMore loads the next page, and tapping an order opens
 * IncomeOrderDetailActivity with status "sell".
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

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.IncomeOrderListAdapter;
import com.zallefen.wst.bean.OrderBean;
import com.zallefen.wst.bean.OrderBottomData;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderListResult;
import com.zallefen.wst.bean.OrderTopData;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返点明细
 */
public class IncomeOrderListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * These launch extras are sent as the first, second and fourth request arguments.
     */
    private String orderId;
    private String orderStatus;
    private String buyStatus;
    /**
     * Set as the adapter footer after each non-empty page, and replaced by null once a page comes
     * back empty.
     */
    private View loadingView;
    /**
     * Registered as the adapter's empty view; made visible only when the first page is empty.
     */
    private View emptyView;
    private IncomeOrderListAdapter adapter;

    /**
     * Fetches one page of 8 orders, highest order_id first, for the page held in pageNum.
     * "refresh" replaces the list and "load_more" appends to it.
     */
    private void loadOrders(final String action) {
        Map<String, String> sort = new HashMap<>();
        sort.put("value", "order_id");
        sort.put("sc", "desc");
        // pageNum goes into the last slot as a string, after the page size.
        Object[] os = new Object[]{orderId, orderStatus, sort, buyStatus, "8", pageNum + ""};

        ApiClient.request(ApiConstants.ORDER_URL, "getOrderList", os, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] os) {
                // pageNum advances only in showOrders. A failure or an error code leaves it
                // unchanged, so the next load asks for the same page.
                refreshLayout.refreshComplete();
                try {
                    OrderListResult result = JsonUtils2.parseObject(response, OrderListResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        showOrders(result.getData(), action);
                    }else {
                        CommonUtils.handleErrorCode(IncomeOrderListActivity.this,result.error,result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable e) {
                refreshLayout.refreshComplete();
                // The refresh indicator is ended here too, so a failed pull does not leave it
                // showing.
                CommonUtils.handleRequestError(IncomeOrderListActivity.this, e);
            }
        });
    }

    private void refresh() {
        // Back to the first page, so the request asks for page 1 and showOrders' empty check
        // applies to it.
        pageNum = 1;
        loadOrders("refresh");
    }

    @Override
    public void initData() {
        adapter.setListener(new IncomeOrderListAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(String order) {
                // Empty ids are ignored. Passing "sell" means the detail screen's back press sets
                // no result.
                if (TextUtils.isEmpty(order)) return;
                Bundle args = new Bundle();
                args.putString("extra_order_id", order);
                args.putString("extra_order_buy_status", "sell");
                navigateTo(IncomeOrderDetailActivity.class, args);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses the pageNum already advanced by the previous showOrders, so it asks for the next
        // page.
        loadOrders("load_more");
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (null != arguments) {
            orderId = arguments.getString("extra_order_id");
            orderStatus = arguments.getString("extra_order_status");
            buyStatus = arguments.getString("extra_order_buy_status");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.balance_record_detail));
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canDoScroll = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                // Pulling is allowed only at the very top, meaning the list is empty or item 0 is
                // visible with its top at 0. The default content check must also pass.
                boolean canDoRecyclerScroll = firstView == null || (firstPosition == 0 && firstView.getTop() == 0);
                return canDoRecyclerScroll && canDoScroll;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.mipmap.empty_income);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getResources().getString(R.string.empty_income));
        adapter = new IncomeOrderListAdapter(this);
        // Routes the adapter's load-more requests to onLoadMore.
        adapter.setOnLoadListener(this);
        recyclerView.setAdapter(adapter.getAdapter());
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void prepareContext(Context ctx) {
        // The first load uses the refresh action, so its rows replace the list; it sends pageNum
        // as it currently stands.
        loadOrders("refresh");
    }

    public void showOrders(List<OrderBean> items, final String action) {
        List<Object> mData = new ArrayList<>();
        // An empty or null page passes null as the footer, removing the loading row; a non-empty
        // page sets it back.
        if (CollectionUtils.isEmpty(items)) {
            //第一页无数据时显示空布局
            if (1 == pageNum) {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.addFooter(null);
            items = new ArrayList<>();
        } else {
            adapter.addFooter(loadingView);
        }

        // Each non-null order adds 2 + n rows. For example, two orders with 3 and 1 goods give 5 +
        // 3 = 8 rows, in that order. Null orders add nothing.
        for (int i = 0; i < items.size(); i++) {
            OrderBean order = items.get(i);
            //订单头部
            if(order!=null) {
                OrderTopData topData = new OrderTopData();
                topData.setImg(order.getImg());
                topData.setName(order.getName());
                topData.setTel(order.getTel());
                topData.setIncome(order.getIncome());
                topData.setId(order.getOrder_id());
                mData.add(topData);
            }
            //商品列表
            if(order!=null && order.getOrdergoods()!=null){
                for (int j = 0; j < order.getOrdergoods().size(); j++) {
                    OrderGoodsBean orderGoods = order.getOrdergoods().get(j);
                    // Each goods row carries its order's id and address type, so the adapter can
                    // use them without the parent order.
                    orderGoods.setOrder_id(order.getOrder_id());
                    orderGoods.setAddressType(order.getAddressType());
                    mData.add(orderGoods);
                }
            }
            if(order!=null) {
                OrderBottomData bottomData = new OrderBottomData();
                bottomData.setId(order.getOrder_id());
                bottomData.setMsgTime(order.getMsgTime());
                bottomData.setStatusMsg(order.getStatus_msg());
                bottomData.setStatus(order.getStatus());
                mData.add(bottomData);
            }
        }

        // Any other action adds no items, but pageNum still advances.
        if ("refresh".equals(action)) {
            adapter.setItems(mData);
        } else if ("load_more".equals(action)) {
            adapter.addItems(mData);
        }
        // This advances even after an empty page, so a later load-more asks for the page after it.
        pageNum++;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_order_list;
    }

    @Override
    public void widgetClick(View view) {
    }

}
