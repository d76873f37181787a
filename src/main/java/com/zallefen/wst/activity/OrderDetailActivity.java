/*
 * Shows and drives one order fetched from the server. The order id and buy-status mode arrive as
 * extras in handleArguments. prepareContext then calls loadOrderDetail, which requests
 * getOrderList, stores the first returned OrderBean in the field order, and redraws the header,
 * footer, bottom bar and goods adapter from it. Every action, such as paying, cancelling, refunds,
 * confirming receipt or changing the address, sends one request and reloads on success. Results
 * from child screens and matching EventBus events trigger the same reload. While an order awaits
 * payment, a Handler-driven countdown decrements that same OrderBean each second and, at zero,
 * asks the server to close the overdue order.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.OrderDetailAdapter2;
import com.zallefen.wst.cart.RefundApi;
import com.zallefen.wst.bean.AddressBean;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.IdentificationBean;
import com.zallefen.wst.bean.OrderBean;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderListResult;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.StoreData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.CounterBean;
import com.zallefen.wst.event.MapFlagBean;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.TimeUtil;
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
 * Screen for a single order: loads it by orderId, shows status, address, amounts and goods, and
 * drives the bottom action buttons. Every refresh goes through loadOrderDetail, which reloads the
 * whole order from the server.
 */
public class OrderDetailActivity  extends BaseActivity{
    /**
     * Its refreshComplete is called after each successful load.
     */
    private PtrDefaultFrameLayout ptrFrame;
    private RecyclerView recyclerView;
    /**
     * Receives the header and footer views and the goods rows; loadOrderDetail also passes it the
     * status, mode and delivery mode.
     */
    private OrderDetailAdapter2 adapter;

    /**
     * The header and footer are inflated in initViews and handed to the adapter. bottomLayout is
     * the bar that holds the two action buttons.
     */
    private View headerView, footerView,bottomLayout;

    /**
     * Read from the extra_order_id extra. It is sent as the first argument of getOrderList, and
     * onMessageEvent compares it with incoming events to decide whether to reload.
     */
    private String orderId;

    /**
     * The most recent order returned by getOrderList, or null until the first load succeeds. Click
     * handlers read it at click time, so they always act on the latest load. The countdown also
     * changes its surplusPayTime in place.
     */
    private OrderBean order;

    /**
     * The runnable currently posted to handler, if any. Each new countdown replaces it after
     * stopCountdown has removed the old one, so at most one tick chain runs at a time.
     */
    private CountdownRunnable countdownTask;
    private TextView statusView;
    /**
     * These two header views are shown only while the status is "1". updateCountdown hides both
     * when the time runs out.
     */
    private TextView surplusPayTimeView;
    private TextView surplusPayTipView;

    private TextView addressNameView;
    private TextView addressDesView;
    private LinearLayout refundRemarkLayout;
    private View addressLayout;
    private TextView refundRemarkView;

    private TextView remarkView;
    private TextView orderSnView;
    private TextView createTimeView;
    private TextView payTimeView;
    /**
     * Their current text decides which action widgetClick runs, so loadOrderDetail must set the
     * text together with the visibility.
     */
    private TextView bottomLeftButton;
    private TextView bottomRightButton;
    /**
     * Shown only for pickUpGoods orders in status "3". The button opens GetGoodsCodeActivity with
     * the order's barcode.
     */
    private TextView getGoodsCodeTipView;
    private TextView getGoodsCodeButton;
    /**
     * Visible unless canModifyAddress is 0. After an address update that answers with error 999,
     * it is grayed out and loses its click listener for the rest of this screen's life.
     */
    private ImageView  modifyAddressIcon;

    private PriceTextView goodsAmountView;
    private PriceTextView couponMoneyView;

    /**
     * Filled from activeType, activeTypeImg and activeActionName. The whole block is hidden when
     * activeType is empty.
     */
    private SimpleDraweeView activeTypeImage;
    private TextView activeTypeText;
    private TextView activeActionView;
    private View activeLayout;


    /**
     * Footer amounts set on every load. The freight row around freightPrice is hidden for store
     * pick-up.
     */
    private PriceTextView freightPrice;
    private PriceTextView orderAmountPrice;
    private PriceTextView taxPrice;
    private PriceTextView integralMoneyPrice;

    /**
     * Shown only when nameAuthentication is 0. Its text is parsed as HTML, and it is clickable
     * only when isClick is 1.
     */
    private TextView identificationTipView;
    private TextView contractServerView;

    /**
     * Created lazily on the first share click from the shareBean present at that moment, then
     * reused. Later loads update shareBean but do not rebuild this dialog. It is dismissed in
     * onDestroy.
     */
    private ShareDialog redpacketDialog;


    /**
     * Created on the thread that constructs the activity, so countdown ticks run there and may
     * touch views.
     */
    private Handler handler = new Handler();

    /**
     * Read from extra_order_buy_status and sent to getOrderList. The value "buy" turns on the
     * address block, the action bar and the status switch, and makes onBackPressed return
     * RESULT_OK.
     */
    private String orderBuyStatus;

    /**
     * Footer container that loadOrderDetail rebuilds from payDetail, one row per detail that has a
     * remark.
     */
    private LinearLayout payLayout;

    /**
     * Share content from the last successful load. The share link is shown only when it is
     * non-null, and a click is ignored when it is null.
     */
    private ShareBean shareBean;
    private TextView shareRedpacketView;

    /**
     * Both views reflect the delivery mode: the freight row is shown and the label says express
     * for delivered orders, while both are switched for pickUpGoods.
     */
    private View freightLayout;
    private TextView addressTypeView;

