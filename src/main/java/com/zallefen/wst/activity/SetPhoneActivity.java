/*
 * Sets or changes the account's phone number after SMS verification. Tapping the code button
 * starts a two-minute countdown that disables the button, and calls "sendMsg" with the number and
 * "1". The returned user_code is kept in serverCode. Confirm requires the phone field to still
 * match the number the code was sent to, and the typed code to match serverCode. It then calls
 * "setPayOrTel" with an empty password and the number. On success it stores the returned token as
 * the user token and posts a LoginStateEvent with flag true on EventBus, then sets RESULT_OK and
 * finishes.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class SetPhoneActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private TextView confirmButton;
    /**
     * Code from the last successful send, cut to six characters; it stays null until a send
     * succeeds, so confirm fails the code check until then.
     */
    private String serverCode;
    /**
     * Number the last code was requested for; confirm rejects any other number in the phone field.
     */
    private String phone;
    private CountDownTimer countDownTimer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_phone;
    }


    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.set_phone));
        phoneEdit = (EditText) findView(R.id.etPhone);
        codeEdit = (EditText) findView(R.id.etVerificationCode);
        codeButton = (TextView) findView(R.id.tvBtnVerificationCode);
        confirmButton = (TextView) findView(R.id.tvBtnConfirm);
    }

    @Override
    public void handleArguments(Bundle b) {
    }

    @Override
    public void prepareContext(Context cxt) {
        // Counts down 120000 ms in 1000 ms ticks. onTick disables the button and shows the seconds
        // left, and onFinish turns it back on.
        countDownTimer = new CountDownTimer(1000 * 60 * 2, 1000) {

            @Override
            public void onFinish() {
                updateCodeButton(true, 0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateCodeButton(false, millisUntilFinished);
            }
        };
    }

    /**
     * 发送返回验证码
     */
    private void sendVerifyCode(String phone) {
        LoadingDialogUtil.showLoading(this);
        // The literal "1" is passed to sendMsg as it stands; SetPayPwdActivity sends "2" in the
        // same position.
        Object[] params = new Object[]{phone, "1"};
        ApiClient.request(ApiConstants.USER_SERVICE, "sendMsg", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean base = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(base.error)) {
                        // 获取发送的验证码
                        serverCode = JsonUtils2.getJsonString(result, "user_code");
                        // A code of six or more characters keeps only its first six; a shorter one
                        // is kept as is and must be typed exactly.
                        if (!TextUtils.isEmpty(serverCode) && serverCode.length() >= 6) {
                            serverCode = serverCode.substring(0, 6);
                        }
                    } else {
                        // A server error ends the countdown at once so a new code can be
                        // requested.
                        cancelCountDown();
                        CommonUtils.handleErrorCode(SetPhoneActivity.this, base.error, base.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err, Throwable e) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SetPhoneActivity.this, e);
            }
        });
    }

    /**
     * 倒计时为0 即允许点击
     */
    private void cancelCountDown() {
        // cancel() does not run onFinish, so onFinish is called first to re-enable the button
        // right away.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public void initData() {
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 重置验证码
     */
    protected void updateCodeButton(boolean enable, long tick) {
        if (enable) {
            codeButton.setTextColor(getResources().getColor(R.color.white));
            codeButton.setText(getString(R.string.get_verification_code));
            codeButton.setEnabled(true);
            codeButton
                    .setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        } else {
            codeButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            // Integer division drops the fraction of a second: 9500 ms left gives 9, shown as
            // "09s".
            long second = tick / 1000;

            if (second < 10) {
                codeButton.setText("0" + second + "s");
            } else {
                codeButton.setText(second + "s");
            }
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.drawable.round_div_div_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from touching the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnVerificationCode:

                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                }

                // The timer starts before the request returns, so the button locks during the
                // wait; cancelCountDown unlocks it if the send fails.
                countDownTimer.start();
                sendVerifyCode(phone);
                break;
            case R.id.tvBtnConfirm:
                String code = codeEdit.getText().toString().trim();
                String tel = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(tel)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                }
                // With no code requested, phone is null, the comparison fails, and the user is
                // asked to get a code again.
                if (!tel.equals(phone)) {
                    showToast(getString(R.string.get_verification_code_again));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.input_verification_code));
                    return;
                }

                if (!code.equals(serverCode)) {
                    showToast(getString(R.string.verification_code_error));
                    return;
                }

                // The password slot of setPayOrTel is left empty, and the confirmed number goes in
                // the phone slot.
                submitPhone("", tel);

                break;
            default:
                break;
        }

    }

    /**
     * 提交修改的手机号
     */
    private void submitPhone(String payPwd, String phone) {
        LoadingDialogUtil.showLoading(this);
        Object[] params = new Object[]{payPwd, phone};
        ApiClient.request(ApiConstants.USER_SERVICE, "setPayOrTel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, Object[] params) {
                // Any reply ends the countdown and closes the loading dialog before the result is
                // read.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean base = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(base.error)) {
                        showToast(getString(R.string.setting_success));
                        // The reply's token replaces the stored user token.
                        PreferenceStore.setUserToken(JsonUtils2.getJsonString(result, "token"));
                        LoginStateEvent flag = new LoginStateEvent();
                        flag.flag = true;
                        // The same LoginStateEvent with flag true is posted by SignatureActivity
                        // after a successful save.
                        EventBus.getDefault().post(flag);
                        // RESULT_OK tells a caller that opened this screen for a result that the
                        // number was saved.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(SetPhoneActivity.this, base.error, base.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err, Throwable e) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SetPhoneActivity.this, e);
            }
        });
    }
}
