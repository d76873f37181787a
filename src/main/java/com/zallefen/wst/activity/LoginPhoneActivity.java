/*
 * Provides phone login by password or by SMS code, switching between the two modes by showing one
 * of two layouts. Requesting a code saves the phone number, starts a 120-second countdown that
 * disables the code button, and keeps the code returned by the server. Code login compares the
 * typed phone and code with those saved values in the app before calling "loginForApp" with type
 * "1". Password login sends type "0". A successful login saves the token, may open SetCodeActivity
 * for store owners, and posts a LoginStateEvent. This activity subscribes to EventBus from
 * handleArguments to onDestroy and also finishes when it receives a positive LoginStateEvent.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.StoreEvent;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.JsonValidator;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginPhoneActivity extends BaseActivity {
    private TextView loginPwdButton, loginCodeButton, goPwdButton, changePhoneButton, goCodeButton, changePwdButton, getCodeButton;
    private EditText phoneInput, passwordInput, codeInput;
    private CheckBox showPwdCheck;
    private CountDownTimer countDownTimer;
    private View pwdLayout, codeLayout;
    /**
     * phoneNumber is the number a code was last requested for and verifyCode is the code the
     * server returned; code login must match both.
     */
    private String phoneNumber, verifyCode;

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so login events from other screens also
        // close this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.login));
        phoneInput = (EditText) findView(R.id.etPhone);
        passwordInput = (EditText) findView(R.id.etPassword);
        showPwdCheck = (CheckBox) findView(R.id.cbPwdShow);
        loginPwdButton = (TextView) findView(R.id.tvBtnLoginPwd);
        loginCodeButton = (TextView) findView(R.id.tvBtnLoginCode);
        codeInput = (EditText) findView(R.id.etVerificationCode);
        getCodeButton = (TextView) findView(R.id.tvBtnVerificationCode);
        goPwdButton = (TextView) findView(R.id.tvBtnGoPwd);
        changePhoneButton = (TextView) findView(R.id.tvBtnChangePhone);

        // Only one of these layouts is meant to be visible; the go buttons swap them.
        pwdLayout = findView(R.id.layoutPwd);
        codeLayout = findView(R.id.layoutCode);
        goCodeButton = (TextView) findView(R.id.tvBtnGoCode);
        changePwdButton = (TextView) findView(R.id.tvBtnChangePwd);
    }

    // 登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // The Object parameter receives every event posted on the bus, so it keeps only
        // LoginStateEvent with flag true, including the one loginRequest itself posts.
        if (event instanceof LoginStateEvent) {
            LoginStateEvent loginEvent = (LoginStateEvent) event;
            if (loginEvent.flag) {
                finish();
            }
        }
    }

    @Override
    public void initData() {
        // Every click goes to widgetClick; the password checkbox has no case there, and its
        // visibility change comes from the checked listener below.
        loginPwdButton.setOnClickListener(this);
        loginCodeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        goPwdButton.setOnClickListener(this);
        changePhoneButton.setOnClickListener(this);
        goCodeButton.setOnClickListener(this);
        changePwdButton.setOnClickListener(this);
        showPwdCheck.setOnClickListener(this);

        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, while
                // PasswordTransformationMethod masks it.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Creates the countdown before any click can start it, since widgetClick calls
     * countDownTimer.start() without a null check.
     */
    @Override
    public void prepareContext(Context context) {
        /**
         * 获取验证码倒计时
         */
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each one-second tick keeps the button disabled and refreshes the remaining
                // seconds.
                setCodeButtonState(false, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the 120 seconds end, the button is enabled again with its normal label and
                // background.
                setCodeButtonState(true, 0);
            }
        };
    }

    /**
     * Switches the code button between its enabled look and a disabled countdown that shows whole
     * remaining seconds.
     */
    protected void setCodeButtonState(boolean enable, long millisUntilFinished) {
        if (enable) {
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setText(getString(R.string.get_verification_code));
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        } else {
            getCodeButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            // Integer division drops the fraction, so 9500 ms shows "09s" and 119000 ms shows
            // "119s".
            long time = millisUntilFinished / 1000;
            if (time < 10) {
                getCodeButton.setText("0" + time + "s");
            } else {
                getCodeButton.setText(time + "s");
            }

            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.round_div_div_bg);
        }
    }

    /**
     * Calls onFinish directly because CountDownTimer.cancel does not invoke it, so the button is
     * re-enabled at once.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtnVerificationCode:
                // Saved at request time so code login can check that the phone number was not
                // edited afterwards.
                phoneNumber = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(getString(R.string.please_input_phone));
                } else {
                    // The countdown starts before the request, and the request's failure callback
                    // stops it again.
                    countDownTimer.start();
                    requestVerificationCode(phoneNumber);
                }
                break;
            case R.id.tvBtnLoginPwd:
                String account = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.please_input_phone));
                } else if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.please_input_passward));
                } else {
                    // Type "0" selects password login.
                    loginRequest(account, password, "0");
                }

                break;
            case R.id.tvBtnGoPwd:
                codeLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tvBtnGoCode:
                codeLayout.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
                break;
            case R.id.tvBtnLoginCode:
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.please_input_phone));
                } else if (!phone.equals(phoneNumber)) {
                    showToast(getString(R.string.get_verification_code_again));
                } else if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.input_verification_code));
                } else if (!code.equals(verifyCode)) {
                    showToast(getString(R.string.verification_code_error));
                } else {
                    // Type "1" selects code login and is sent with an empty password.
                    loginRequest(phoneNumber, "", "1");
                }
                break;
            case R.id.tvBtnChangePwd:
                navigateTo(SetLoginPwdActivity.class);
                break;
            case R.id.tvBtnChangePhone:
                // Changing the phone number only shows a message.
                showToast(getString(R.string.change_phone));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and cancels the timer so no tick or event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 登录
    private void loginRequest(String phone, String password, String type) {
        LoadingDialogUtil.show(this);
        // Parameters are sent in the order phone, password, type.
        Object[] params = new Object[]{phone, password, type};
        ApiClient.call(ApiConstants.USER_SERVICE, "loginForApp", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String strResult, Throwable exception) {
                // Both login callbacks stop the countdown, so the code button is usable again
                // after any login attempt.
                stopCountDown();
                LoadingDialogUtil.dismiss();
                CommonUtils.handleRequestError(LoginPhoneActivity.this, exception);
            }

            @Override
            public void onSuccess(String strResult, Object[] objects) {
                stopCountDown();
                LoadingDialogUtil.dismiss();
                JsonValidator validator = new JsonValidator();
                if (!validator.isValid(strResult)) {
                    showToast(getString(R.string.not_json));
                } else {
                    try {
                        BaseBean baseBean = JsonUtils2.fromJson(strResult, BaseBean.class);
                        if (CommonUtils.isZero(baseBean.error)) {
                            String token = JsonUtils2.getValue(strResult, "token");
                            // The token is stored before the isStore parse, so it stays saved even
                            // if that parse throws.
                            PreferenceStore.setUserToken(token);
                            // 判断是否是店主
                            int isStore = Integer.valueOf(JsonUtils2.getValue(strResult, "isStore"));
                            // Only isStore equal to 1 posts a StoreEvent and opens
                            // SetCodeActivity; other values just finish the login.
                            if (isStore == 1) {
                                StoreEvent storeEvent = new StoreEvent();
                                storeEvent.isStore = true;
                                EventBus.getDefault().post(storeEvent);

                                navigateTo(SetCodeActivity.class);
                            }

                            // Subscribers, this activity included, receive the login event before
                            // finish is called here.
                            LoginStateEvent loginEvent = new LoginStateEvent();
                            loginEvent.flag = true;
                            EventBus.getDefault().post(loginEvent);

                            finish();
                        } else if (baseBean.error == 2001) {
                            // 用户尚未注册,跳转到注册页面
                            showToast(baseBean.err_msg);
                            // Error 2001 shows the server message and opens registration while
                            // this screen stays open.
                            navigateTo(RegisterActivity.class);
                        } else {
                            CommonUtils.handleErrorCode(LoginPhoneActivity.this, baseBean.error, baseBean.err_msg);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests an SMS code for the number, with an empty second parameter.
     */
    private void requestVerificationCode(String phone) {
        LoadingDialogUtil.show(this);
        Object[] params = new Object[]{phone, ""};
        ApiClient.call(ApiConstants.USER_SERVICE, "sendMsg", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String strResult, Throwable exception) {
                // Only failure stops the countdown; after a successful request it keeps running
                // until it ends.
                stopCountDown();
                LoadingDialogUtil.dismiss();
                CommonUtils.handleRequestError(LoginPhoneActivity.this, exception);
            }

            @Override
            public void onSuccess(String strResult, Object[] objects) {
                LoadingDialogUtil.dismiss();
                JsonValidator validator = new JsonValidator();
                if (!validator.isValid(strResult)) {
                    showToast(getString(R.string.not_json));
                } else {
                    try {
                        BaseBean baseBean = JsonUtils2.fromJson(strResult, BaseBean.class);
                        if (CommonUtils.isZero(baseBean.error)) {
                            // Codes of six or more characters are cut to the first six, so
                            // "12345678" becomes "123456"; shorter codes are kept whole.
                            verifyCode = JsonUtils2.getValue(strResult, "user_code");
                            if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() >= 6) {
                                verifyCode = verifyCode.substring(0, 6);
                            }
                        } else {
                            CommonUtils.handleErrorCode(LoginPhoneActivity.this, baseBean.error, baseBean.err_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
