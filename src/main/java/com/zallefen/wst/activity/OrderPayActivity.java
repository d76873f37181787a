/*
 * Shows an unpaid order, lets the user split it between account balance and either WeChat Pay or
 * Alipay, and drives the payment. prepareContext loads the order by the id from the bundle.
 * showOrderInfo then fills the screen and starts a one-second countdown on the shared handler. A
 * pay click turns the check boxes into a numeric pay type. checkPay asks the server to approve it,
 * and CheckPayCallback calls back into dispatchPay, which collects a password or permissions and
 * posts the balance, WeChat or Alipay request. The Alipay result returns through the handler,
 * CounterBean events come in through EventBus, and every success path ends in onPaySuccess. The
 * pay button is disabled while a step runs and re-enabled by its callbacks.
 */
package com.zallefen.wst.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.zallefen.wst.bean.OrderPayResult;
import com.zallefen.wst.bean.WXPayBean;
import com.zallefen.wst.bean.WXPayResult;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PasswordDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.CounterBean;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.http.ApiClient.ApiCallback;
import com.zallefen.wst.permission.PermissionCallbacks.PermissionCallback;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.TimeUtil;
import com.zallefen.wst.view.PriceTextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayActivity extends BaseActivity {

    /**
     * Order data from the last successful RefreshConfirmOrder reply; it is null until then, and
     * the pay paths check it or read its order number and amounts.
     */
    private OrderPayBean orderBean;
    /**
     * Taken from the "extra_id" bundle entry in handleArguments and sent to RefreshConfirmOrder.
     */
    private String orderId;
    private PriceTextView priceView;
    private TextView orderSnView;
    private TextView accountBalanceView;
    private CheckBox wxCheckBox;
    private CheckBox aliCheckBox;
    private CheckBox balanceCheckBox;
    private TextView balancePayView;
    private TextView payTypeView;
    private EditText balanceInput;
    private TextView payButton;
    private View orderPayLayout;
    /**
     * BigDecimal copies of the order amount and balance, made in showOrderInfo; the three
     * check-box listeners do nothing while either is still null.
     */
    private BigDecimal orderAmount;
    private BigDecimal accountBalance;
    private TextView surplusTimeView;
    private View surplusLayout;

    /**
     * Re-posted on handler every second until the pay time runs out; kept so that cancelCountdown
     * can remove the pending run.
     */
    private CountdownTask countdownTask;

    /**
     * Created on the first pay click that involves WeChat and reused after that; requestWxPayment
     * sends the signed request through it.
     */
    private IWXAPI wxApi;

    @Override
    protected void onDestroy() {
        // The EventBus registration from handleArguments and the pending countdown are both
        // removed here, so neither calls into the screen after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // Because the parameter type is Object, EventBus delivers every posted event here,
        // including the LoginStateEvent from onPaySuccess, so this check drops everything that is
        // not a CounterBean.
        if (event instanceof CounterBean) {
            int count = ((CounterBean) event).count;
            // A count of 0 completes the payment and -1 reports failure; any other count is shown
            // as a cancel.
            if (count == 0) {
                onPaySuccess();
            } else if (count == -1) {
                showToast(getString(R.string.pay_fail));
            } else {
                showToast(getString(R.string.pay_cancel));
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnPay://去支付
                // Taps before the order has loaded are ignored without changing the button.
                if (orderBean == null) return;
                // Disabled first so repeated taps cannot start a second check; every exit below
                // that does not reach checkPay has to call enablePayButton again.
                disablePayButton();
                if (!balanceCheckBox.isChecked() && !wxCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                    showToast(getString(R.string.please_choose_pay_type));
                    enablePayButton();
                    return;
                }
                String amount = balanceInput.getText().toString().trim();
                // An empty field, or a value that parses to zero such as "0.00", counts as no
                // balance use; a ticked balance box with zero then takes the wallet-only branch
                // below.
                boolean isZero = TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0.00;
                if (balanceCheckBox.isChecked() && !isZero) {
                    BigDecimal amountDecimal = new BigDecimal(balanceInput.getText().toString().trim());
                    // compareTo ignores scale, so an input of 10.0 against an order of 10.00 gives
                    // 0 and the order is paid from balance alone as type 3.
                    int result = amountDecimal.compareTo(orderAmount);
                    //选了余额支付
                    if (result == 0) {
                        //不需要第三方支付
                        if (orderBean == null) {
                            showToast(getString(R.string.order_exception));
                            enablePayButton();
                            return;
                        }
                        checkPay(3);
                    } else {//既有余额支付，又有第三方支付
                        // Partial balance: WeChat gives type 2, Alipay gives type 5, and no wallet
                        // falls back to type 3.
                        if (wxCheckBox.isChecked()) {
                            if (wxApi == null) {
                                //微信支付
                                wxApi = WXAPIFactory.createWXAPI(this, null);
                                wxApi.registerApp("YOUR_WX_APP_ID");
                            }
                            // Stops when the WeChat app is missing, or when its supported API
                            // level is below the SDK's minimum for payment.
                            boolean isPaySupported = wxApi.isWXAppInstalled();
                            if (!isPaySupported) {
                                showToast(getString(R.string.please_install_wx));
                                enablePayButton();
                                return;
                            }
                            //判断版本
                            int wxVersion = wxApi.getWXAppSupportAPI();
                            if (wxVersion < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                showToast(getString(R.string.have_no_wx));
                                enablePayButton();
                                return;
                            }
                            if (orderBean == null) {
                                showToast(getString(R.string.order_exception));
                                enablePayButton();
                                return;
                            }
                            //校验付款
                            checkPay(2);
                        } else if (aliCheckBox.isChecked()) {
                            //支付宝支付
                            if (orderBean == null) {
                                showToast(getString(R.string.order_exception));
                                enablePayButton();
                                return;
                            }
                            //校验付款
                            checkPay(5);
                        } else {
                            //未选第三方支付
                            if (orderBean == null) {
                                showToast(getString(R.string.order_exception));
                                enablePayButton();
                                return;
                            }
                            checkPay(3);
                        }
                    }
                } else {
                    // No balance use: WeChat gives type 1 and Alipay gives type 4.
                    if (wxCheckBox.isChecked()) {
                        if (wxApi == null) {
                            //微信支付
                            wxApi = WXAPIFactory.createWXAPI(this, null);
                            wxApi.registerApp("YOUR_WX_APP_ID");
                        }
                        boolean isPaySupported = wxApi.isWXAppInstalled();
                        if (!isPaySupported) {
                            showToast(getString(R.string.please_install_wx));
                            enablePayButton();
                            return;
                        }
                        //判断版本
                        int wxVersion = wxApi.getWXAppSupportAPI();
                        if (wxVersion < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                            showToast(getString(R.string.have_no_wx));
                            enablePayButton();
                            return;
                        }
                        if (orderBean == null) {
                            showToast(getString(R.string.order_exception));
                            enablePayButton();
                            return;
                        }
                        //校验付款
                        checkPay(1);
                    } else if (aliCheckBox.isChecked()) {
                        //支付宝支付
                        if (orderBean == null) {
                            showToast(getString(R.string.order_exception));
                            enablePayButton();
                            return;
                        }
                        //校验付款
                        checkPay(4);
                    }
                }
                break;
        }
    }

    /**
     * Runs the pay path for a type that checkPay approved; CheckPayCallback and
     * CheckPayConfirmListener call it, which is why it is package-private.
     */
    void dispatchPay(int type) {
        switch (type) {
            case 1://微信支付
                // Full amount by WeChat with an empty password; the fourth argument is "2" here
                // and "1" in the password-backed paths.
                requestWxPayment(orderBean.getOrderSn(), String.valueOf(orderBean.getOrderAmount()), "1", "2", "");
                break;
            case 2://余额+微信支付
                // Balance plus WeChat: the password is collected first and sent with a WeChat
                // request that covers only the part not paid from balance.
                PasswordDialog mPasswordDialog = new PasswordDialog(OrderPayActivity.this);
                mPasswordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordComplete(String password) {
                        if (orderBean != null) {
                            String amount = balanceInput.getText().toString().trim();
                            String dealwithMoney = TextUtils.isEmpty(amount) ? "0.00" : amount;
                            //将价格转成分数
                            int amountInt = CommonUtils.priceToCents(dealwithMoney);
                            // Works in integer cents: an order of 25.5 with 10.00 from balance
                            // gives 2550 - 1000 = 1550 cents, which formatPrice turns back into
                            // the amount string.
                            int wxMoney = CommonUtils.priceToCents(String.valueOf(orderBean.getOrderAmount())) - amountInt;//实付减去余额消费=微信支付
                            String wxPayMoney = CommonUtils.formatPrice(wxMoney);
                            requestWxPayment(orderBean.getOrderSn(), wxPayMoney, "1", "1", password);
                        } else {
                            showToast(getString(R.string.order_exception));
                            enablePayButton();
                        }
                        // Dismissing also fires the dismiss listener below, so the button is
                        // re-enabled here as well as in the request callbacks.
                        mPasswordDialog.dismiss();
                    }
                });
                // Closing the dialog in any way, including without entering a password, makes the
                // pay button clickable again.
                mPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enablePayButton();
                    }
                });
                mPasswordDialog.show();
                break;
            case 3://余额
                // Balance only: the password goes to balancePay, which charges the whole order
                // amount.
                PasswordDialog passwordDialog = new PasswordDialog(OrderPayActivity.this);
                passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordComplete(String password) {
                        if (orderBean != null) {
                            balancePay(password);
                        } else {
                            showToast(getString(R.string.order_exception));
                            enablePayButton();
                        }
                        passwordDialog.dismiss();
                    }
                });
                passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enablePayButton();
                    }
                });
                passwordDialog.show();
                break;
            case 4://支付宝支付
                // 6.0以上获取权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new PermissionRequest(this).request(new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Full amount by Alipay with an empty password, using the same
                                    // trailing arguments as WeChat type 1.
                                    requestAliPayment(orderBean.getOrderSn(), String.valueOf(orderBean.getOrderAmount()), "1", "2", "");
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    // Denial re-enables the pay button and offers a dialog whose
                                    // right button opens this app's page in system settings, where
                                    // the permissions can be granted.
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(OrderPayActivity.this);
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
                                            // A "package:" URI with this app's package name points
                                            // the settings intent at this app's own details page.
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }

                                @Override
                                public void onNeverAskAgain(List<String> neverAskPermission) {
                                    // A permanent refusal gets the same settings prompt, because
                                    // the system will not show the request again.
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(OrderPayActivity.this);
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
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                } else {
                    requestAliPayment(orderBean.getOrderSn(), String.valueOf(orderBean.getOrderAmount()), "1", "2", "");
                }
                break;
            case 5://余额+支付宝支付
                // 6.0以上获取权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new PermissionRequest(this).request(new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Balance plus Alipay continues in showPasswordDialog, which
                                    // works out the Alipay share once the password has been
                                    // entered.
                                    showPasswordDialog();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(OrderPayActivity.this);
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
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }

                                @Override
                                public void onNeverAskAgain(List<String> neverAskPermission) {
                                    enablePayButton();
                                    final ConfirmDialog dialog = new ConfirmDialog(OrderPayActivity.this);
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
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                } else {
                    showPasswordDialog();
                }
                break;
        }
    }

    // payType: 1微信 2余额+微信 3余额 4支付宝 5余额+支付宝
    private void checkPay(int payType) {

        // The loading dialog stays up until CheckPayCallback dismisses it, on either outcome.
        LoadingDialogUtil.showLoading(this, false);

        HashMap<String, String> params = new HashMap<String, String>();

        // payStatus folds the five types into three groups: "1" for a wallet alone, "2" for
        // balance alone, "3" for balance plus a wallet.
        if (payType == 1 || payType == 4) {//微信//支付宝
            params.put("payStatus", "1");
        } else if (payType == 3) {//余额
            params.put("payStatus", "2");
        } else if (payType == 2 || payType == 5) {//余额+微信//余额+支付宝
            params.put("payStatus", "3");
        }

        // Needs orderBean to be loaded; widgetClick returns before reaching here when it is null.
        params.put("orderSn", orderBean.getOrderSn());
        Object[] args = new Object[]{params};
        // The pay type travels in the callback rather than in the request, so the approval is
        // routed back to the same path.
        ApiClient.post(ApiConstants.ORDER_API, "CheckPay", args, new CheckPayCallback(this, payType));
    }

    /**
     * Called from prepareContext; on success it stores the order and calls showOrderInfo, which
     * also starts the countdown.
     */
    void loadOrderInfo() {
        LoadingDialogUtil.showLoading(this);
        Object[] args = new Object[]{orderId};
        ApiClient.post(ApiConstants.ORDER_API, "RefreshConfirmOrder", args, new ApiCallback() {
            @Override
            public void onFailure(String url, Throwable ex) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderPayActivity.this, ex);
            }

            @Override
            public void onSuccess(String json, Object[] args2) {
                LoadingDialogUtil.dismissLoading();
                try {
                    OrderPayResult result = JsonUtils2.parse(json, OrderPayResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        // Replaces any earlier order data; this is the only place orderBean is
                        // assigned.
                        orderBean = result.getData();
                        showOrderInfo();
                    } else {
                        CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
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

    // 余额支付
    private void balancePay(String payPassword) {
        LoadingDialogUtil.showLoading(OrderPayActivity.this, true);
        // The argument array is positional: the order number, order id and full order amount sit
        // between fixed values, with the password second to last.
        Object[] args = new Object[]{"8", orderBean.getOrderSn(), orderBean.getOrderId(), "0",
                orderBean.getOrderAmount(), "", payPassword, "1"};
        ApiClient.post(ApiConstants.ORDER_API, "balancePayForWap", args, new ApiCallback() {
            @Override
            public void onFailure(String url, Throwable ex) {
                LoadingDialogUtil.dismissLoading();
                enablePayButton();
                CommonUtils.handleRequestError(OrderPayActivity.this, ex);
            }

            @Override
            public void onSuccess(String json, Object[] args2) {
                LoadingDialogUtil.dismissLoading();
                // The button is re-enabled on every reply. Success goes to onPaySuccess, code
                // 10001 to the pay-password screen, and other codes to the shared handler.
                enablePayButton();
                try {
                    BaseBean result = JsonUtils2.parse(json, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        onPaySuccess();
                    } else if (result.error == 10001) {
                        showToast(result.err_msg);
                        navigateTo(SetPayPwdActivity.class);
                    } else {
                        CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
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

    // 取消订单接口
    private void cancelTimeoutOrder(String orderId) {
        // Posted by updateCountdown when the pay time reaches zero, with the order id of the bean
        // being counted down.
        LoadingDialogUtil.showLoading(OrderPayActivity.this);
        Object[] args = new Object[]{orderId};
        ApiClient.post(ApiConstants.ORDER_API, "TimeToBackActiveOrder", args, new ApiCallback() {
            @Override
            public void onFailure(String url, Throwable ex) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderPayActivity.this, ex);
            }

            @Override
            public void onSuccess(String json, Object[] args2) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean result = JsonUtils2.parse(json, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        // After the server confirms the cancellation, the button is disabled and
                        // relabelled as timed out, so no pay tap is taken on the expired order.
                        disablePayButton();
                        payButton.setText(getString(R.string.order_pay_overtime));
                    } else {
                        CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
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

    //支付成功调用
    private void onPaySuccess() {
        // The LoginStateEvent with flag true is posted before the null check, so it goes out even
        // when no order data is held.
        LoginStateEvent loginStateEvent = new LoginStateEvent();
        loginStateEvent.flag = true;
        EventBus.getDefault().post(loginStateEvent);
        if (orderBean == null) return;
        // Locks the order on the server without waiting for the reply, since the screen closes a
        // few lines later.
        lockOrderAfterPay(orderBean.getOrderSn());
        Bundle bundle = new Bundle();
        bundle.putString("extra_order_id", orderBean.getOrderId());
        // isGroupBuy 0 opens PaySuccessActivity. Values 1 and 2 open GroupDetailActivity with the
        // matching type and a marker naming this screen as the source. Any other value opens
        // GroupDetailActivity with no type.
        if (orderBean.getIsGroupBuy() == 0) {
            navigateTo(PaySuccessActivity.class, bundle);
        } else {
            if (orderBean.getIsGroupBuy() == 1)//开团
            {
                bundle.putInt("type", 1);
            } else if (orderBean.getIsGroupBuy() == 2)//团购
            {
                bundle.putInt("type", 2);//团购订单
            }
            bundle.putString("extra_startFrom", "orderPayActivity");//区分从哪个界面过来的
            navigateTo(GroupDetailActivity.class, bundle);
        }
        // The caller gets RESULT_OK, which is also what onBackPressed returns.
        setResult(RESULT_OK);
        finishWithAnimation(false);
    }

    /**
     * 锁定该订单
     *
     * @param orderSn 订单号
     */
    private void lockOrderAfterPay(String orderSn) {//payOkSetLock
        // The reply only matters for error reporting: a failure or non-zero code reaches the
        // shared handlers, and nothing retries the lock.
        Object[] args = new Object[]{orderSn};
        ApiClient.post(ApiConstants.ORDER_API, "payOkSetLock", args,
                new ApiCallback() {
                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        CommonUtils.handleRequestError(OrderPayActivity.this, throwable);
                    }

                    @Override
                    public void onSuccess(String json, Object[] o) {
                        try {
                            BaseBean result = JsonUtils2.parse(json, BaseBean.class);
                            if (!CommonUtils.isZero(result.error)) {
                                CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //取消倒计时
    private void cancelCountdown() {
        // Covers calls made before showOrderInfo has created the task, such as onDestroy on an
        // order that never loaded.
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Counts down in place on the order bean, taking 1000 ms off per run. For example, 3000 ms
     * left shows 2000 and re-posts; a value of 1000 drops to 0, which hides the timer views and
     * cancels the order.
     */
    private void updateCountdown(TextView textView, OrderPayBean bean) {
        // The decrement comes before the check, so the first run, which showOrderInfo posts
        // without delay, already shows one second less than the server sent.
        bean.setSurplusPayTime(bean.getSurplusPayTime() - 1000);
        long expire = bean.getSurplusPayTime();
        if (expire > 0L) {
            textView.setVisibility(View.VISIBLE);
            showCountdown(textView, expire, "");
            // Re-posting the same task keeps a single chain of ticks; cancelCountdown breaks it by
            // removing the pending run.
            handler.postDelayed(countdownTask, 1000);
        } else {
            textView.setVisibility(View.GONE);
            surplusLayout.setVisibility(View.GONE);
            cancelCountdown();
            //请求取消该单
            cancelTimeoutOrder(bean.getOrderId());
        }
    }

    /**
     * 显示倒计时
     *
     * @param surplusPayTime 剩余时间
     */
    private void showCountdown(TextView textView, long surplusPayTime, String cancelMsg) {
        // TimeUtil returns markup, so the text goes through Html.fromHtml rather than being set as
        // plain text.
        textView.setText(Html.fromHtml(TimeUtil.formatCountDown(OrderPayActivity.this, surplusPayTime, cancelMsg)));
    }

    /**
     * Package-private so CheckPayCallback can call it. The button is made clickable again by
     * restoring the theme colour and attaching this activity as the click listener, rather than by
     * setEnabled.
     */
    final void enablePayButton() {
        payButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
        payButton.setOnClickListener(this);
    }

    private void disablePayButton() {
        // The disabled state is only the weakened colour plus the removed listener;
        // enablePayButton reverses both.
        payButton.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
        payButton.setOnClickListener(null);
    }

    private void showOrderInfo() {
        // Only a non-negative amount is shown; a negative one hides the pay layout and returns
        // before the default selection at the end.
        if (orderBean != null) {
            if (orderBean.getOrderAmount() >= 0) {
                orderPayLayout.setVisibility(View.VISIBLE);

                // Going through String.valueOf makes the BigDecimal hold the amount as it prints.
                orderAmount = new BigDecimal(String.valueOf(orderBean.getOrderAmount()));
                accountBalance = new BigDecimal(orderBean.getAccountBalance());

                // The first amount line assumes WeChat, which matches the default ticked at the
                // end of this method.
                priceView.setPrice(String.format("%.2f", orderBean.getOrderAmount()));
                orderSnView.setText(getString(R.string.order_no) + orderBean.getOrderSn());
                accountBalanceView.setText(getString(R.string.usable_account_balance) + getString(R.string.RMB_one) + orderBean.getAccountBalance());
                payTypeView.setVisibility(View.VISIBLE);
                payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderBean.getOrderAmount()));

                //倒计时
                orderBean.setSurplusPayTime(orderBean.getSurplusPayTime() * 1000L);
                countdownTask = new CountdownTask(surplusTimeView, orderBean);
                // The first tick runs at once, and updateCountdown posts each later one.
                handler.post(countdownTask);
            } else {
                orderPayLayout.setVisibility(View.GONE);
                showToast(getString(R.string.order_exception));
                return;
            }
        }
        // WeChat is the default method, and the balance field stays locked until a balance
        // listener unlocks it.
        wxCheckBox.setChecked(true);
        balanceInput.setEnabled(false);
    }

    /**
     * Holds the view and the bean whose surplusPayTime it counts down, so each run can call
     * updateCountdown without reading fields that later loads might change.
     */
    private class CountdownTask implements Runnable {

        private TextView timeView;
        private OrderPayBean countdownBean;

        public CountdownTask(TextView timeView, OrderPayBean countdownBean) {
            this.timeView = timeView;
            this.countdownBean = countdownBean;
        }

        @Override
        public void run() {
            updateCountdown(timeView, countdownBean);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // The registration here is undone in onDestroy; onMessageEvent only receives events while
        // it is in place.
        EventBus.getDefault().register(this);
        if (bundle != null) {
            orderId = bundle.getString("extra_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle(getString(R.string.pay));
        priceView = (PriceTextView) findView(R.id.tvOrderAmount);
        orderSnView = (TextView) findView(R.id.tvOrderSn);
        accountBalanceView = (TextView) findView(R.id.tvAccountBalance);
        wxCheckBox = (CheckBox) findView(R.id.cbSelectWx);
        aliCheckBox = (CheckBox) findView(R.id.cbSelectALi);
        balanceCheckBox = (CheckBox) findView(R.id.cbSelectAB);
        balancePayView = (TextView) findView(R.id.tvPayAB);
        payTypeView = (TextView) findView(R.id.tvPayWx);
        balanceInput = (EditText) findView(R.id.etPayAB);
        payButton = (TextView) findView(R.id.tvBtnPay);
        orderPayLayout = findView(R.id.layoutOrderPay);
        surplusTimeView = (TextView) findView(R.id.tvSurplusPayTime);
        surplusLayout = findView(R.id.layoutSurplus);
    }

    @Override
    public void prepareContext(Context context) {
        // Loading the order is what fills the screen and starts the countdown; until the reply
        // arrives, pay taps and check-box changes have no effect.
        loadOrderInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void onBackPressed() {
        // Back returns the same RESULT_OK that a completed payment sets in onPaySuccess.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Used for type 5 after permissions: the Alipay share is computed in cents once the password
     * is in. For example, an order of 25.5 with 5 from balance gives 2550 - 500 = 2050 cents,
     * which is sent with the password.
     */
    private void showPasswordDialog() {
        PasswordDialog passwordDialog = new PasswordDialog(OrderPayActivity.this);
        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                if (orderBean != null) {
                    String amount = balanceInput.getText().toString().trim();
                    String dealwithMoney = TextUtils.isEmpty(amount) ? "0.00" : amount;
                    //将价格转成分数
                    int amountInt = CommonUtils.priceToCents(dealwithMoney);
                    int aliMoney = CommonUtils.priceToCents(String.valueOf(orderBean.getOrderAmount())) - amountInt;//实付减去余额消费=支付宝支付
                    String aliPayMoney = CommonUtils.formatPrice(aliMoney);
                    requestAliPayment(orderBean.getOrderSn(), aliPayMoney, "1", "1", password);
                } else {
                    showToast(getString(R.string.order_exception));
                    enablePayButton();
                }
                passwordDialog.dismiss();
            }
        });
        // As with the other password dialogs, closing it in any way re-enables the pay button.
        passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enablePayButton();
            }
        });
        passwordDialog.show();
    }

    @Override
    public void initData() {
        // The button is clickable from the start; widgetClick ignores taps until orderBean has
        // loaded.
        enablePayButton();
        // WeChat and Alipay are kept mutually exclusive. Unticking the last chosen method is
        // undone, so at least one method stays ticked. Each setChecked below re-enters these
        // listeners.
        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (orderBean != null && orderAmount != null && accountBalance != null) {
                    if (isChecked) {
                        // Order matters: unticking Alipay runs Alipay's listener, which ends by
                        // hiding payTypeView, so the line is shown again only after this call.
                        aliCheckBox.setChecked(false);
                        payTypeView.setVisibility(View.VISIBLE);

                        if (balanceCheckBox.isChecked()) {
                            setBalanceInputEnabled(true);
                            String amount = balanceInput.getText().toString().trim();

                            // An empty input counts as 0, so the WeChat line shows the full order
                            // amount until a balance amount is typed.
                            String dealwithMoney = TextUtils.isEmpty(amount) ? "0" : amount;

                            BigDecimal amountDecimal = new BigDecimal(dealwithMoney);

                            // For example, an order of 30.00 with 12.50 typed for balance shows
                            // 17.50 for WeChat.
                            BigDecimal wxMoneyDecimal = orderAmount.subtract(amountDecimal);//实付减掉余额消费

                            payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", wxMoneyDecimal));
                        } else {
                            payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                        }
                    } else {
                        // Re-ticking WeChat re-enters this listener with isChecked true, which
                        // restores the WeChat line.
                        if (!balanceCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                            wxCheckBox.setChecked(true);
                            return;
                        }

                        if (balanceCheckBox.isChecked()) {
                            //余额充足，选余额支付
                            if (accountBalance.compareTo(orderAmount) >= 0) {//余额足够
                                if (!aliCheckBox.isChecked()) {
                                    balanceInput.setText(orderAmount.toString());
                                    setBalanceInputEnabled(false);
                                    balancePayView.setText(getString(R.string.account_balance_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                                }
                            } else {//余额不足
                                // A balance that cannot cover the order alone needs a wallet, so
                                // WeChat is ticked again after the toast.
                                if (!aliCheckBox.isChecked()) {
                                    showToast(getString(R.string.tip_accountbalance_not_enough));
                                    wxCheckBox.setChecked(true);
                                    return;
                                }
                            }
                        }

                        payTypeView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Mirror of the WeChat listener, with the roles of the two wallets swapped.
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (orderBean != null && orderAmount != null && accountBalance != null) {
                    if (isChecked) {
                        // As in the WeChat listener, the other wallet is unticked before
                        // payTypeView is shown, because that wallet's listener hides it.
                        wxCheckBox.setChecked(false);
                        payTypeView.setVisibility(View.VISIBLE);

                        if (balanceCheckBox.isChecked()) {
                            setBalanceInputEnabled(true);
                            String amount = balanceInput.getText().toString().trim();

                            String dealwithMoney = TextUtils.isEmpty(amount) ? "0" : amount;

                            BigDecimal amountDecimal = new BigDecimal(dealwithMoney);

                            BigDecimal aliMoneyDecimal = orderAmount.subtract(amountDecimal);//实付减掉余额消费

                            payTypeView.setText(getString(R.string.ali_pay) + getString(R.string.RMB_one) + String.format("%.2f", aliMoneyDecimal));
                        } else {
                            payTypeView.setText(getString(R.string.ali_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                        }
                    } else {
                        if (!balanceCheckBox.isChecked() && !wxCheckBox.isChecked()) {
                            aliCheckBox.setChecked(true);
                            return;
                        }

                        if (balanceCheckBox.isChecked()) {
                            //余额充足，选余额支付
                            if (accountBalance.compareTo(orderAmount) >= 0) {//余额足够
                                if (!wxCheckBox.isChecked()) {
                                    balanceInput.setText(orderAmount.toString());
                                    setBalanceInputEnabled(false);
                                    balancePayView.setText(getString(R.string.account_balance_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                                }
                            } else {//余额不足
                                if (!wxCheckBox.isChecked()) {
                                    showToast(getString(R.string.tip_accountbalance_not_enough));
                                    aliCheckBox.setChecked(true);
                                    return;
                                }
                            }
                        }

                        payTypeView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Ticking balance means one of two things. If the balance covers the order, both wallets
        // are unticked and the input is locked at the order amount. Otherwise the whole balance is
        // offered in an editable input, and a wallet pays the rest.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (orderBean != null && orderAmount != null && accountBalance != null) {
                    if (isChecked) {
                        if (accountBalance.compareTo(orderAmount) >= 0) {//余额足够支付
                            // The wallets are unticked before payTypeView is hidden and the
                            // balance line is written, so their listeners' changes to those views
                            // are overwritten here.
                            if (wxCheckBox.isChecked()) wxCheckBox.setChecked(false);
                            if (aliCheckBox.isChecked()) aliCheckBox.setChecked(false);

                            // setText fires the TextWatcher below, which checks the value against
                            // the order and the balance and rewrites the amount lines.
                            balanceInput.setText(orderAmount.toString());
                            balanceInput.clearFocus();
                            setBalanceInputEnabled(false);
                            payTypeView.setVisibility(View.GONE);
                            balancePayView.setVisibility(View.VISIBLE);
                            balancePayView.setText(getString(R.string.account_balance_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                        } else {
                            // With no wallet ticked, WeChat is ticked to pay the remainder.
                            if (!wxCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                                showToast(getString(R.string.tip_accountbalance_not_enough));
                                wxCheckBox.setChecked(true);
                            }

                            balanceInput.setText(accountBalance.toString());
                            setBalanceInputEnabled(true);
                            balancePayView.setVisibility(View.VISIBLE);
                            payTypeView.setVisibility(View.VISIBLE);
                            balancePayView.setText(getString(R.string.account_balance_pay) + getString(R.string.RMB_one) + String.format("%.2f", accountBalance));
                            // For example, an order of 80.00 against a balance of 50.00 leaves
                            // 30.00 for the ticked wallet.
                            BigDecimal balanceMoneyDecimal = orderAmount.subtract(accountBalance);

                            if (wxCheckBox.isChecked()) {
                                payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", balanceMoneyDecimal));
                            } else if (aliCheckBox.isChecked()) {
                                payTypeView.setText(getString(R.string.ali_pay) + getString(R.string.RMB_one) + String.format("%.2f", balanceMoneyDecimal));
                            }
                        }
                    } else {
                        // Balance cannot be the last method unticked; it is re-ticked when no
                        // wallet is chosen.
                        if (!aliCheckBox.isChecked() && !wxCheckBox.isChecked()) {
                            balanceCheckBox.setChecked(true);
                            return;
                        }

                        balancePayView.setVisibility(View.GONE);
                        // Clearing fires the watcher with empty text, which counts as 0.
                        balanceInput.getText().clear();
                        balanceInput.clearFocus();
                        setBalanceInputEnabled(false);

                        if (wxCheckBox.isChecked()) {
                            payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                        } else if (aliCheckBox.isChecked()) {
                            payTypeView.setText(getString(R.string.ali_pay) + getString(R.string.RMB_one) + String.format("%.2f", orderAmount));
                        }
                    }
                }
            }
        });

        balanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps at most two decimals. With "12.345" the dot is at index 2 and three digits
                // follow it, so the character at index 5 is deleted, leaving "12.34". The edit
                // re-enters this watcher with the shorter text.
                String saveData = editable.toString();
                int posDot = saveData.indexOf(".");
                if (posDot > 0) {
                    if (saveData.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
                String amount = editable.toString();
                // A lone "." becomes "0.", and the cursor is placed after the dot.
                if (amount.trim().substring(0).equals(".")) {
                    amount = "0" + amount;
                    balanceInput.setText(amount);
                    balanceInput.setSelection(2);
                }
                String dealwithMoney = TextUtils.isEmpty(amount) ? "0" : amount;
                BigDecimal amountDecimal = new BigDecimal(dealwithMoney);
                BigDecimal statusAmount = new BigDecimal(String.valueOf(orderBean.getOrderAmount()));
                BigDecimal accountAmount = new BigDecimal(orderBean.getAccountBalance());
                // Input above the order amount is cut to the smaller of the order amount and the
                // balance. For example, an order of 30, a balance of 20 and an input of 40 give
                // 20.
                if (amountDecimal.compareTo(statusAmount) == 1) {//余额支付输入金额大于订单金额
                    showToast(getString(R.string.inpute_money_more_than_order));
                    if (statusAmount.compareTo(accountAmount) == 1) {//订单金额大于余额时输入余额，否则输入订单金额
                        amountDecimal = accountAmount;
                        showToast(getString(R.string.input_money_more_than_account));
                    } else {
                        amountDecimal = statusAmount;
                    }
                    // setText re-enters this watcher with the clamped value, which passes both
                    // checks and only refreshes the lines.
                    balanceInput.setText(String.valueOf(amountDecimal));
                }
                // The second clamp covers input within the order amount but above the balance. For
                // example, an order of 30, a balance of 20 and an input of 25 give 20.
                if (amountDecimal.compareTo(accountAmount) == 1) {//余额支付输入金额大于账户余额
                    showToast(getString(R.string.input_money_more_than_account));
                    amountDecimal = accountAmount;
                    balanceInput.setText(String.valueOf(amountDecimal));
                }

                // The same remainder is shown for whichever wallet is ticked.
                BigDecimal wxMoneyDecimal = statusAmount.subtract(amountDecimal);//实付减掉余额消费
                balancePayView.setText(getString(R.string.account_balance_pay) + getString(R.string.RMB_one) + String.format("%.2f", amountDecimal));
                if (wxCheckBox.isChecked()) {
                    payTypeView.setText(getString(R.string.wx_pay) + getString(R.string.RMB_one) + String.format("%.2f", wxMoneyDecimal));
                } else if (aliCheckBox.isChecked()) {
                    payTypeView.setText(getString(R.string.ali_pay) + getString(R.string.RMB_one) + String.format("%.2f", wxMoneyDecimal));
                }
                // Puts the cursor at the end after any rewrite above.
                balanceInput.setSelection(balanceInput.getText().toString().length());
            }
        });
    }

    private void setBalanceInputEnabled(boolean canUse) {
        // The text is greyed when locked, so an amount the listeners have fixed looks read-only.
        balanceInput.setEnabled(canUse);
        if (canUse) {
            balanceInput.setTextColor(getResources().getColor(R.color.text_main_color));
        } else {
            balanceInput.setTextColor(getResources().getColor(R.color.text_weaken_color));
        }
    }

    /**
     * Asks the server for a signed WeChat pay request and hands it to the WeChat app through
     * wxApi. The payment outcome does not come back through this callback.
     */
    private void requestWxPayment(String orderSn, String payMoney, String amount, String payType, String payPsw) {
        Object[] args = new Object[]{orderSn, payMoney, amount, payType, payPsw};
        ApiClient.post(ApiConstants.WX_API, "getWxPaymentConf", args, new ApiCallback() {
            @Override
            public void onFailure(String url, Throwable ex) {
                enablePayButton();
                CommonUtils.handleRequestError(OrderPayActivity.this, ex);
            }

            @Override
            public void onSuccess(String json, Object[] args2) {
                // The button is re-enabled on every reply, before the reply is parsed.
                enablePayButton();
                try {
                    WXPayResult result = JsonUtils2.parse(json, WXPayResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        WXPayBean resultBean = result.getData();
                        // A zero code with no data is treated as already paid and finishes through
                        // onPaySuccess.
                        if (resultBean != null) {
                            // Every field is copied unchanged from the server reply into the SDK
                            // request.
                            PayReq req = new PayReq();
                            req.appId = resultBean.getAppid();
                            req.partnerId = resultBean.getPartnerid();
                            req.prepayId = resultBean.getPrepayid();
                            req.packageValue = resultBean.getPackageValue();
                            req.nonceStr = resultBean.getNoncestr();
                            req.timeStamp = resultBean.getTimestamp();
                            req.sign = resultBean.getSign();
                            // wxApi exists here because widgetClick creates it before type 1 or
                            // type 2 can be chosen.
                            wxApi.sendReq(req);
                        } else {
                            onPaySuccess();
                        }
                    } else if (result.error == 10001) {
                        showToast(result.err_msg);
                        navigateTo(SetPayPwdActivity.class);
                    } else {
                        CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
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
     * Takes the signed order string from the reply's "data" field and runs the Alipay SDK on a new
     * thread. The result comes back to the main thread as message 1 on handler.
     */
    private void requestAliPayment(String orderSn, String payMoney, String amount, String payType, String payPsw) {
        Object[] args = new Object[]{orderSn, payMoney, amount, payType, payPsw};
        ApiClient.post(ApiConstants.ALIPAY_API, "getALiPaymentConf", args, new ApiCallback() {
            @Override
            public void onFailure(String url, Throwable ex) {
                enablePayButton();
                CommonUtils.handleRequestError(OrderPayActivity.this, ex);
            }

            @Override
            public void onSuccess(String json, Object[] args2) {
                enablePayButton();
                try {
                    BaseBean result = JsonUtils2.parse(json, BaseBean.class);
                    if (CommonUtils.isZero(result.error)) {
                        // The order string is read straight from the raw JSON, because BaseBean
                        // only carries the error fields.
                        final String orderInfo = JsonUtils2.parseField(json, "data");
                        if (!TextUtils.isEmpty(orderInfo)) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderPayActivity.this);
                                    // payV2 blocks until the user leaves the Alipay flow, which is
                                    // why it runs off the main thread and reports back through
                                    // handler.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            // 启动线程
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // A zero code with an empty order string leaves nothing to pay, so the
                            // user sees the order error.
                            showToast(getString(R.string.order_exception));
                        }
                    } else if (result.error == 10001) {
                        showToast(result.err_msg);
                        navigateTo(SetPayPwdActivity.class);
                    } else {
                        CommonUtils.handleErrorCode(OrderPayActivity.this, result.error, result.err_msg);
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
     * Main-thread handler shared by the countdown's posted runnables and the Alipay result message
     * with what 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    // Only the status and memo decide the outcome here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        // Any other status shows the SDK's memo text and leaves the screen open
                        // with the order unpaid.
                        showToast(payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
