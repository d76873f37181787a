/*
 * Lets the user confirm and pay for a VIP gift. When the screen starts it creates an order on the
 * server from the ids in the launching bundle, shows the returned gift details and amount, and
 * keeps the order in the `order` field. The pay button, the two mutually exclusive pay-type
 * checkboxes and both payment paths all depend on that field. Payment runs through the WeChat SDK
 * or Alipay's `PayTask`, and the outcome comes back in one of three ways: an EventBus
 * `CounterBean`, a `payHandler` message, or a server reply with no WeChat data. Each success path
 * ends in `onPaySuccess`.
 */
package com.zallefen.wst.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.AliPayResult;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.OrderPayBean;
import com.zallefen.wst.bean.VipGiftData;
import com.zallefen.wst.bean.VipPayData;
import com.zallefen.wst.bean.VipPayResult;
import com.zallefen.wst.bean.WXPayBean;
import com.zallefen.wst.bean.WXPayResult;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.CounterBean;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.NumberFormatUtil;
import com.zallefen.wst.view.CornerLabelView;
import com.zallefen.wst.view.PriceTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPRightsConfirmActivity extends BaseActivity {

    /**
     * Defaults to -1 when no bundle arrives. Only the values 2 and 3 change the `goodsId` sent in
     * `createOrder`, and only 3 opens the success screen after payment.
     */
    private int type = -1;
    /**
     * Sent to the server as `giftsId`. It becomes "-1" when a bundle is present but lacks the key.
     */
    private String giftId;
    private int distributionId;
    private String distinguish;
    /**
     * Zero-based index of the gift. A negative value hides the number label, and any other value
     * shows `position + 1`.
     */
    private int position;
    /**
     * Taken from the server's gift data in `showGift`, then handed to the success screen under the
     * key "type".
     */
    private String giftType;
    private View giftLayout;
    private CornerLabelView numberLabel;
    private TextView titleView;
    private TextView giftContentView;
    private View priceLayout;
    private PriceTextView priceView;
    private TextView tipView;
    private View divider;
    private TextView addressView;
    private PriceTextView payMoneyView;
    private TextView payButton;
    /**
     * Both boxes behave as one radio pair through the listeners set in `initData`.
     */
    private CheckBox wxCheckBox, aliCheckBox;
    // 微信api
    private IWXAPI wxApi;

    /**
     * Reattaching `this` as the click listener is what lets `widgetClick` fire again. The colour
     * change only shows that state.
     */
    private void enablePayButton() {
        payButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
        payButton.setOnClickListener(this);
    }

    /**
     * Removing the listener makes further taps do nothing until a request or a check finishes and
     * calls `enablePayButton`.
     */
    private void disablePayButton() {
        payButton.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
        payButton.setOnClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the `register` call made in `handleArguments`.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every object posted on the default bus, delivered on the main thread. Only
     * `CounterBean` is handled: a count of 0 means success, -1 means failure, and any other value
     * is treated as a cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof CounterBean) {
            int count = ((CounterBean) object).count;
            if (count == 0) {
                onPaySuccess();
            } else if (count == -1) {
                showToast(getString(R.string.pay_fail));
            } else {
                showToast(getString(R.string.pay_cancel));
            }
        }
    }

    /**
     * Each early return below restores the button. On the paths that continue, the button is
     * restored later, by the request callbacks or by the permission-denied handlers.
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtnPay:
                if (order == null) {
                    return;
                }
                disablePayButton();
                if (!wxCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                    showToast(getString(R.string.please_choose_pay_type));
                    enablePayButton();
                    return;
                }
                // WeChat wins if both boxes are ticked. Both can only be ticked together before an
                // order exists, and the tap returns early in that case.
                if (wxCheckBox.isChecked()) {
                    disablePayButton();
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(this, null);
                        wxApi.registerApp("YOUR_WX_APP_ID");
                    }
                    if (!wxApi.isWXAppInstalled()) {
                        showToast(getString(R.string.please_install_wx));
                        enablePayButton();
                        return;
                    }
                    // Any WeChat install whose reported API level is below this threshold is
                    // rejected with a toast, and no request is made.
                    if (wxApi.getWXAppSupportAPI() < 570425345) {
                        showToast(getString(R.string.have_no_wx));
                        enablePayButton();
                        return;
                    }
                    if (order == null) {
                        showToast(getString(R.string.order_exception));
                        enablePayButton();
                        return;
                    }
                    // The payment code 1 selects WeChat in `startPay`, and 4 selects Alipay.
                    startPay(1);

                } else if (aliCheckBox.isChecked()) {
                    if (order == null) {
                        showToast(getString(R.string.order_exception));
                        enablePayButton();
                        return;
                    }
                    startPay(4);
                }
                break;
        }
    }

    /**
     * Builds the order request from the launch arguments. For example, type 3, gift "7",
     * distribution 12 and an empty `distinguish` send {goodsId:"-2", giftsId:"7",
     * distributionId:"12"}.
     */
    private void createOrder() {
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> param = new HashMap<>();
        // Any other type sends no `goodsId` at all.
        if (type == 2) {
            param.put("goodsId", "-1");
        } else if (type == 3) {
            param.put("goodsId", "-2");
        }
        param.put("giftsId", giftId);
        param.put("distributionId", String.valueOf(distributionId));
        if (!TextUtils.isEmpty(distinguish)) {
            param.put("distinguish", distinguish);
        }

        ApiClient.request(ApiConstants.GOODS_URL, "BuySpecialGoods", new Object[]{param},
                new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(String arg0, Throwable e) {
                        // The loading dialog is dismissed on both the failure and the success
                        // path, so a failed request never leaves it showing.
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(VIPRightsConfirmActivity.this, e);
                    }

                    @Override
                    public void onSuccess(String json, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            VipPayResult content = JsonUtils2.parseObject(json, VipPayResult.class);
                            if (content == null) {
                                CommonUtils.showToast(VIPRightsConfirmActivity.this,
                                        getString(R.string.order_exception));
                                return;
                            }
                            // An error value of zero means success. Any other value is passed with
                            // its message to the shared error handler.
                            if (CommonUtils.isZero(content.error)) {
                                if (content != null) {
                                    VipPayData data = content.getData();
                                    if (data == null) {
                                        return;
                                    }
                                    // The gift is shown even if no order comes back. In that case
                                    // the amount stays empty and pay taps return early.
                                    showGift(data.getGifts());
                                    // This assignment is the only place that enables payment;
                                    // everything that pays reads its sn and amount from here.
                                    order = data.getOrder();
                                    if (order != null) {
                                        payMoneyView.setPrice(String.valueOf(order.getOrderAmount()));
                                    }
                                }
                            } else {
                                CommonUtils.handleErrorCode(VIPRightsConfirmActivity.this, content.error, content.err_msg);
                            }
                        } catch (JSONException e) {
                            CommonUtils.showToast(VIPRightsConfirmActivity.this,
                                    getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the gift card from the server data. A null argument returns without touching any view.
     */
    private void showGift(VipGiftData vipGiftData) {
        if (vipGiftData == null) {
            return;
        }
        giftType = vipGiftData.getType();
        giftLayout.setVisibility(View.VISIBLE);

        titleView.setText(vipGiftData.getTitle());

        if (TextUtils.isEmpty(vipGiftData.getContent())) {
            giftContentView.setVisibility(View.GONE);
        } else {
            giftContentView.setVisibility(View.VISIBLE);
            // The content is treated as HTML markup, not as plain text.
            giftContentView.setText(Html.fromHtml(vipGiftData.getContent()));
        }

        if (TextUtils.isEmpty(vipGiftData.getPrice())) {
            priceLayout.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            priceView.setTextWithPrefix(getString(R.string.value), vipGiftData.getPrice());
        }

        // The tip appears only when both an address and a price are present.
        if (TextUtils.isEmpty(vipGiftData.getAddress()) || priceLayout.getVisibility() != View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(vipGiftData.getAddress())) {
            divider.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(vipGiftData.getAddress());
        }
    }

    /**
     * The shared end point for every successful payment. It broadcasts a `LoginStateEvent` with
     * the flag set, returns `RESULT_OK` and closes the screen.
     */
    private void onPaySuccess() {
        LogUtils.log(pageName, new Object[]{"paySuccess"});
        LoginStateEvent flagBean = new LoginStateEvent();
        flagBean.flag = true;
        EventBus.getDefault().post(flagBean);
        // Only type 3 continues to the success page. Other types simply finish.
        if (type == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("type", giftType);
            navigateTo(VIPRightsPaySuccessActivity.class, bundle);
        }
        setResult(RESULT_OK);
        finishWithAnimation(false);
    }

    /**
     * Stays null until `createOrder` succeeds. Every pay path dereferences it, which is why
     * `widgetClick` checks it first.
     */
    private OrderPayBean order;

    private void startPay(int payment) {
        switch (payment) {
            // 微信支付
            case 1:
                // Both channels send the same fixed `pay_id` "1", `pay_code` "2" and an empty
                // name.
                requestWxPayment(order.getOrderSn(),
                        String.valueOf(order.getOrderAmount()), "1",
                        "2", "");
                break;
            case 4:
                // From Android M on, these permissions are granted at runtime, so they are
                // requested before Alipay runs. Older versions grant them at install time and go
                // straight to the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionRequest pr = new PermissionRequest(this);
                    pr.request(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    requestAliPayment(order.getOrderSn(), String.valueOf(order.getOrderAmount()),
                                            "1", "2", "");
                                }

                                @Override
                                public void onDenied(List<String> grantedPermissions) {
                                    // The button is restored because no request will follow. The
                                    // dialog then offers the app's system settings page, where the
                                    // permissions can be granted by hand.
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(VIPRightsConfirmActivity.this);
                                    dialog.setContent(R.string.notifyMsg);
                                    dialog.setLeftText(R.string.cancel);
                                    dialog.setOnLeftClickListener(new SimpleCallback() {
                                        @Override
                                        public void onDone() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setRightText(R.string.setting);
                                    dialog.setOnRightClickListener(new SimpleCallback() {
                                        @Override
                                        public void onDone() {
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }

                                @Override
                                public void onNeverAskAgain(List<String> grantedPermissions) {
                                    // Once the system will no longer prompt for these permissions,
                                    // the settings page is the only way left to grant them.
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(VIPRightsConfirmActivity.this);
                                    dialog.setContent(R.string.notifyMsg);
                                    dialog.setLeftText(R.string.cancel);
                                    dialog.setOnLeftClickListener(new SimpleCallback() {
                                        @Override
                                        public void onDone() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setRightText(R.string.setting);
                                    dialog.setOnRightClickListener(new SimpleCallback() {
                                        @Override
                                        public void onDone() {
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                } else {
                    requestAliPayment(order.getOrderSn(), String.valueOf(order.getOrderAmount()),
                            "1", "2", "");
                }
                break;
        }
    }

    @Override
    public void initData() {
        // The button is active even before an order loads. `widgetClick` ignores taps until
        // `order` is set.
        payButton.setOnClickListener(this);

        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Before an order exists, the boxes can be ticked independently. After it loads,
                // ticking one unticks the other.
                if (order == null) {
                    return;
                }
                if (isChecked) {
                    aliCheckBox.setChecked(false);
                }
            }
        });
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (order == null) {
                    return;
                }
                if (isChecked) {
                    wxCheckBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Registering here pairs with `onDestroy`, and it happens regardless of whether a bundle
        // was passed.
        EventBus.getDefault().register(this);
        if (arguments != null) {
            // A bundle without "type" yields 0, replacing the -1 default. With type 0, no
            // `goodsId` is sent.
            type = arguments.getInt("type");
            giftId = arguments.getString("extra_gift_id", "-1");
            position = arguments.getInt("position", -1);
            // Defaults to 0 when the key is missing.
            distributionId = arguments.getInt("extra_id");
            distinguish = arguments.getString("extra_distinguish");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_rights_confirm;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.cashier_desk));

        payMoneyView = (PriceTextView) findView(R.id.tvPayMoney);
        payButton = (TextView) findView(R.id.tvBtnPay);
        giftLayout = findView(R.id.layoutGift);
        numberLabel = (CornerLabelView) findView(R.id.tvNumber);
        titleView = (TextView) findView(R.id.tvTitle);
        giftContentView = (TextView) findView(R.id.tvContent);
        priceLayout = findView(R.id.layoutPrice);
        priceView = (PriceTextView) findView(R.id.tvPrice);
        tipView = (TextView) findView(R.id.tvTip);
        divider = findView(R.id.divider);
        addressView = (TextView) findView(R.id.tvAddress);

        wxCheckBox = (CheckBox) findView(R.id.cbSelectWx);
        aliCheckBox = (CheckBox) findView(R.id.cbSelectAli);

        if (position < 0) {
            numberLabel.setVisibility(View.INVISIBLE);
        } else {
            numberLabel.setVisibility(View.VISIBLE);
            // For example, `position` 0 shows the gift label followed by the formatted number 1.
            numberLabel.setText(getString(R.string.gift) + NumberFormatUtil.format(position + 1));
        }
    }

    @Override
    public void prepareContext(Context context) {
        // Creating the order is the first network step. Nothing can be paid until it succeeds.
        createOrder();
    }

    /**
     * 微信支付
     *
     * @param order_sn     订单号
     * @param order_amount 订单金额
     * @param pay_id       支付ID
     * @param pay_code     支付code
     * @param pay_name     支付名称
     */
    private void requestWxPayment(String order_sn, String order_amount, String pay_id,
                                  String pay_code, String pay_name) {
        // Asks the server for signed WeChat parameters and hands them to the SDK. The final result
        // arrives later as a `CounterBean` event.
        ApiClient.request(ApiConstants.WX_PAY_URL, "getWxPaymentConf", new Object[]{order_sn,
                order_amount, pay_id, pay_code, pay_name}, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable error) {
                        enablePayButton();
                        CommonUtils.handleRequestError(VIPRightsConfirmActivity.this, error);
                    }

                    @Override
                    public void onSuccess(String response, Object[] args) {
                        // The button comes back as soon as the server answers, before WeChat
                        // reports anything.
                        enablePayButton();
                        try {
                            WXPayResult content = JsonUtils2.parseObject(response, WXPayResult.class);
                            // If parsing yields null, reading `error` throws, and the generic
                            // catch only logs it.
                            if (CommonUtils.isZero(content.error)) {
                                WXPayBean data = content.getData();
                                if (data != null) {
                                    PayReq request = new PayReq();
                                    request.appId = data.getAppid();
                                    request.partnerId = data.getPartnerid();
                                    request.prepayId = data.getPrepayid();
                                    request.packageValue = data.getPackageValue();
                                    request.nonceStr = data.getNoncestr();
                                    request.timeStamp = data.getTimestamp();
                                    request.sign = data.getSign();
                                    wxApi.sendReq(request);
                                } else {
                                    // A successful reply with no payment data is treated as
                                    // already paid.
                                    onPaySuccess();
                                }
                            } else {
                                // Error 10001 shows the server's message and opens
                                // `SetPayPwdActivity` instead of the generic error handling.
                                if (content.error == 10001) {
                                    showToast(content.err_msg);
                                    navigateTo(SetPayPwdActivity.class);
                                } else {
                                    CommonUtils.handleErrorCode(VIPRightsConfirmActivity.this, content.error, content.err_msg);
                                }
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

    /**
     * Created by a field initializer while the activity is constructed on the main thread, so
     * results posted from the payment thread are handled on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://alipay
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        // For any other status, the SDK's memo is shown and the screen stays open.
                        showToast(payResult.getMemo());
                    }
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param order_sn     订单号
     * @param order_amount 订单金额
     * @param pay_id       支付方式id
     * @param pay_code     支付代码
     * @param pay_name     支付名称
     */
    private void requestAliPayment(String order_sn, String order_amount, String pay_id, String pay_code, String pay_name) {
        // Fetches the signed Alipay order string from the raw "data" field. `payV2` blocks until
        // the user finishes, so it runs on a new thread, and its result map is posted to
        // `payHandler` with `what` set to 1.
        ApiClient.request(ApiConstants.ALI_PAY_URL, "getALiPaymentConf", new Object[]{order_sn, order_amount, pay_id, pay_code, pay_name}, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String json, Throwable error) {
                enablePayButton();
                CommonUtils.handleRequestError(VIPRightsConfirmActivity.this, error);
            }

            @Override
            public void onSuccess(String result, Object[] arg1) {
                enablePayButton();
                try {
                    BaseBean content = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(content.error)) {
                        final String payInfo = JsonUtils2.getValue(result, "data");
                        if (!TextUtils.isEmpty(payInfo)) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(VIPRightsConfirmActivity.this);
                                    Map<String, String> result = alipay.payV2(payInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // A success code with an empty "data" field is treated as an order
                            // exception.
                            showToast(getString(R.string.order_exception));
                        }
                    } else {
                        if (content.error == 10001) {
                            showToast(content.err_msg);
                            navigateTo(SetPayPwdActivity.class);
                        } else {
                            CommonUtils.handleErrorCode(VIPRightsConfirmActivity.this, content.error, content.err_msg);
                        }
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
}
