/*
 * Shows a withdrawal form. getWithdrawalInfo fills the tip texts, balance, WeChat cap and binding
 * state, and decides whether the confirm button is active. While the user types, a TextWatcher
 * trims the amount to two decimals and lowers it to the smaller of balance and WeChat cap. On
 * confirm the amount must be a non-zero multiple of 100 within the cap before setUserAccountInfo
 * is called. If WeChat is not bound, the status link opens a dialog that runs WeChat
 * authorization, sends the profile to getAppToken and, when a token comes back, stores it and
 * reloads the info. accountBalance and wxMaxAccount are shared by the info response, the watcher
 * and the confirm check, and enableConfirm and disableConfirm gate taps by attaching or removing
 * the click listener.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.AccountResult;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.WithdrawalData;
import com.zallefen.wst.bean.WithdrawalResult;
import com.zallefen.wst.callback.ActionCallback;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 移动端提现
 */
public class MobileWithdrawalsActivity extends BaseActivity{

    private TextView withdrawalTipView; // 提示语
    private TextView tipsView;
    private TextView balanceView; // 可用余额
    private EditText moneyInput; // 提现金额
    private TextView confirmButton;
    private TextView wxStatusView; // 绑定微信

    /**
     * Balance text from the server, parsed as a BigDecimal by the watcher; while it is null or
     * empty the watcher does no capping.
     */
    private String accountBalance;
    /**
     * WeChat cap from the server. Until the info has loaded it is 0.0, so the confirm check
     * rejects any positive amount, for example 100 > 0.0.
     */
    private double wxMaxAccount = 0.0;
    /**
     * Sent as "type" on submit; it keeps "1" in the code shown, so the WeChat cap check in
     * widgetClick always applies.
     */
    private String withdrawalType = "1";

    @Override
    public void prepareContext(Context context) {
        // Each load of the info ends with the response enabling or disabling the confirm button.
        loadWithdrawalInfo();
    }

