/*
 * Lists the user's orders page by page, turning each order into header, goods and footer rows for
 * one adapter, and runs the actions offered on those rows. initData reads the filter values from
 * the arguments, and initView wires up pull-to-refresh, the row action listener and the loading
 * state view. Becoming visible, a pull, a retry, a zero counter event and a RESULT_OK from the
 * detail or pay page all lead to reload, directly or through autoRefresh. loadOrders sends the
 * filters with a descending order_id sort, a page size of 8 and pageNum. showOrders then replaces
 * or appends rows and advances pageNum, and each confirmed action that succeeds triggers
 * autoRefresh.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.CartActivity;
import com.zallefen.wst.activity.LogisticsActivity;
import com.zallefen.wst.activity.OrderDetailActivity;
import com.zallefen.wst.activity.OrderPayActivity;
import com.zallefen.wst.adapter.OrderListAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.OrderBean;
import com.zallefen.wst.bean.OrderBottomBean;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderListResult;
import com.zallefen.wst.bean.OrderTopBean;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.RefundApi;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.CounterBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener, SLoadingStateView.OnErrorClickListener {
    public RecyclerView recyclerView;
    private PtrDefaultFrameLayout refreshLayout;
    // 首次加载尚未开始时为true
    private boolean refreshEnabled = true;
    /**
     * Filter values set in initData and sent as the first, second and fourth parameters of
     * getOrderList. buyStatus also goes to the adapter and to the detail page.
     */
    private String orderId;
    private String orderStatus;
    private String buyStatus;
    private View loadingView;
    private View emptyView;
    private OrderListAdapter adapter;
    private SLoadingStateView stateView;
    /**
     * Rows built by the latest showOrders call only. showOrders replaces this list each time, so
     * after a load-more it holds just the new page's rows, which are appended to the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Raw orders loaded so far: reload resets it, a refresh replaces it and a load-more extends
     * it.
     */
    private ArrayList<OrderBean> orders = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with request code 4369, the code used to open the detail and
        // pay pages, refreshes the list; every other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4369:
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. The isRegistered check there keeps a recreated
        // view from registering the fragment twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every posted event type on the main thread, but acts only on a CounterBean whose
     * count is zero, by refreshing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof CounterBean && ((CounterBean) event).count == 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Requests page pageNum of the orders and passes the action string through to showOrders,
     * which uses it to choose between replacing and appending. No loading dialog is shown here;
     * the pull header or the state view shows progress instead.
     */
    private void loadOrders(final String action) {
        // Once any load has started this stays false, so reloadIfEmpty can start at most the
        // first load. Later loads come from pull, retry, events or actions.
        refreshEnabled = false;

        HashMap<String, String> sortMap = new HashMap<>();
        sortMap.put("value", "order_id");
        sortMap.put("sc", "desc");
        // Parameters are positional: order id, order status, sort map, buy status, page size "8",
        // then the 1-based page number.
        Object[] params = new Object[]{orderId, orderStatus, sortMap, buyStatus, "8", String.valueOf(pageNum)};
        ApiClient.request(ApiConstants.orderService, "getOrderList", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                // The header closes and the state view goes to COMPLETE before parsing. A server
                // error code therefore still hides the first-load spinner; only a JSON parse error
                // switches it to LOADING_FAILED.
                refreshLayout.refreshComplete();
                stateView.setStateShown(SLoadingStateView.State.COMPLETE);

                try {
                    OrderListResult result = JsonUtils2.parseBean(response, OrderListResult.class);
                    // A non-zero error goes to handleErrorCode and leaves the rows as they were.
                    if (CommonUtils.isZero(result.error)) {
                        showOrders(result.getData(), action);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    stateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                refreshLayout.refreshComplete();
                // A failed request shows the error state, and tapping it calls onErrorClick, which
                // calls reload.
                stateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    /**
     * Sends takeGoods for one order behind a loading dialog, which both callbacks dismiss. On
     * success the list is refreshed so the order can show its new status.
     */
    private void confirmReceipt(String orderId) {
        LoadingDialogUtil.showLoading(getActivity());
        Object[] params = new Object[]{orderId};
        ApiClient.request(ApiConstants.orderService, "takeGoods", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean result = JsonUtils2.parseBean(response, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        showToast(getString(R.string.sure_success));
                        refreshLayout.autoRefresh();
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    /**
     * Reloads only when the adapter exists, shows no rows and no load has started yet. Because
     * loadOrders clears refreshEnabled, becoming visible again after the first load never reloads,
     * even if the list is still empty.
     */
    private void reloadIfEmpty() {
        if (adapter != null && adapter.isEmpty() && refreshEnabled) {
            reload();
        }
    }

    /**
     * Pull, retry and every autoRefresh end up here. It resets to page 1 and clears the stored
     * orders, so showOrders replaces the rows rather than appending.
     */
    private void reload() {
        pageNum = 1;
        orders = new ArrayList<>();
        loadOrders("refresh");
    }

    /**
     * Asks the cart service to add an order's goods again; the row listener passes the order_sn
     * here rather than the order_id.
     */
    private void buyAgain(String orderId) {
        LoadingDialogUtil.showLoading(getActivity());
        Object[] params = new Object[]{orderId};
        ApiClient.request(ApiConstants.cartService, "agianBuy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean result = JsonUtils2.parseBean(response, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        // On success, a non-empty code_msg is shown as a toast. The data field is
                        // then parsed as a list of integers and passed to the cart page under
                        // extra_rec_id.
                        String data = JsonUtils2.getField(response, "data");
                        String codeMsg = JsonUtils2.getField(response, "code_msg");
                        if (!TextUtils.isEmpty(codeMsg))
                            showToast(codeMsg);

                        // The cast gives putSerializable an ArrayList, which is Serializable.
                        ArrayList carts = (ArrayList) JsonUtils2.parseList(data, Integer.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_rec_id", carts);
                        ((BaseActivity) getActivity()).navigateTo(CartActivity.class, bundle);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded, since showOrders already advanced pageNum,
        // and appends its rows.
        loadOrders("load_more");
    }

    /**
     * 撤销退款申请
     */
    public void applyRevokeMoney(String orderId) {
        // Follows the same pattern as confirmReceipt, using applicaDrawbackMoney and the
        // revocation success text; the cancel-refund confirm dialog calls it.
        LoadingDialogUtil.showLoading(getActivity());
        Object[] params = new Object[]{orderId};
        ApiClient.request(ApiConstants.orderService, "applicaDrawbackMoney", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean result = JsonUtils2.parseBean(response, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        showToast(getString(R.string.revocation_success));
                        refreshLayout.autoRefresh();
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    /**
     * The bundle becomes the fragment's arguments, from which initData later reads extra_order_id,
     * extra_order_status and extra_order_buy_status.
     */
    public static OrderListFragment newInstance(Bundle bundle) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    /**
     * 申请退款
     */
    public void applyDrawback(String orderId) {
        // Posts applicaDrawback for the order after the refund confirm dialog is accepted, and
        // refreshes the list on success.
        LoadingDialogUtil.showLoading(getActivity());
        Object[] params = new Object[]{orderId};
        ApiClient.request(ApiConstants.orderService, "applicaDrawback", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean result = JsonUtils2.parseBean(response, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        showToast(getString(R.string.apply_success));
                        refreshLayout.autoRefresh();
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Loading starts here rather than in initData, so the first request waits until the
        // fragment becomes visible.
        reloadIfEmpty();
    }

    @Override
    public void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Pull is allowed only at the very top of the list: either it has no children, or its
        // first visible position is 0 with a top offset of 0.
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean enable = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstItem = recyclerView.getChildAt(0);
                boolean notAtTop = firstItem != null
                        && (firstVisibleItemPosition != 0 || firstItem.getTop() != 0);

                return !notAtTop && enable;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }
        });
        // With pull-to-refresh off, the refresh starts when the user releases past the threshold
        // rather than as soon as the threshold is reached.
        refreshLayout.setPullToRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderListAdapter(getActivity());
        // Footer shown while more pages may follow. showOrders sets it after a non-empty page and
        // removes it with addFooter(null) after an empty one.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        imageView.setImageResource(R.mipmap.empty_order);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getResources().getString(R.string.empty_order));
        adapter.setOnLoadListener(this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        // Detail, pay and tracking rows navigate to other pages. Cancel, refund, receipt and
        // refund-revocation rows first ask for confirmation, while buy-again sends its request at
        // once.
        adapter.setListener(new OrderListAdapter.OnOrderActionListener() {
            @Override
            public void onOrderClick(String orderId) {
                //跳转到订单详情页面
                Bundle bundle = new Bundle();
                bundle.putString("extra_order_id", orderId);
                bundle.putString("extra_order_buy_status", buyStatus);
                // Opened with request code 4369, so a RESULT_OK on return refreshes the list in
                // onActivityResult; the pay page below uses the same code.
                openPageForResult(OrderDetailActivity.class, bundle, 4369);
            }

            @Override
            public void onPayClick(OrderBottomBean order) {
                //跳转到订单支付页面
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", order.getOrder_id());
                openPageForResult(OrderPayActivity.class, bundle, 4369);
            }

            @Override
            public void onExpressClick(OrderBottomBean order) {
                //跳转到物流查询页面
                Bundle bundle = new Bundle();
                bundle.putString("extra_invoice_no", order.getInvoice_no());
                // Logistics is opened without a result, so returning from it does not refresh the
                // list.
                openPage(LogisticsActivity.class, bundle);
            }

            @Override
            public void onCancelOrderClick(final String orderId) {
                //取消订单
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setContent(getString(R.string.sure_revocation_order));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // Cancelling goes through RefundApi instead of ApiClient and shows no
                        // loading dialog. A zero error refreshes the list, and other errors go to
                        // handleErrorCode.
                        new RefundApi().closeOrderForRefund(orderId, new StringCallback() {
                            @Override
                            public void onSuccess(String entity) {
                                try {
                                    BaseBean baseBean = JsonUtils2.parseBean(entity, BaseBean.class);
                                    if (CommonUtils.isZero(baseBean.error)) {
                                        showToast(getString(R.string.cancel_success));
                                        refreshLayout.autoRefresh();
                                    } else {
                                        CommonUtils.handleErrorCode(getActivity(), baseBean.error, baseBean.err_msg);
                                    }
                                } catch (JSONException e) {
                                    showToast(getString(R.string.not_json));
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String entityErrorResponse, Throwable throwable) {
                                CommonUtils.handleRequestError(getActivity(), throwable);
                            }
                        });
                    }
                });
                dialog.show();
            }

            @Override
            public void onRefundMoneyClick(final String orderId) {
                //申请退款
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setContent(getString(R.string.sure_apply_refund_money));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        applyDrawback(orderId);
                    }
                });
                dialog.show();
            }

            @Override
            public void onConfirmReceiptClick(final String orderId) {
                //确认收货
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setContent(getString(R.string.sure_have_receive_goods));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        confirmReceipt(orderId);
                    }
                });
                dialog.show();
            }

            @Override
            public void onCancelRefundClick(final String orderId) {
                //取消申请退款
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setContent(getString(R.string.sure_revocation_apply));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        applyRevokeMoney(orderId);
                    }
                });
                dialog.show();
            }

            @Override
            public void onCartAddClick(OrderBottomBean order) {
                //再次购买，加入购物车
                buyAgain(order.getOrder_sn());
            }
        });
        //第一次进入时的数据加载页面
        stateView = (SLoadingStateView) findView(R.id.loadingStateView);
        stateView.setOnErrorClickListener(this);
        // Starts in LOADING; the callbacks in loadOrders move it to COMPLETE or LOADING_FAILED.
        stateView.setStateShown(SLoadingStateView.State.LOADING);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Turns a page of orders into display rows: a header row, one row per goods entry, then a
     * footer row. For example, an order with 2 goods adds 4 rows.
     */
    private void showOrders(ArrayList<OrderBean> ors, String action) {
        items = new ArrayList<>();
        if (CollectionUtils.isEmpty(ors)) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // An empty or null page removes the loading footer and, on page 1, shows the empty
            // view. ors becomes an empty list so the loop and the replace or append step below run
            // without a null. After a refresh this leaves the adapter with no rows.
            adapter.addFooter(null);
            ors = new ArrayList<>();
        } else {
            //不为空时，预先添加加载视图
            adapter.addFooter(loadingView);
        }

        //分层封装
        for (int i = 0; i < ors.size(); i++) {
            OrderBean order = ors.get(i);

            // Header row holds the status message, order number, id, active type and status
            // message type.
            OrderTopBean topBean = new OrderTopBean();
            topBean.setStatus_msg(order.getStatus_msg());
            topBean.setOrder_sn(order.getOrder_sn());
            topBean.setOrder_id(order.getOrder_id());
            topBean.setActiveType(order.getActiveType());
            topBean.setStatusMsgType(order.getStatusMsgType());
            items.add(topBean);

            if (order.getOrdergoods() != null) {
                for (int j = 0; j < order.getOrdergoods().size(); j++) {
                    // Each ordergoods entry is tagged with its order's
                    // id and address type. A null goods list leaves the order with only its header
                    // and footer rows.
                    OrderGoodsBean goodBean = order.getOrdergoods().get(j);
                    goodBean.setOrder_id(order.getOrder_id());
                    goodBean.setAddressType(order.getAddressType());
                    items.add(goodBean);
                }
            }

            // Footer row holds what the bottom actions read, such as the order id and order_sn for
            // buy-again and the invoice number for tracking, plus status, times, refund status,
            // amounts, remaining pay time and address type.
            OrderBottomBean bottomBean = new OrderBottomBean();
            bottomBean.setStatus(order.getStatus());
            bottomBean.setAdd_time(order.getAdd_time());
            bottomBean.setPay_time(order.getPay_time());
            bottomBean.setRefund_status(order.getRefund_status());
            bottomBean.setOrder_id(order.getOrder_id());
            bottomBean.setOrder_sn(order.getOrder_sn());
            bottomBean.setOrder_amount(order.getOrder_amount());
            bottomBean.setAccountbalance(order.getAccountbalance());
            bottomBean.setInvoice_no(order.getInvoice_no());
            bottomBean.setSurplusPayTime(order.getSurplusPayTime());
            bottomBean.setAddressType(order.getAddressType());
            items.add(bottomBean);
        }

        //新增或刷新加载
        if ("refresh".equals(action)) {
            // The refresh action replaces both the stored orders and every adapter row, and
            // load_more appends to both. Any other action changes neither but still advances
            // pageNum.
            orders = ors;
            adapter.setItems(items);
        } else if ("load_more".equals(action)) {
            orders.addAll(ors);
            if (items == null) {
                items = new ArrayList<Object>();
            }
            adapter.addItems(items);
        }
        // Advanced even after an empty page; for example, page 1 returning nothing leaves pageNum
        // at 2 until reload sets it back to 1.
        pageNum++;
    }

    @Override
    public void initData(Context context) {
        // With no arguments all three filters stay null, and the order type reaches the adapter
        // only if initView has already created it.
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("extra_order_id");
            orderStatus = args.getString("extra_order_status");
            buyStatus = args.getString("extra_order_buy_status");
            if (adapter != null)
                adapter.setOrderType(buyStatus);
        }
    }

    //错误状态的视图点击时，刷新加载
    @Override
    public void onErrorClick() {
        reload();
    }

    @Override
    public void onViewClick(View v) {

    }
}
