/*
 * Shows one income order in detail: a buyer header, the goods rows and a footer with amounts and
 * order info, all inside one RecyclerView through OrderDetailAdapter. handleArguments reads the
 * order id and buy status and registers with EventBus. initViews inflates the header and footer
 * and binds their views. prepareContext then starts loadOrderDetail, whose callback fills those
 * views and hands the goods to the adapter. The load runs again on an OK result for request 1006,
 * on a CounterBean with count 0, or on a MapFlagBean naming this order id. The loaded order is
 * kept in a field that the contact button and goods clicks read.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.OrderDetailAdapter;
import com.zallefen.wst.bean.OrderBean;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderListResult;
import com.zallefen.wst.bean.StoreData;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.CounterBean;
import com.zallefen.wst.event.MapFlagBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields stay null until initViews runs, and loadOrderDetail's callback writes to them,
 * so binding must happen before any response arrives.
 */
public class IncomeOrderDetailActivity extends BaseActivity {

    private TextView statusView;
    private SimpleDraweeView buyerHeadView;
    private TextView buyerNameView;
    private TextView buyerMobileView;
    private PtrDefaultFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;

    private PriceTextView goodsAmountView;
    private PriceTextView couponMoneyView;
    private PriceTextView integralMoneyView;
    private TextView contractServerView;
    private PriceTextView freightView;
    private PriceTextView taxPriceView;
    private PriceTextView orderAmountView;
    private TextView orderSnView;
    private TextView createTimeView;
    private TextView payTimeView;
    private TextView remarkView;

    private View headerView;
    private View footerView;

    private OrderDetailAdapter adapter;
    /**
     * Last order from a successful load, null until then; while it is null the contact button
     * falls back to the generic customer chat.
     */
    private OrderBean order;

    /**
     * Order id from the launch extras; sent as the first request argument and compared with the
     * ids carried by bus events.
     */
    private String orderId;
    /**
     * Launch extra sent as the fourth request argument; the value "buy" also makes back navigation
     * report RESULT_OK.
     */
    private String buyStatus;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is RESULT_OK and the request code is 1006; any other result
        // leaves the shown data as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1006) {
                loadOrderDetail();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The constant-first equals also handles a null buyStatus. The list screen opens this page
        // with "sell", so on that path no result is set.
        if ("buy".equals(buyStatus)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in handleArguments; without it the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // Events arrive as Object and are dispatched by type; any other type is ignored.
        if (event instanceof CounterBean) {
            // Only a count of exactly zero triggers a reload.
            if (((CounterBean) event).count == 0) {
                loadOrderDetail();
            }
        } else if (event instanceof MapFlagBean) {
            MapFlagBean mapFlagBean = (MapFlagBean) event;
            if (mapFlagBean.flag) {
                if (mapFlagBean.map != null) {
                    // The map's "params" entry is a JSON string. Its extra_order_id must equal
                    // this page's non-empty orderId, so events about other orders do not reload.
                    String params = mapFlagBean.map.get("params");
                    String eventOrderId = JsonUtils2.getValue(params, "extra_order_id");
                    if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(eventOrderId) && orderId.equals(eventOrderId)) {
                        loadOrderDetail();
                    }
                }
            }
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void loadOrderDetail() {
        // The dialog is dismissed in both the success and the failure callback.
        LoadingDialogUtil.showLoading(this);
        Map<String, String> sort = new HashMap<>();
        sort.put("value", "order_id");
        sort.put("sc", "asc");
        // Uses the same positional layout as the list screen's request, but with empty status,
        // page size and page slots and an ascending sort; only the first order returned is used.
        Object[] os = new Object[]{orderId, "", sort, buyStatus, "", ""};

        ApiClient.request(ApiConstants.ORDER_URL, "getOrderList", os, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] os) {
                LoadingDialogUtil.dismissLoading();
                ptrFrameLayout.refreshComplete();
                try {
                    OrderListResult result = JsonUtils2.parseObject(response, OrderListResult.class);
                    // On error code zero the first order is shown. If the list is empty or that
                    // order has no goods list, the method returns early, and the views and the
                    // order field keep their previous values.
                    if (CommonUtils.isZero(result.error)) {
                        ArrayList<OrderBean> orders = result.getData();
                        if (CollectionUtils.isEmpty(orders) || orders.get(0).getOrdergoods() == null) {
                            return;
                        }
                        order = orders.get(0);
                        if (order != null) {
                            statusView.setText(order.getStatus_msg());
                            buyerNameView.setText(order.getName());
                            buyerMobileView.setText(order.getTel());
                            // The default picture serves as both the placeholder and the failure
                            // image.
                            ImageLoader.with(IncomeOrderDetailActivity.this).displayImage(buyerHeadView, order.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
                            // 设置金额
                            taxPriceView.setPrice(order.getTaxPrice());
                            goodsAmountView.setPrice(order.getGoods_amount());
                            couponMoneyView.setPrice(order.getCoupon_money());
                            integralMoneyView.setPrice(order.getIntegralMoney());
                            freightView.setPrice(order.getShipping_fee());
                            orderAmountView.setPrice(order.getOrder_amount());
                            // 设置信息
                            orderSnView.setText(getString(R.string.order_sn) + order.getOrder_sn());
                            createTimeView.setText(getString(R.string.create_time) + order.getAdd_time());
                            // The pay time row is shown only when a pay time is present; an empty
                            // value hides the row instead of showing a bare label.
                            if (!TextUtils.isEmpty(order.getPay_time())) {
                                payTimeView.setText(getString(R.string.payment_time) + order.getPay_time());
                                payTimeView.setVisibility(View.VISIBLE);
                            } else {
                                payTimeView.setVisibility(View.GONE);
                            }
                            remarkView.setText(getString(R.string.remark) + order.getRemarks());
                            // Goods reach the adapter only after the order field has been set, so
                            // a goods click finds a non-null order.
                            showGoods(order.getOrdergoods());
                        }
                    }else {
                        CommonUtils.handleErrorCode(IncomeOrderDetailActivity.this,result.error,result.err_msg);
                    }
                } catch (JSONException e) {
                    // A parse failure shows a toast; other exceptions, such as a null result, are
                    // only printed.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                // Dismisses the dialog and leaves the handling of the network error to
                // CommonUtils.
                CommonUtils.handleRequestError(IncomeOrderDetailActivity.this, e);
            }
        });
    }