    @Override
    public void initData() {
        // Makes the button active here; the response of loadWithdrawalInfo later enables or
        // disables it again.
        enableConfirm();

        // 输入框监听
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Example: "12.345" has its point at index 2 and three digits after it (6 - 2 - 1
                // = 3), so delete(5, 6) removes the third decimal and leaves "12.34". A point at
                // index 0 is not trimmed here.
                int findResult = string.indexOf(".");
                if (findResult > 0 && string.length() - findResult - 1 > 2) {
                    s.delete(findResult + 3, findResult + 4);
                }

                String result = s.toString();
                // A lone "." becomes "0." with the cursor after the point.
                if (result.trim().substring(0).equals(".")) {

                    result = "0" + result;
                    moneyInput.setText(result);
                    moneyInput.setSelection(2);
                }

                // An empty field is read as 0 so that BigDecimal gets a parsable value.
                if (TextUtils.isEmpty(result)) {
                    result = "0";
                }
                BigDecimal rightMoneyCount = new BigDecimal(result); // 用户输入的金额
                if (!TextUtils.isEmpty(accountBalance)) {
                    BigDecimal accountMoney = new BigDecimal(accountBalance); // 余额账户
                    BigDecimal wxMaxMoney = new BigDecimal(wxMaxAccount); // 微信最大金额
                    // compareTo returns 1 when the left side is larger. If the balance exceeds the
                    // WeChat cap the input is held to the cap, otherwise to the balance. Example:
                    // balance 500 and cap 200 turn a typed 300 into "200"; balance 150 and cap 200
                    // turn it into "150".
                    int compareTo = accountMoney.compareTo(wxMaxMoney);
                    if (compareTo == 1) {
                        int moneyCountCompare = rightMoneyCount.compareTo(wxMaxMoney);
                        if (moneyCountCompare == 1) {
                            showToast(getString(R.string.withdrawal_money_more_than_max_wx_account));
                            moneyInput.setText(String.valueOf(wxMaxMoney));
                        }
                    } else {
                        int moneyCompare = rightMoneyCount.compareTo(accountMoney);
                        if (moneyCompare == 1) {
                            showToast(getString(R.string.withdrawal_money_more_than_account));
                            moneyInput.setText(String.valueOf(accountMoney));
                        }
                    }
                }

                // The cursor goes to the end, also after the text was replaced by a limit.
                moneyInput.setSelection(moneyInput.getText().toString().length());  // 设置输入位置
            }
        });

    }

    /**
     * Active look plus this activity as listener, so taps reach widgetClick.
     */
    private void enableConfirm() {
        confirmButton.setBackgroundResource(R.drawable.rectangle_theme_theme_bg);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Grey look and no listener, so taps do nothing until enableConfirm runs again.
     */
    private void disableConfirm() {
        confirmButton.setBackgroundResource(R.drawable.rectangle_eidttext_weaken);
        confirmButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
        confirmButton.setOnClickListener(null);
    }

    /**
     * 微信授权
     */
    private void authorizeWechat() {
        // The dialog stays open into getAppToken when a unionid is found; every other exit from
        // the callback below closes it.
        LoadingDialogUtil.showLoading(this, true);

        ShareUtil.authorize(Wechat.NAME, new ActionCallback() {
            @Override
            public void onSuccess(Object target) {
                if (target == null){
                    showToast(getString(R.string.impower_fail));
                    LoadingDialogUtil.dismissLoading();
                    return;
                }

                if (target instanceof Platform){
                    Platform platform = (Platform) target;
                    String unionid = platform.getDb().get("unionid");
                    // Without a unionid the dialog closes with no toast and nothing is sent.
                    if (!TextUtils.isEmpty(unionid)){
                        String cityStr = platform.getDb().get("city");
                        String provinceStr = platform.getDb().get("province");
                        String countryStr = platform.getDb().get("country");
                        String addressStr = platform.getDb().get("address");
                        PlatformDb platDB = platform.getDb();
                        String openid = platDB.getUserId();
                        String headimgurl = platDB.getUserIcon();
                        String nickname = platDB.getUserName();
                        String sex = platDB.getUserGender();
                        String platformName = platform.getName();
                        if (SinaWeibo.NAME.equals(platformName)) {
                        } else if (Wechat.NAME.equals(platformName)) {

                        } else {
                        }
                        if ("m".equals(sex)) { // 性别：m 转为 1，f 转为 0
                            sex = "1";
                        } else if ("f".equals(sex)) {
                            sex = "0";
                        }

                        // Profile fields for getAppToken, with "refresh" sent as "0".
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("openid", openid);
                        paramsMap.put("city", cityStr);
                        paramsMap.put("country", countryStr);
                        paramsMap.put("nickname", nickname);
                        paramsMap.put("address", addressStr);
                        paramsMap.put("headimgurl", headimgurl);
                        paramsMap.put("unionid", unionid);
                        paramsMap.put("sex", sex);
                        paramsMap.put("province", provinceStr);
                        paramsMap.put("refresh", "0");

                        requestAppToken(paramsMap);
                    }else{
                        LoadingDialogUtil.dismissLoading();
                    }
                }else{
                    showToast(getString(R.string.impower_fail));
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error close the dialog through runOnUiThread, so the dismissal runs
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }

            @Override
            public void onError(int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        });

    }

    // 其它方式登录，回传参数
    private void requestAppToken(final HashMap<String, String> paramsMap) {

        // The single argument is the profile map built in authorizeWechat.
        Object[] obj = new Object[]{paramsMap};
        // action "0" opens registration and "1" opens the set-password page, both with request
        // code 1023. Any other non-empty action is stored as the user token, announced with
        // LoginStateEvent, and followed by a reload of the withdrawal info. An empty action does nothing
        // more.
        ApiClient.request(ApiConstants.USER_MODULE, "getAppToken", obj, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String httpResult, Object[] para) {
                LoadingDialogUtil.dismissLoading();

                try {
                    BaseBean bean = JsonUtils2.parseObject(httpResult, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        String resultCode = JsonUtils2.getString(httpResult, "action");
                        if (!TextUtils.isEmpty(resultCode)) {
                            // The unionid from the profile map is passed on to the registration or
                            // set-password screen.
                            String unionid = paramsMap.get("unionid");
                            Bundle bundle = new Bundle();
                            switch (resultCode) {
                                case "0": // 跳转未绑定手机页面
                                    showToast(getString(R.string.set_phone_and_passward));
                                    bundle.putString("extra_user_info_unionid", unionid);
                                    navigateForResult(RegisterActivity.class, bundle, 1023);
                                    break;
                                case "1": // 跳转未设置密码页面
                                    showToast(getString(R.string.please_set_login_passward));
                                    bundle.putString("extra_user_info_unionid", unionid);
                                    navigateForResult(SetLoginPwdActivity.class, bundle, 1023);
                                    break;
                                default:
                                    // The action value itself is kept as the user token.
                                    PreferenceStore.setUserToken(resultCode);

                                    LoginStateEvent loginStateEvent = new LoginStateEvent();
                                    loginStateEvent.flag = true;
                                    EventBus.getDefault().post(loginStateEvent);
                                    loadWithdrawalInfo();
                                    break;
                            }
                        }
                    }else {
                        // A non-zero error goes to the shared handler and nothing is stored.
                        CommonUtils.handleErrorCode(MobileWithdrawalsActivity.this, bean.error, bean.err_msg);
                    }
                }catch (JSONException e){
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message, Throwable t) {
                // On a network failure the dialog closes and the binding state on screen stays as
                // it was.
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(MobileWithdrawalsActivity.this, t);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnConfirm:
                // The button is disabled while validating. Each rejection re-enables it, and a
                // sent request keeps it disabled until the response of submitWithdrawal.
                disableConfirm();
                String moneyCountStr = moneyInput.getText().toString().trim();
                if (TextUtils.isEmpty(moneyCountStr)) {
                    showToast(getString(R.string.please_input_money_count));
                    enableConfirm();
                    return;
                }
                double moneyCount = Double.valueOf(moneyCountStr);
                // Example: 300 passes, while 250 (250 % 100 = 50) and 100.5 fail.
                if (moneyCount == 0 || moneyCount % 100 != 0) {
                    showToast(getString(R.string.money_count_must_100));
                    enableConfirm();
                    return;
                }

                // Amounts above the WeChat cap are rejected with the WeChat cap message.
                if ("1".equals(withdrawalType) && moneyCount > wxMaxAccount){
                    showToast(getString(R.string.withdrawal_money_more_than_max_wx_account));
                    enableConfirm();
                    return;
                }

                // The amount is sent as the trimmed text the user typed, not as the parsed double.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("amount", moneyCountStr);
                paramsMap.put("type", withdrawalType);
                submitWithdrawal(paramsMap);
                break;
            case R.id.tvWxStatus: {
                // Yes on this dialog starts WeChat authorization; No only closes it.
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(getString(R.string.not_bind_wx));
                dialog.setLeftText(getString(R.string.no));
                dialog.setRightText(getString(R.string.yes));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        authorizeWechat();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }
        }
    }

    /**
     * Public and sends no arguments; it runs on start and again after getAppToken stores a token.
     */
    public void loadWithdrawalInfo() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] params = new Object[]{};

        ApiClient.request(ApiConstants.WITHDRAWAL_MODULE, "getWithdrawalInfo",
                params, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String httpResult, Object[] para) {
                        // Confirm is enabled first, so a non-zero error code, a null data object
                        // or a parse exception leaves it enabled; only isClick 0 or a network
                        // failure disables it.
                        enableConfirm();
                        LoadingDialogUtil.dismissLoading();

                        try {
                            WithdrawalResult bean = JsonUtils2.parseObject(httpResult, WithdrawalResult.class);
                            if (CommonUtils.isZero(bean.error)) {
                                WithdrawalData data = bean.getData();
                                if (data != null) {
                                    withdrawalTipView.setText(data.getWithdrawalTip());
                                    tipsView.setText(data.getTips());
                                    accountBalance = data.getAccountbalance();
                                    // The label is the usable-balance text followed by the raw
                                    // balance string.
                                    balanceView.setText(getString(R.string.usable_account_balance) + data.getAccountbalance());

                                    // With isWXAuth 0 the status text becomes a link whose tap
                                    // reaches widgetClick and opens the binding dialog; otherwise
                                    // it is grey and has no listener.
                                    if (data.getIsWXAuth() == 0) {
                                        wxStatusView.setText(getString(R.string.bind_wx));
                                        wxStatusView.setTextColor(Color.parseColor("#55a6e6"));
                                        wxStatusView.setOnClickListener(MobileWithdrawalsActivity.this);
                                    } else {
                                        wxStatusView.setText(getString(R.string.is_binding));
                                        wxStatusView.setTextColor(getResources().getColor(R.color.text_weaken_color));
                                        wxStatusView.setOnClickListener(null);
                                    }
                                    // This cap feeds both the watcher and the confirm check.
                                    wxMaxAccount = data.getWxMaxAccount();

                                    if (data.getIsClick() == 0) {
                                        disableConfirm();
                                    }else {
                                        enableConfirm();
                                    }
                                }
                            } else {
                                CommonUtils.handleErrorCode(MobileWithdrawalsActivity.this, bean.error, bean.err_msg);
                            }
                        } catch (JSONException e) {
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, Throwable t) {
                        // A network failure leaves confirm disabled until a later load enables it.
                        disableConfirm();
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(MobileWithdrawalsActivity.this,t);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_withdrawals;
    }

    @Override
    public void handleArguments(Bundle extras) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // The views found here are used by the watcher and button setup in initData, so they have
        // to exist before initData runs.
        showTitle(getString(R.string.withdrawals));

        withdrawalTipView = (TextView) findView(R.id.tvWithdrawalTip);
        tipsView = (TextView) findView(R.id.tvTips);
        balanceView = (TextView) findView(R.id.tvAccountBalance);
        moneyInput = (EditText) findView(R.id.etMoney);
        confirmButton = (TextView) findView(R.id.tvBtnConfirm);
        wxStatusView = (TextView) findView(R.id.tvWxStatus);
    }

    /**
     * 提交账号信息
     */
    public void submitWithdrawal(HashMap<String, String> paramsMap) {
        // Called from widgetClick with the typed amount and withdrawalType; the dialog closes in
        // either callback.
        LoadingDialogUtil.showLoading(this, true);

        Object[] params = new Object[]{paramsMap};
        ApiClient.request(ApiConstants.WITHDRAWAL_MODULE, "setUserAccountInfo",
                params, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String httpResult, Object[] para) {
                        LoadingDialogUtil.dismissLoading();
                        // The button is re-enabled on every response, so after an error code the
                        // user can submit again; on success the screen finishes.
                        enableConfirm();

                        try {
                            AccountResult bean = JsonUtils2.parseObject(httpResult, AccountResult.class);
                            // On success a LoginStateEvent is posted, RESULT_OK is set and the
                            // screen closes.
                            if (CommonUtils.isZero(bean.error)) {
                                showToast(getString(R.string.commit_success_wait));
                                LoginStateEvent loginStateEvent = new LoginStateEvent();
                                loginStateEvent.flag = true;
                                EventBus.getDefault().post(loginStateEvent);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                CommonUtils.handleErrorCode(MobileWithdrawalsActivity.this, bean.error, bean.err_msg);
                            }
                        } catch (JSONException e) {
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, Throwable t) {
                        LoadingDialogUtil.dismissLoading();
                        enableConfirm();
                        CommonUtils.handleRequestError(MobileWithdrawalsActivity.this,t);
                    }
                });
    }

}