    /**
     * Each request code matches one navigateForResult call in this class: 1006 for payment and
     * per-item refund, 1021 for identification, 1004 for the address list. Only RESULT_OK has any
     * effect, and any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the payment or refund screen with OK reloads the order so its status and
        // buttons catch up.
        if(requestCode== 1006){
            if(resultCode== Activity.RESULT_OK){
                loadOrderDetail();
            }
        }else if(requestCode==1021){
            if(resultCode== Activity.RESULT_OK){
                loadOrderDetail();
            }
        }else if(requestCode==1004){
            if(resultCode== Activity.RESULT_OK){
                if(data!=null){
                    // The address list sends back the chosen address as a serializable extra. A
                    // missing intent, a missing bean or an empty id leads to no request.
                    AddressBean bean= (AddressBean) data.getSerializableExtra("extra_address");
                    if(bean!=null){
                        updateOrderAddress(orderId,bean.getId());
                    }
                }
            }
        }
    }

    /**
     * In buy mode the caller always gets RESULT_OK, whether or not anything changed here.
     */
    @Override
    public void onBackPressed() {
        if("buy".equals(orderBuyStatus)){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in handleArguments. Without it, the bus keeps a reference
        // to this activity and keeps calling onMessageEvent after it is destroyed.
        EventBus.getDefault().unregister(this);
        // Removes any pending tick, so updateCountdown cannot run after destruction and fire an
        // overtime request for a screen that is gone.
        stopCountdown();
        if (redpacketDialog != null && redpacketDialog.isShowing()) {

            redpacketDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread because both branches can call loadOrderDetail, which shows a dialog
     * and updates views. All other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object eventBean) {
        // A CounterBean reloads only when its count is exactly 0. Any other count leaves the
        // screen untouched.
        if(eventBean instanceof CounterBean){
            CounterBean bean= (CounterBean) eventBean;
            if(bean.count==0){
                loadOrderDetail();
            }
        }else if(eventBean instanceof MapFlagBean){
            // The event carries a map whose params entry is JSON. The screen reloads only when
            // flag is true and the extra_order_id in that JSON equals this screen's orderId, so
            // events about other orders do nothing.
            MapFlagBean flagBean= (MapFlagBean) eventBean;
            if(flagBean.flag){
                Map<String, String> map = flagBean.map;
                if(map!=null){
                    String json = map.get("params");
                    String eventOrderId = JsonUtils2.extractValue(json, "extra_order_id");
                    //订单id是否相同
                    if(!TextUtils.isEmpty(orderId)&&!TextUtils.isEmpty(eventOrderId)&&orderId.equals(eventOrderId)) {
                        loadOrderDetail();
                    }
                }
            }
        }
    }


    @Override
    public void widgetClick(View v) {
        Bundle b;
        // One handler serves every view registered with setOnClickListener(this), whether in
        // initData or in loadOrderDetail. Each case checks order itself, because a click can
        // arrive before the first load finishes.
        switch (v.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
            // The current address id is passed when known, and the startFrom tag tells the list
            // who opened it. The chosen address comes back to onActivityResult under 1004.
            case R.id.ivModifyAddress:
                 b=new Bundle();
                b.putString("extra_startFrom","orderDetailActivity");
                if(order!=null&&!TextUtils.isEmpty(order.getAddressID())){
                    b.putString("extra_id",order.getAddressID());
                }
                navigateForResult(AddressListActivity.class,b,1004);
                break;
            // This view gets its listener only when both the action name and the action are
            // non-empty. The null and empty checks still cover a click that races a reload.
            case  R.id.tvActiveActionName:
                if(order==null){
                    return;
                }
                if(!TextUtils.isEmpty(order.getActiveAction())){
                    CommonUtils.navigateByJson(this,order.getActiveAction());
                }
                break;
            // Opens the store map only when the order has a store address and both coordinates are
            // non-zero. For example, a longitude of 0 with any latitude means nothing happens.
            case R.id.tvAddressDes:
                if(order!=null){
                    StoreAddressBean storeAddress = order.getStoreAddress();
                    if(storeAddress!=null&&storeAddress.getgLng()!=0&&storeAddress.getgLat()!=0){
                        b=new Bundle();
                        b.putSerializable("extra_address",storeAddress);
                        navigateTo(StoreMapActivity.class,b);
                    }
                }
                break;
            // Four texts are recognised: pay, cancel refund, confirm receipt and apply again. Any
            // other text, including the empty text set for hidden states, does nothing.
            case R.id.tvBtnPink:
                if(order==null){
                    showToast(getString(R.string.order_info_exception));
                    return;
                }
               // The action is picked by comparing the button's current text with string
               // resources. Those texts are set in loadOrderDetail, so both places must change
               // together.
               String actionName=bottomRightButton.getText().toString();
                if(!TextUtils.isEmpty(actionName)){
                    if(getString(R.string.order_btn_pay_quit).equals(actionName)){
                        b=new Bundle();
                        b.putString("extra_id",order.getOrder_id());
                        navigateForResult(OrderPayActivity.class,b,1006);
                    }else if(getString(R.string.order_btn_cancel_refund).equals(actionName)){
                        // Cancelling a refund asks for confirmation first, and only the right
                        // button sends revokeDrawbackMoney for the whole order.
                        final ConfirmDialog dialog=new ConfirmDialog(this);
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
                                revokeDrawbackMoney(orderId);

                            }
                        });
                        dialog.show();
                    }else if(getString(R.string.order_btn_confirm).equals(actionName)){
                        // Confirming receipt also needs an explicit confirmation before takeGoods
                        // is sent.
                        final ConfirmDialog dialog2=new ConfirmDialog(this);
                        dialog2.setContent(getString(R.string.sure_have_receive_goods));
                        dialog2.setLeftText(getString(R.string.cancel));
                        dialog2.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog2.dismiss();
                            }
                        });
                        dialog2.setRightText(getString(R.string.sure));
                        dialog2.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                confirmGoodsReceived(orderId);

                            }
                        });
                        dialog2.show();
                    }else if(getString(R.string.apply_again).equals(actionName)){
                        // Unlike the refund on the left button, applying again sends the request
                        // at once, with no confirmation dialog.
                        applyDrawback(orderId);
                    }
                }
                break;
            // Handles the three texts loadOrderDetail may put on the left button: cancel order,
            // refund money and view logistics.
            case R.id.tvBtnWhite:
                if(order==null){
                    showToast(getString(R.string.order_info_exception));
                    return;
                }
                 actionName=bottomLeftButton.getText().toString();
                if(!TextUtils.isEmpty(actionName)){
                    if(getString(R.string.order_btn_cancel_order).equals(actionName)){//取消订单
                        final ConfirmDialog dialog3=new ConfirmDialog(this);
                        dialog3.setContent(getString(R.string.sure_revocation_order));
                        dialog3.setLeftText(getString(R.string.cancel));
                        dialog3.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog3.dismiss();
                            }
                        });
                        dialog3.setRightText(getString(R.string.sure));
                        dialog3.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                // Cancelling goes through RefundApi rather than ApiClient, and it
                                // uses order.getOrder_id(), while the other actions use the
                                // orderId extra.
                                RefundApi refundApi=new RefundApi();
                                refundApi.closeOrderForRefund(order.getOrder_id(), new StringCallback() {
                                    @Override
                                    public void onSuccess(String jsonData) {
                                        BaseBean bean = JsonUtils2.fromJson(jsonData, BaseBean.class);
                                        // The same result rule as the other requests: an error
                                        // code accepted by isZero means success and triggers a
                                        // full reload. Anything else goes to handleErrorCode with
                                        // the server message.
                                        if (CommonUtils.isZero(bean.error)) {
                                            showToast(getString(R.string.cancel_success));
                                            //刷新页面
                                            loadOrderDetail();
                                        } else {
                                            CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMsg, Throwable error) {
                                        CommonUtils.handleRequestError(OrderDetailActivity.this,error);

                                    }
                                });
                            }
                        });
                        dialog3.show();


                    }else if(getString(R.string.order_btn_refund_money).equals(actionName)){
                        // Refunding an order asks for confirmation, then sends applyDrawback with
                        // the orderId extra.
                        final ConfirmDialog dialog4=new ConfirmDialog(this);
                        dialog4.setContent(getString(R.string.sure_apply_refund_money));
                        dialog4.setLeftText(getString(R.string.cancel));
                        dialog4.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog4.dismiss();
                            }
                        });
                        dialog4.setRightText(getString(R.string.sure));
                        dialog4.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                applyDrawback(orderId);
                            }
                        });
                        dialog4.show();
                    }else if(getString(R.string.order_btn_express).equals(actionName)){//查看物流
                        // The logistics screen gets only the invoice number. An empty or null
                        // number is passed through unchanged.
                        if(order!=null){
                            b=new Bundle();
                            b.putString("extra_invoice_no",order.getInvoice_no());
                            navigateTo(LogisticsActivity.class,b);
                        }
                    }
                }
                break;
            // Ignored until a load has supplied share content.
            case R.id.tvShareRedpacket:
                if (shareBean != null) {
                    // Built once and reused, so content that changes after the first show is not
                    // reflected.
                    if (redpacketDialog == null) {
                        redpacketDialog = new ShareDialog(this, shareBean);

                    }
                    if (!redpacketDialog.isShowing()) {
                        redpacketDialog.show();
                    }
                }
                break;
            // Reachable only when loadOrderDetail attached the listener, that is when isClick is
            // 1. Any existing identification record is passed on, and a RESULT_OK under 1021
            // reloads the order.
            case R.id.tvTipIdentification:
                if(order==null){
                    return;
                }
                b=new Bundle();
                IdentificationBean identification = order.getIdentification();
                if(identification!=null){
                    b.putSerializable("extra_identificationbean",identification);
                }
                // The start screen is passed as the enum's ordinal, so the receiver must map the
                // int back with the same enum order.
                b.putInt("extra_startFrom",IdentificationActivity.StartFrom.ORDERDETAIL.ordinal());
                navigateForResult(IdentificationActivity.class,b,1021);
                break;
        }
    }

    /**
     * Moves the order to another saved address. Both ids must be non-empty, otherwise the call
     * returns before showing the loading dialog.
     */
    private void updateOrderAddress(String orderId, String addressId) {
        if(TextUtils.isEmpty(orderId)||TextUtils.isEmpty(addressId)){
            return;
        }
        LoadingDialogUtil.showLoading(this);
        // The server takes a single map argument holding both ids, wrapped in the one-element
        // argument array.
        Map map=new HashMap();
        map.put("orderId",orderId);
        map.put("addressId",addressId);
        Object[] arr={map};
        ApiClient.request(ApiConstants.ORDER_ADDRESS_MODULE, "updateOrderAddressForC", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean= JsonUtils2.fromJson(jsonData,BaseBean.class);
                    // On success the address is not redrawn locally. The reload fetches the
                    // updated order, so the view always matches what the server stored.
                    if(CommonUtils.isZero(bean.error)){
                        loadOrderDetail();
                    }else if(bean.error==999){
                        modifyAddressIcon.setImageResource(R.mipmap.icon_modify_gray);
                        modifyAddressIcon.setOnClickListener(null);
                        showToast(bean.err_msg);
                    }else{
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }
                }catch (JSONException e1) {
                    // A reply that fails to parse shows the not-JSON toast. Any other exception
                    // during handling is only printed, so the screen stays as it was.
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends takeGoods for the whole order. As in every request method here, the loading dialog is
     * dismissed on both paths before the result is read, and success reloads the order.
     */
    private void confirmGoodsReceived(String orderId) {
        LoadingDialogUtil.showLoading(this);
        Object[] arr={orderId};
        // The order id is the only positional argument.
        ApiClient.request(ApiConstants.ORDER_MODULE, "takeGoods", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean= JsonUtils2.fromJson(jsonData,BaseBean.class);
                    if(CommonUtils.isZero(bean.error)){
                        showToast(getString(R.string.sure_success));
                        loadOrderDetail();
                    }else {
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }

                }catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        });

    }
    /**
     * Called only by updateCountdown when the payment time reaches zero. It asks the server to
     * close the overdue order, shows the overtime toast and reloads so the new status replaces the
     * countdown.
     */
    private void cancelOvertimeOrder(String orderId) {
        LoadingDialogUtil.showLoading(this);
        Object[] arr={orderId};
        // A failure here is reported but not retried. The countdown is already stopped, so the
        // order keeps its status until another reload happens.
        ApiClient.request(ApiConstants.ORDER_MODULE, "TimeToBackActiveOrder", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean= JsonUtils2.fromJson(jsonData,BaseBean.class);
                    if(CommonUtils.isZero(bean.error)){
                        showToast(getString(R.string.order_pay_overtime));
                        loadOrderDetail();
                    }else {
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }
                }catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests a refund for the whole order. It is called from the refund-money dialog and
     * directly from the apply-again button, and success shows the apply toast and reloads.
     */
    public void applyDrawback(String orderId) {
        LoadingDialogUtil.showLoading(this);
        Object[] arr={orderId};
        ApiClient.request(ApiConstants.ORDER_MODULE, "applicaDrawback", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean= JsonUtils2.fromJson(jsonData,BaseBean.class);
                    if(CommonUtils.isZero(bean.error)){
                        showToast(getString(R.string.apply_success));
                        loadOrderDetail();
                    }else {
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }
                }catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
        });
    }
    /**
     * Withdraws a pending whole-order refund through applicaDrawbackMoney. Success shows the
     * revocation toast and reloads.
     */
    public void revokeDrawbackMoney(String orderId) {
        LoadingDialogUtil.showLoading(this);
        Object[] arr={orderId};
        ApiClient.request(ApiConstants.ORDER_MODULE, "applicaDrawbackMoney", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean=JsonUtils2.fromJson(jsonData,BaseBean.class);
                    if(CommonUtils.isZero(bean.error)){
                        showToast(getString(R.string.revocation_success));
                        loadOrderDetail();
                    }else {
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }
                }catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
        });
    }
    /**
     * Withdraws a refund for one goods line, identified by its rec id rather than the order id. It
     * is reached through the adapter's onCancelRefundClick, and success reloads the whole order.
     */
    public void disagreeCancelGoods(String recId) {
        LoadingDialogUtil.showLoading(this);
        Object[] arr={recId};
        ApiClient.request(ApiConstants.ORDER_MODULE, "disagreeCancelGoods", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean=JsonUtils2.fromJson(jsonData,BaseBean.class);
                    if(CommonUtils.isZero(bean.error)){
                        showToast(getString(R.string.revocation_success));
                        loadOrderDetail();
                    }else {
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,bean.error,bean.err_msg);
                    }
                }catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
        });

    }

    /**
     * The single place that fills the screen from server data; every path that changes the order
     * ends by calling it. A failed request only reports the error, so the views keep the previous
     * order's values.
     */
    private void loadOrderDetail(){

        LoadingDialogUtil.showLoading(this);
        // Sorts by order_id in ascending order; only the first returned order is used.
        Map sort=new HashMap();
        sort.put("value","order_id");
        sort.put("sc","asc");
        // Positional arguments for getOrderList: the order id, the buy-status mode and the sort
        // map, with the remaining slots sent as empty strings.
        Object[] arr={orderId,"",sort,orderBuyStatus,"",""};
        ApiClient.request(ApiConstants.ORDER_MODULE, "getOrderList", arr, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderDetailActivity.this,error);
            }

            @Override
            public void onSuccess(String jsonData, Object[] extArg) {
                LoadingDialogUtil.dismissLoading();
                // Finishes the pull-to-refresh state on success. The failure path does not call
                // it.
                ptrFrame.refreshComplete();
                try {
                    OrderListResult result=JsonUtils2.fromJson(jsonData,OrderListResult.class);
                    if(CommonUtils.isZero(result.error)){
                        // The share link is updated before the list is checked, so it reflects
                        // this response even when no usable order comes back.
                        shareBean =result.getShareContent();//分享
                        if(shareBean==null){
                            shareRedpacketView.setVisibility(View.GONE);
                        }else{
                            shareRedpacketView.setVisibility(View.VISIBLE);
                        }
                        ArrayList<OrderBean> data = result.getData();
                       // The screen is redrawn only when the list is non-empty and its first order
                       // has a goods list. Otherwise order and every view keep the previous load's
                       // state.
                       if(!CollectionUtils.isEmpty(data)&&data.get(0).getOrdergoods()!=null){
                           order=data.get(0);
                           if(order!=null){
                               String deliveryMode=order.getAddressType();
                               // Only buy mode shows the address and action bar and evaluates the
                               // status. In any other mode those parts and the countdown views are
                               // hidden, and the active, payment, identification and amount
                               // sections below still render.
                               if("buy".equals(orderBuyStatus)){
                                   addressLayout.setVisibility(View.VISIBLE);
                                   bottomLayout.setVisibility(View.VISIBLE);
                                   String status = order.getStatus();
                                   // Each status sets the countdown views and the action bar. The
                                   // refund-again block further down runs afterwards and can
                                   // override the buttons for any status. A status outside the
                                   // listed cases hides the bar.
                                   switch (status){
                                       case "1":
                                           // Status "1" restarts the countdown from the server
                                           // value. The old runnable is removed first, so a reload
                                           // never leaves two tick chains running.
                                           stopCountdown();
                                           // The server value is multiplied by 1000 and written
                                           // back into the order; from here on, updateCountdown
                                           // subtracts 1000 per tick. For example, 90 becomes
                                           // 90000.
                                           long surplusTime=order.getSurplusPayTime()*1000L;//获取剩余时间
                                           order.setSurplusPayTime(surplusTime);
                                           // The runnable holds this same order instance. Each
                                           // tick therefore changes order.surplusPayTime, and the
                                           // next reload replaces both.
                                           countdownTask=new CountdownRunnable(surplusPayTimeView,order);
                                           // post runs the first tick at once, so the first text
                                           // shown is already one second lower than the value
                                           // received.
                                           handler.post(countdownTask);
                                           surplusPayTimeView.setVisibility(View.VISIBLE);
                                           surplusPayTipView.setVisibility(View.VISIBLE);
                                           bottomLayout.setVisibility(View.VISIBLE);
                                           bottomLeftButton.setText(getString(R.string.order_btn_cancel_order));
                                           bottomRightButton.setText(getString(R.string.order_btn_pay_quit));
                                           break;
                                       // Status "2" offers only a refund on the left, unless
                                       // hiddenRefund is 1. In that case the bar is hidden and the
                                       // left text is cleared so widgetClick cannot match it.
                                       case "2":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           if(order.getHiddenRefund()==1){
                                               bottomLayout.setVisibility(View.GONE);
                                               bottomLeftButton.setText("");
                                               bottomRightButton.setVisibility(View.GONE);
                                               bottomLeftButton.setVisibility(View.GONE);
                                           }else{
                                               bottomLayout.setVisibility(View.VISIBLE);
                                               bottomLeftButton.setText(getString(R.string.order_btn_refund_money));
                                               bottomRightButton.setVisibility(View.GONE);
                                               bottomLeftButton.setVisibility(View.VISIBLE);
                                           }
                                           break;
                                       // Status "3" depends on delivery mode. Pick-up orders get
                                       // an optional refund button, while delivered orders get
                                       // logistics on the left and confirm receipt on the right.
                                       case "3":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           if("pickUpGoods".equals(order.getAddressType())){
                                               if(order.getHiddenRefund()==1){
                                                   bottomLayout.setVisibility(View.GONE);
                                                   bottomLeftButton.setText("");
                                                   bottomLeftButton.setVisibility(View.GONE);
                                               }else{
                                                   bottomLayout.setVisibility(View.VISIBLE);
                                                   bottomLeftButton.setText(getString(R.string.order_btn_refund_money));
                                                   bottomLeftButton.setVisibility(View.VISIBLE);
                                               }
                                               bottomRightButton.setText("");
                                               bottomRightButton.setVisibility(View.GONE);
                                           }else{
                                               bottomLayout.setVisibility(View.VISIBLE);
                                               bottomLeftButton.setText(getString(R.string.order_btn_express));
                                               bottomLeftButton.setVisibility(View.VISIBLE);
                                               bottomRightButton.setText(getString(R.string.order_btn_confirm));
                                               bottomRightButton.setVisibility(View.VISIBLE);
                                           }
                                           break;
                                       // For statuses "4", "5" and "C" only the bar is hidden. The
                                       // button texts from an earlier load stay in place, but they
                                       // are unreachable while the bar is gone.
                                       case "4":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                           break;
                                       case "5":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                           break;
                                       // For statuses "A" and "B" the buttons are also hidden, and
                                       // the right text is cleared.
                                       case "A":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                           bottomLeftButton.setVisibility(View.GONE);
                                           bottomRightButton.setText("");
                                           bottomRightButton.setVisibility(View.GONE);
                                           break;
                                       case "B":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                           bottomLeftButton.setVisibility(View.GONE);
                                           bottomRightButton.setText("");
                                           bottomRightButton.setVisibility(View.GONE);
                                           break;
                                       case "C":
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                           break;
                                       // Any unknown status still stops the countdown and hides
                                       // the bar, so no stale actions stay visible.
                                       default:
                                           stopCountdown();
                                           surplusPayTimeView.setVisibility(View.GONE);
                                           surplusPayTipView.setVisibility(View.GONE);
                                           bottomLayout.setVisibility(View.GONE);
                                   }
                                   // The address block and fee rows depend on delivery mode.
                                   // pickUpGoods shows the store's contact and address and hides
                                   // freight. Every other mode shows the consignee's address and
                                   // the freight row.
                                   if("pickUpGoods".equals(deliveryMode)){
                                       // The pick-up code is offered only in status "3".
                                       if("3".equals(order.getStatus())){
                                          getGoodsCodeTipView.setVisibility(View.VISIBLE);
                                          getGoodsCodeButton.setVisibility(View.VISIBLE);
                                          // The listener reads the field order when clicked, so it
                                          // always uses the barcode of the latest load.
                                          getGoodsCodeButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  Bundle b=new Bundle();
                                                  b.putString("extra_barcode",order.getBarcode());
                                                  navigateTo(GetGoodsCodeActivity.class,b);
                                              }
                                          });
                                       }else{
                                           getGoodsCodeTipView.setVisibility(View.GONE);
                                           getGoodsCodeButton.setVisibility(View.GONE);
                                       }
                                       // A missing store address is replaced by an empty
                                       // StoreAddressBean, so the getters below can be called
                                       // without a null check.
                                       StoreAddressBean bean = order.getStoreAddress();
                                       if(bean==null){
                                           bean=new StoreAddressBean();
                                       }
                                       // The name and phone are separated by four spaces; the same
                                       // format is used for the consignee below.
                                       StringBuilder builder2=new StringBuilder(bean.getName()).append("    ").append(bean.getMobile());
                                       addressNameView.setText(builder2);
                                       StringBuilder builder3=new StringBuilder(getString(R.string.store_address)).append(bean.getAddress());
                                       addressDesView.setText(builder3);
                                       addressTypeView.setText(getString(R.string.store_pick_up));
                                       freightLayout.setVisibility(View.GONE);
                                   }else{
                                       // Delivered orders never show the pick-up code, whatever
                                       // their status.
                                       getGoodsCodeTipView.setVisibility(View.GONE);
                                       getGoodsCodeButton.setVisibility(View.GONE);
                                       StringBuilder builder2=new StringBuilder(order.getConsignee()).append("    ").append(order.getMobile());
                                       addressNameView.setText(builder2);
                                       // Province, city, district and street are joined with no
                                       // separators, after the address label.
                                       StringBuilder builder3=new StringBuilder(getString(R.string.address)).append(order.getProvince()).append(order.getCity()).append(order.getDistrict())
                                               .append(order.getAddress());
                                       addressDesView.setText(builder3);
                                       addressTypeView.setText(getString(R.string.express));
                                       freightLayout.setVisibility(View.VISIBLE);
                                   }
                               }else{
                                   // Outside buy mode the countdown views are hidden, but any
                                   // posted runnable is not removed here.
                                   surplusPayTimeView.setVisibility(View.GONE);
                                   surplusPayTipView.setVisibility(View.GONE);
                                   addressLayout.setVisibility(View.GONE);
                                   bottomLayout.setVisibility(View.GONE);
                               }

                               // The campaign block is hidden when activeType is empty. Otherwise
                               // the text is always set, and the image and action link are each
                               // shown only when their own data is present.
                               if(TextUtils.isEmpty(order.getActiveType())){//没有活动
                                   activeLayout.setVisibility(View.GONE);
                               }else{
                                   activeLayout.setVisibility(View.VISIBLE);
                                   activeTypeText.setText(order.getActiveType());
                                   if(!TextUtils.isEmpty(order.getActiveTypeImg())){
                                       activeTypeImage.setVisibility(View.VISIBLE);
                                       com.zallefen.wst.util.ImageLoader.with(OrderDetailActivity.this).load(activeTypeImage,
                                               order.getActiveTypeImg());
                                   }else{
                                       activeTypeImage.setVisibility(View.GONE);
                                   }
                                   // The link needs both a label and an action. When either is
                                   // missing, the listener is removed as well as the view hidden,
                                   // so widgetClick never sees a half-filled action.
                                   if(TextUtils.isEmpty(order.getActiveActionName())||TextUtils.isEmpty(order.getActiveAction())){
                                       activeActionView.setVisibility(View.GONE);
                                       activeActionView.setOnClickListener(null);
                                   }else{
                                       activeActionView.setVisibility(View.VISIBLE);
                                       activeActionView.setText(order.getActiveActionName());
                                       activeActionView.setOnClickListener(OrderDetailActivity.this);
                                   }
                               }

                               //支付明细
                               payLayout.removeAllViews();
                               // payLayout was just cleared, so each load rebuilds the rows and a
                               // reload does not add duplicates.
                               ArrayList<OrderBean.PayDetail> payDetails = order.getPayDetail();
                               if(!CollectionUtils.isEmpty(payDetails)){
                                   for (OrderBean.PayDetail detail:payDetails){
                                       // Details without a remark are skipped entirely, amount
                                       // included, since the remark is the row's label.
                                       if(!TextUtils.isEmpty(detail.getRemark())){
                                           RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.WRAP_CONTENT);
                                           RelativeLayout relativeLayout=new RelativeLayout(OrderDetailActivity.this);
                                           TextView tv=new TextView(OrderDetailActivity.this);
                                           tv.setText(detail.getRemark()+":");
                                           tv.setTextColor(getResources().getColor(R.color.text_main_color));
                                           tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_title2_size));
                                           PriceTextView tv2=new PriceTextView(OrderDetailActivity.this);
                                           tv2.setPrice(detail.getAmount());
                                           tv2.setTextColor(getResources().getColor(R.color.text_secondary_color));
                                           tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.price3_text_size));
                                           // The label is added first and the price second. Both
                                           // go into a RelativeLayout, and the price is then
                                           // pinned to the right edge.
                                           relativeLayout.addView(tv);
                                           relativeLayout.addView(tv2);
                                           relativeLayout.setLayoutParams(layoutParams);
                                           // The params are read after addView because the layout
                                           // creates default RelativeLayout params for a child
                                           // that has none. Reading them before adding would give
                                           // null.
                                           RelativeLayout.LayoutParams layoutParams2= (RelativeLayout.LayoutParams) tv2.getLayoutParams();
                                           layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                           // The padding values are in dp and converted to pixels:
                                           // 10 left and right, 7 on top, none at the bottom.
                                           relativeLayout.setPadding(CommonUtils.dpToPx(10.0F),CommonUtils.dpToPx(7.0F),CommonUtils.dpToPx(10.0F),0);
                                           payLayout.addView(relativeLayout);
                                       }
                                   }
                               }

                               if(order.getNameAuthentication()==0){//未认证
                                   identificationTipView.setVisibility(View.VISIBLE);
                                   // When the tip is empty, the previous text stays in the view.
                                   if(!TextUtils.isEmpty(order.getNameAuthenticationTip())){
                                       identificationTipView.setText(Html.fromHtml(order.getNameAuthenticationTip()));
                                   }
                                   // The listener is attached only when isClick is 1 and is
                                   // removed otherwise.
                                   if(order.getIsClick()==1){//可点击
                                       identificationTipView.setOnClickListener(OrderDetailActivity.this);
                                   }else{
                                       identificationTipView.setOnClickListener(null);
                                   }
                               }else{
                                   identificationTipView.setVisibility(View.GONE);
                               }

                               // Every amount and the status message are set on each load with no
                               // null checks. The pay time row appears only when a pay time is
                               // present.
                               taxPrice.setPrice(order.getTaxPrice());
                               statusView.setText(order.getStatus_msg());
                               goodsAmountView.setPrice(order.getGoods_amount());
                               couponMoneyView.setPrice(order.getCoupon_money());
                               integralMoneyPrice.setPrice(order.getIntegralMoney());
                               freightPrice.setPrice(order.getShipping_fee());
                               orderAmountPrice.setPrice(order.getOrder_amount());
                               // Each label comes from a string resource and is followed directly
                               // by the value. A null value is appended as the text "null".
                               orderSnView.setText(getString(R.string.order_sn)+order.getOrder_sn());
                               createTimeView.setText(getString(R.string.create_time)+order.getAdd_time());
                               if(!TextUtils.isEmpty(order.getPay_time())){
                                   payTimeView.setText(getString(R.string.payment_time)+order.getPay_time());
                                   payTimeView.setVisibility(View.VISIBLE);
                               }else{
                                   payTimeView.setVisibility(View.GONE);
                               }

                               remarkView.setText(getString(R.string.remark)+order.getRemarks());

                               // Only the visibility follows canModifyAddress. The listener set in
                               // initData stays unless an earlier 999 reply removed it.
                               if (order.getCanModifyAddress()==0){
                                   modifyAddressIcon.setVisibility(View.GONE);
                               }else{
                                   modifyAddressIcon.setVisibility(View.VISIBLE);
                               }

                               // A non-zero isRefundAgain wins over the status switch above. It
                               // shows the bar with only the apply-again button on the right, and
                               // shows the refund remark when one is present.
                               if(order.getIsRefundAgain()!=0){
                                   bottomLayout.setVisibility(View.VISIBLE);
                                   bottomRightButton.setText(getString(R.string.apply_again));
                                   bottomRightButton.setVisibility(View.VISIBLE);
                                   bottomLeftButton.setVisibility(View.GONE);
                                   if(!TextUtils.isEmpty(order.getRefundAmountRemark())){
                                       refundRemarkLayout.setVisibility(View.VISIBLE);
                                       refundRemarkView.setText(order.getRefundAmountRemark());
                                   }else{
                                       refundRemarkLayout.setVisibility(View.GONE);
                                   }
                               }else{

                                   refundRemarkLayout.setVisibility(View.GONE);
                               }

                               // The status, mode and delivery mode reach the adapter before the
                               // goods list, so they are already in place when setGoods receives
                               // the rows.
                               adapter.setOrderStatus(order.getStatus());
                               adapter.setActionType(orderBuyStatus);
                               adapter.setDeliveryMode(deliveryMode);
                               setGoodsList(order.getOrdergoods());

                           }
                       }
                    }else{
                        // A non-success error code goes to the shared handler, and the current
                        // views stay as they were.
                        CommonUtils.handleErrorCode(OrderDetailActivity.this,result.error,result.err_msg);
                    }
                }catch (JSONException e1) {
                    // Parse failures show the not-JSON toast. Any other exception while rendering,
                    // such as a null status in the switch, is only printed, which can leave the
                    // screen partly updated.
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                }catch (Exception e2){
                    // Exceptions other than parse errors are only printed, so a half-finished
                    // render stays on screen.
                    e2.printStackTrace();
                }

            }
        });
    }

    /**
     * Does nothing until a countdown has been created. Removing the callbacks cancels only ticks
     * still pending, not one that is already running.
     */
    private void stopCountdown(){
        if(handler!=null&&countdownTask!=null){
            handler.removeCallbacks(countdownTask);
        }
    }
    /**
     * Uses views bound in initViews, so it requires initViews to have run first.
     * modifyAddressIcon's listener is set only here and is never restored after an error 999.
     */
    @Override
    public void initData() {
        bottomLeftButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);
        shareRedpacketView.setOnClickListener(this);
        addressDesView.setOnClickListener(this);
        modifyAddressIcon.setOnClickListener(this);
        // The no-double-click wrapper keeps a fast double tap from opening two chats or calls.
        contractServerView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The contact choice follows what the order's store offers. A store IM id opens an
                // in-app conversation, otherwise a store phone starts a call. A store with neither
                // does nothing, and an order without a store opens the generic customer chat.
                if(order!=null&&order.getStore()!=null){
                   StoreData storeData = order.getStore();
                    if(!TextUtils.isEmpty(storeData.getIm())){
                        RongEventHelper.getInstance().startGoodsConversation(
                                OrderDetailActivity.this,storeData.getIm(),storeData.getName(),null,storeData.getName(),storeData.getTel()
                        );
                    }else if(!TextUtils.isEmpty(storeData.getTel())){
                        CommonUtils.callCustomerService(OrderDetailActivity.this,storeData.getTel());
                    }
                }else{
                    // Reached when order is null, for example before the first load, or when the
                    // order has no store.
                    CommonUtils.startCustomerChat(OrderDetailActivity.this,null,"");
                }
            }
        });
    }

    /**
     * Registers with the bus here and unregisters in onDestroy. If the bundle is null, orderId and
     * orderBuyStatus stay null, and the first load sends a null id.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        EventBus.getDefault().register(this);
        if(bundle!=null){
            // Both extras are read by the same key names that onMessageEvent and onRefundClick use
            // elsewhere.
            orderId=bundle.getString("extra_order_id");
            orderBuyStatus=bundle.getString("extra_order_buy_status");
        }
    }

    /**
     * Binds the bottom bar from the layout and the other views from the inflated header and
     * footer, then wires the adapter's item callbacks.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.order_detail));

        ptrFrame= (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView= (RecyclerView) findView(R.id.recyclerView);
        bottomLeftButton= (TextView) findView(R.id.tvBtnWhite);
        bottomRightButton= (TextView) findView(R.id.tvBtnPink);
        bottomLayout=findView(R.id.layoutBottom);

        // The list is vertical and linear. The pull-down check below reads this same manager back.
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter wraps a RecyclerView adapter; the header, footer and goods rows are all
        // items of that one list.
        adapter=new OrderDetailAdapter2(this);
        recyclerView.setAdapter(adapter.getAdapter());

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
                LinearLayoutManager manager= (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                View itemView = recyclerView.getChildAt(0);
                if(itemView!=null){
                    if(first==0){
                        itemView.getTop();
                    }
                }

                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

            }
        });

        // Inflated against recyclerView without attaching, so they get RecyclerView layout params
        // and the adapter alone decides where they appear.
        headerView= LayoutInflater.from(this)
                .inflate(R.layout.header_order_detail,recyclerView,false);
        footerView= LayoutInflater.from(this)
                .inflate(R.layout.footer_order_detail,recyclerView,false);

        // Status, address, campaign and identification views live in the header. Amounts, order
        // facts, payment rows and the contact and share links live in the footer.
        identificationTipView=headerView.findViewById(R.id.tvTipIdentification);
        statusView= (TextView) headerView.findViewById(R.id.tvStatus);
        surplusPayTimeView= headerView.findViewById(R.id.tvSurplusPayTime);
        surplusPayTipView=headerView.findViewById(R.id.tvSurplusPayTimeTip);
        addressNameView= headerView.findViewById(R.id.tvAddressNameAndTel);
        addressDesView= headerView.findViewById(R.id.tvAddressDes);
        addressLayout= headerView.findViewById(R.id.layoutAddress);
        activeTypeImage=  (SimpleDraweeView)headerView.findViewById(R.id.ivActiveType);
        activeTypeText=  headerView.findViewById(R.id.tvActiveType);
        activeActionView=  headerView.findViewById(R.id.tvActiveActionName);
        activeLayout=  headerView.findViewById(R.id.layoutActive);


        goodsAmountView=footerView.findViewById(R.id.tvGoodsAmount);
        couponMoneyView=  footerView.findViewById(R.id.tvCouponMoney);
        freightPrice= footerView.findViewById(R.id.tvFreight);
        taxPrice=footerView.findViewById(R.id.tvTaxPrice);
        orderAmountPrice= footerView.findViewById(R.id.tvOrderAmount);
        orderSnView=footerView.findViewById(R.id.tvOrderSn);
        createTimeView=footerView.findViewById(R.id.tvCreateTime);
        payTimeView= footerView.findViewById(R.id.tvPayTime);
        remarkView=footerView.findViewById(R.id.tvRemark);
        payLayout= footerView.findViewById(R.id.layoutPay);
        integralMoneyPrice= footerView.findViewById(R.id.tvIntegralMoney);
        contractServerView= footerView.findViewById(R.id.tvContractServer);
        shareRedpacketView= footerView.findViewById(R.id.tvShareRedpacket);

        freightLayout=footerView.findViewById(R.id.layoutFreight);
        addressTypeView=footerView.findViewById(R.id.tvAddressType);

        // The header is registered before the footer. The goods rows from setGoods are placed
        // between them.
        adapter.addHeader(headerView);
        adapter.addFooter(footerView);

        // Row callbacks from the adapter: open the goods, refund one line, withdraw a line's
        // refund, or open its quality page.
        adapter.setOnActionListener(new OrderDetailAdapter2.OnOrderActionListener() {
            @Override
            public void onItemClick(OrderGoodsBean bean) {
                Bundle b=new Bundle();
                b.putString("extra_goods_id",bean.getId());
                // Reads the field order, which is set once any row is showing, since rows come
                // only from a successful load.
                b.putString("extra_active",order.getActive());
                if(!TextUtils.isEmpty(bean.getSubwebId())){
                    b.putString("extra_subweb_id",bean.getSubwebId());
                }
                navigateTo(GoodsDetailActivity.class,b);
            }

            @Override
            public void onRefundClick(OrderGoodsBean item) {

                // A per-line refund opens the refund screen with the line's rec id and order id.
                // It shares request code 1006 with payment, so RESULT_OK reloads the order.
                Bundle b=new Bundle();
                b.putString("extra_order_refund_rec_id",item.getRec_id());
                b.putString("extra_order_id",item.getOrder_id());
                navigateForResult(OrderRefundActivity.class, b, 1006);
            }
            @Override
            public void onCancelRefundClick(OrderGoodsBean item) {
                // Withdrawing a single line's refund needs confirmation and then calls
                // disagreeCancelGoods with that line's rec id.
                final ConfirmDialog dialog=new ConfirmDialog(OrderDetailActivity.this);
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
                        disagreeCancelGoods(item.getRec_id());
                    }
                });
                dialog.show();
            }

            @Override
            public void onQualityClick(String url) {
                // An empty URL is ignored; otherwise the page opens in the in-app web view.
                if(!TextUtils.isEmpty(url)){
                    Bundle b=new Bundle();
                    b.putString("extra_web_view_url",url);
                    navigateTo(WebViewActivity.class,b);
                }
            }
        });

        //提货码
        getGoodsCodeTipView=(TextView) headerView.findViewById(R.id.tvTipGetGoodsCode);
        // These header views are bound last. They are first read in loadOrderDetail and
        // onActivityResult paths, and modifyAddressIcon is also read in initData.
        getGoodsCodeButton=(TextView) headerView.findViewById(R.id.tvBtnGetGoodsCode);
        modifyAddressIcon= (ImageView) headerView.findViewById(R.id.ivModifyAddress);
        refundRemarkLayout= headerView.findViewById(R.id.layoutRefundAmountRemark);
        refundRemarkView= headerView.findViewById(R.id.tvRefundAmountRemark);
    }

    /**
     * Starts the first load. Everything shown on screen comes from loadOrderDetail and its later
     * reloads.
     */
    @Override
    public void prepareContext(Context context) {
        loadOrderDetail();
    }
    /**
     * A null list returns early and leaves the previous goods in the adapter.
     */
    private void setGoodsList(ArrayList<OrderGoodsBean> beans){
        if(beans==null){
            return;
        }
        adapter.setGoods(beans);
    }
    /**
     * TimeUtil formats the remaining milliseconds as HTML, which is parsed before being set, so
     * the formatter may return styled text.
     */
    private void showCountdownText(TextView countdownView, long surplusPayTime, String prefix) {
        countdownView.setText(Html.fromHtml(TimeUtil.formatCountDown(this, surplusPayTime, prefix)));
    }
    /**
     * One tick: subtract a second, then either show the remaining time and post the next tick, or
     * finish. Starting from 90000 ms, the first tick shows 89000. The ninetieth tick reaches 0,
     * hides both countdown views, stops the chain and sends cancelOvertimeOrder, about 89 seconds
     * after the load.
     */
    private  void updateCountdown(TextView countdownView,OrderBean order) {
        long updateTime = 1000L;
        // Writes back into the shared OrderBean, which is the same instance as the field order
        // while this countdown is current.
        order.setSurplusPayTime(order.getSurplusPayTime() - updateTime);
        long surplusPayTime = order.getSurplusPayTime();
        // Only a strictly positive value keeps counting, so a server value of 0 finishes on the
        // first tick and sends the overtime request at once.
        if (surplusPayTime > 0L) {
            countdownView.setVisibility(View.VISIBLE);
            showCountdownText(countdownView, surplusPayTime, "");
            // Posts countdownTask, not this instance directly. stopCountdown runs before every new
            // runnable is assigned, so the field always names the chain that is running.
            handler.postDelayed(countdownTask, updateTime);
        } else {
            // Both the time and its tip are hidden before the request goes out. The reload that
            // follows sets them again from the new status.
            countdownView.setVisibility(View.GONE);
            surplusPayTipView.setVisibility(View.GONE);
            stopCountdown();
            // The id comes from the counted order itself rather than the orderId extra.
            cancelOvertimeOrder(order.getOrder_id());
        }
    }
    @Override
    public int getLayoutId() {

        return R.layout.activity_order_detail;
    }

    /**
     * Carries the view and the order between ticks, so updateCountdown can run with no other
     * state. Instances are created only for status "1" in loadOrderDetail.
     */
    private class CountdownRunnable implements Runnable {

        private TextView textView;
        private OrderBean orderBean;
        public CountdownRunnable(TextView countdownView, OrderBean order) {
            textView=countdownView;
            orderBean=order;
        }

        @Override
        public void run() {
            // Each run does one tick. Further ticks happen only because updateCountdown posts
            // countdownTask again.
            updateCountdown(textView,orderBean);
        }
    }
}