    @Override
    public void initData() {
        contractServerView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Picks the contact route. With a loaded order and store, an IM id opens a chat,
                // otherwise a phone number places a call, and with neither nothing happens. With
                // no order or no store yet, the generic customer chat opens.
                if (order != null && order.getStore() != null) {
                    StoreData store = order.getStore();
                    if (!TextUtils.isEmpty(store.getIm())) {
                        RongEventHelper.getInstance().startGoodsConversation(IncomeOrderDetailActivity.this, store.getIm(), store.getName(), null, store.getName(), store.getTel());
                    } else if (!TextUtils.isEmpty(store.getTel())) {
                        CommonUtils.callCustomerService(IncomeOrderDetailActivity.this, store.getTel());
                    }
                } else {
                    CommonUtils.startCustomerChat(IncomeOrderDetailActivity.this, null, "");
                }
            }
        });
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Registering here is undone in onDestroy.
        EventBus.getDefault().register(this);
        if (null != arguments) {
            orderId = arguments.getString("extra_order_id");
            buyStatus = arguments.getString("extra_order_buy_status");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.balance_record_detail));
        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(myLayoutManager);

        adapter = new OrderDetailAdapter(this);
        recyclerView.setAdapter(adapter.getAdapter());

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canDoScroll = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null && (firstPosition != 0 || firstView.getTop() != 0)){

                }
                // Every path returns false, so a pull gesture never starts a refresh and
                // onRefreshBegin is not reached by pulling.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 详情页不支持下拉刷新
            }
        });

        // Both views are inflated against recyclerView without attaching, so they get its layout
        // params; the adapter receives them as its header and footer.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_income_order_detail, recyclerView, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_order_detail, recyclerView, false);
        // The status and buyer views come from the header, and all amount and info views come from
        // the footer.
        statusView =  headerView.findViewById(R.id.tvStatus);
        goodsAmountView = footerView.findViewById(R.id.tvGoodsAmount);
        couponMoneyView = footerView.findViewById(R.id.tvCouponMoney);
        freightView = footerView.findViewById(R.id.tvFreight);
        taxPriceView = footerView.findViewById(R.id.tvTaxPrice);
        orderAmountView = footerView.findViewById(R.id.tvOrderAmount);
        orderSnView = footerView.findViewById(R.id.tvOrderSn);
        createTimeView = footerView.findViewById(R.id.tvCreateTime);
        payTimeView = footerView.findViewById(R.id.tvPayTime);
        remarkView = footerView.findViewById(R.id.tvRemark);
        integralMoneyView = footerView.findViewById(R.id.tvIntegralMoney);
        contractServerView = footerView.findViewById(R.id.tvContractServer);

        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        adapter.setOnGoodsClickListener(new OrderDetailAdapter.OrderGoodsClickListener() {
            @Override
            public void onGoodsClick(OrderGoodsBean goods) {
                Bundle args = new Bundle();
                args.putString("extra_goods_id", goods.getId());
                // The order's active value is sent along with the goods id; a subweb id is added
                // only when present.
                args.putString("extra_active", order.getActive());
                if (!TextUtils.isEmpty(goods.getSubwebId())) {
                    args.putString("extra_subweb_id", goods.getSubwebId());
                }
                navigateTo(GoodsDetailActivity.class, args);
            }

            @Override
            public void onQualityClick(String url) {
                // Empty quality links are ignored.
                if (!TextUtils.isEmpty(url)) {
                    Bundle args = new Bundle();
                    args.putString("extra_web_view_url", url);
                    navigateTo(WebViewActivity.class, args);
                }
            }
        });

        buyerHeadView = headerView.findViewById(R.id.ivBuyerHead);
        buyerNameView = headerView.findViewById(R.id.tvBuyerName);
        buyerMobileView = headerView.findViewById(R.id.tvBuyerMobile);
    }

    @Override
    public void prepareContext(Context ctx) {
        // Starts the first load. Later loads come only from activity results and bus events, since
        // pulling never refreshes.
        loadOrderDetail();
    }

    // 商品部分
    private void showGoods(ArrayList<OrderGoodsBean> goods) {
        // A null list leaves the adapter's current goods untouched.
        if (null == goods) {
            return;
        }
        adapter.setGoods(goods);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_order_detail;
    }

}
