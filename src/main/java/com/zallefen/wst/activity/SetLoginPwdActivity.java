/*
 * Sets a login password for a phone number in two requests to the group API: sendMsg for a
 * verification code, then updateForWap. Both carry the unionId from the launch arguments. Sending
 * a code starts a 120-second countdown that disables the send button, and a successful reply keeps
 * the expected code locally. Confirm validates every field on the device before calling
 * updateForWap, including that the phone still matches the one the code went to and that the typed
 * code equals the stored one. On success the returned token is saved and the activity finishes
 * with RESULT_OK.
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

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

public class SetLoginPwdActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private CheckBox pwdToggle;
    private CheckBox confirmPwdToggle;
    private TextView sendCodeButton;
    private TextView confirmButton;
    /**
     * Created in prepareContext and started when a code is sent. It is reset through
     * cancelCountDown or cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private String unionId;
    /**
     * First six characters of the user_code returned by sendMsg. It stays null until a send
     * succeeds, so confirm fails the code check before then.
     */
    private String expectedCode;
    /**
     * Phone number the last code was requested for. If the field holds a different number at
     * confirm time, the user is asked to get a new code.
     */
    private String phoneNumber;
    @Override
    public int getLayoutId() {
        return R.layout.activity_set_login_pwd;
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if(arguments!=null){
            // unionId stays null when there are no arguments or the key is absent, and is sent as
            // it is in both requests.
            unionId=arguments.getString("extra_user_info_unionid");
        }
    }



    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle(getString(R.string.set_login_passward));
        phoneInput=findView(R.id.etPhone);
        verifyCodeInput=findView(R.id.etVerificationCode);
        passwordInput=findView(R.id.etPassword);
        confirmPasswordInput=findView(R.id.etPasswordConfirm);
        pwdToggle=findView(R.id.cbPwdShow);
        confirmPwdToggle=findView(R.id.cbPwdShowConfirm);
        sendCodeButton=findView(R.id.tvBtnVerificationCode);
        confirmButton=findView(R.id.tvBtnConfirm);
    }

    @Override
    public void prepareContext(Context context) {
        // Runs 120000 ms in total with a tick every 1000 ms. widgetClick calls start on this
        // field, so it must exist before the send button is tapped.
        countDownTimer=new CountDownTimer(120000L,1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownView(false,millisUntilFinished);
            }
            @Override
            public void onFinish() {
                updateCountDownView(true,0L);
            }
        };
    }

    @Override
    public void initData() {
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checked shows the password as plain text; unchecked masks it again.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        confirmPwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they cannot update the send button after the activity is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.tvBtnVerificationCode:
                 phoneNumber=phoneInput.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber)){
                        showToast(getString(R.string.please_input_phone));
                        return;
                    }
                // The countdown starts before the request returns, so the button is disabled at
                // once. A failed request or a nonzero error resets it through cancelCountDown,
                // while a successful send leaves it running.
                countDownTimer.start();
                sendVerifyCode(phoneNumber);
                break;
            case R.id.tvBtnConfirm:
                String verificationCode=verifyCodeInput.getText().toString().trim();
                String phone=phoneInput.getText().toString().trim();
                String password=passwordInput.getText().toString().trim();
                String confirmPassword=confirmPasswordInput.getText().toString().trim();

                if(TextUtils.isEmpty(phone)){
                    showToast(getString(R.string.please_input_phone));
                    return;
                }
                // phoneNumber is null before any code is sent, so equals returns false and the
                // user is told to get a code again.
                if(!phone.equals(phoneNumber)){
                    showToast(getString(R.string.get_verification_code_again));
                    return;
                }
                if(TextUtils.isEmpty(verificationCode)){
                    showToast(getString(R.string.input_verification_code));
                    return;
                }
                // Compares against the six-character code kept from sendMsg. If none has been
                // stored yet, expectedCode is null and this check fails.
                if(!verificationCode.equals(expectedCode)){
                    showToast(getString(R.string.verification_code_error));
                    return;
                }
                if(TextUtils.isEmpty(password)){
                    showToast(getString(R.string.please_input_passward));
                    return;
                }
                if(TextUtils.isEmpty(confirmPassword)){
                    showToast(getString(R.string.please_input_confirm_passward));
                    return;
                }
                if(!password.equals(confirmPassword)){
                    showToast(getString(R.string.twice_passward_different));
                    return;
                }
                // Passwords are checked for presence and for a match first, then for the format
                // that CommonUtils.isValidAccount accepts.
                if(!CommonUtils.isValidAccount(password)){
                    showToast(getString(R.string.passward_need_6_12_number));
                    return;
                }
                updatePassword(phone,password);
                break;
        }
    }

    private void updatePassword(String account,String pwd) {
        LoadingDialogUtil.showLoading(this);
        // updateForWap takes positional arguments: phone, new password, unionId.
        Object[] obj = {account,pwd,unionId};
        ApiClient.request(ApiConstants.GROUP_API, "updateForWap", obj, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable e) {
                // The countdown is reset on failure and on success alike, re-enabling the send
                // button.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SetLoginPwdActivity.this,e);
            }
            @Override
            public void onSuccess(String response, Object[] obj) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.setting_success));
                        // The token is read from the raw response rather than from BaseBean, then
                        // the result is set and the activity closes.
                        PreferenceStore.setUserToken(JsonUtils2.getString(response,"token"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(SetLoginPwdActivity.this, baseBean.error,baseBean.err_msg);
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

    private void sendVerifyCode(String number) {
        LoadingDialogUtil.showLoading(this);
        // sendMsg takes positional arguments: the number, the fixed value "2" that every request
        // from this screen sends, and unionId.
        Object[] obj = {number,"2",unionId};
        ApiClient.request(ApiConstants.GROUP_API, "sendMsg", obj, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable e) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SetLoginPwdActivity.this,e);
            }
            @Override
            public void onSuccess(String response, Object[] obj) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        // Example: a user_code of "12345678" is kept as "123456". A value shorter
                        // than six characters, or an empty one, is stored unchanged.
                        expectedCode = JsonUtils2.getString(response,"user_code");
                        if(!TextUtils.isEmpty(expectedCode)&&expectedCode.length()>=6){
                            expectedCode=expectedCode.substring(0,6);
                        }
                     } else {
                        cancelCountDown();
                        CommonUtils.handleErrorCode(SetLoginPwdActivity.this, baseBean.error,baseBean.err_msg);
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
     * Calls onFinish directly to restore the send button at once, then cancel to stop further
     * ticks. Cancel alone would leave the button disabled and showing the last count.
     */
    private void cancelCountDown() {
        if(countDownTimer!=null){
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
    protected void updateCountDownView(boolean isNew, long millisUntilFinished) {
        // isNew true restores the enabled send button with its original text and background. False
        // shows the remaining seconds and disables the button.
        if(isNew){
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText(getString(R.string.get_verification_code));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        }else{
            sendCodeButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            // Whole seconds left, rounded down and padded to two digits. For example, 9500 ms
            // shows "09s" and 65000 ms shows "65s".
            long second=millisUntilFinished/1000;
            if(second<10){
                sendCodeButton.setText("0"+second+"s");
            }else{
                sendCodeButton.setText(second+"s");
            }
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.round_div_div_bg);
        }
    }

}
