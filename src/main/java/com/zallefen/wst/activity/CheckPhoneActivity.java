/*
 * Verifies the user's stored phone number with an SMS code before moving on to changing it.
 * prepareContext reads the stored mobile into phoneNumber and builds a two-minute countdown that
 * drives the code button through updateCodeButton. It writes to phoneText, so initViews must have
 * run before it. Tapping the code button starts the countdown and calls sendVerificationCode,
 * whose success keeps the server's user_code in userCode. Tapping confirm compares the typed code
 * with userCode locally and opens SetPhoneActivity with request code 1012; a RESULT_OK return for
 * that request closes this screen as well.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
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
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

public class CheckPhoneActivity extends BaseActivity {

    private TextView codeButton;
    private TextView phoneText;
    private TextView confirmButton;
    private EditText verificationCodeEdit;
    private CountDownTimer countDownTimer;
    private String phoneNumber;
    /**
     * Holds the code from the last successful sendMsg reply, cut to at most six characters; it
     * stays null until one arrives, so confirm cannot succeed before then.
     */
    private String userCode;

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     */
    private void sendVerificationCode(String phone) {
        LoadingDialogUtil.showLoading(this);
        Object[] params = {phone, "2"};
        ApiClient.request(ApiConstants.MESSAGE_SERVICE, "sendMsg", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String response, Throwable t) {
                // A failed request calls cancelCountDown so the button becomes tappable again
                // instead of waiting out the two minutes.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(CheckPhoneActivity.this, t);
            }

            @Override
            public void onSuccess(String response, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.fromJson(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        userCode = JsonUtils2.getStringField(response, "user_code");
                        // Keeps only the first six characters, e.g. "1234567" becomes "123456";
                        // shorter values are stored as they are.
                        if (!TextUtils.isEmpty(userCode) && userCode.length() >= 6) {
                            userCode = userCode.substring(0, 6);
                        }
                    } else {
                        // A non-zero error also resets the countdown so the user can ask for a new
                        // code straight away.
                        cancelCountDown();
                        CommonUtils.handleErrorCode(CheckPhoneActivity.this, baseBean.error, baseBean.err_msg);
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

    // Stops the countdown and restores the code button
    private void cancelCountDown() {
        // CountDownTimer.cancel does not invoke onFinish, so onFinish is called by hand first to
        // restore the enabled button; cancel then stops further ticks that would disable it again.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1012) {
                //关闭当前页面
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only stops the timer so that no more ticks reach the views after the activity is gone;
        // the button is not reset here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnVerificationCode:
                // The timer is started before the request so the button is disabled at once, and a
                // failure undoes that through cancelCountDown. countDownTimer is created in
                // prepareContext, which must have run before any click.
                countDownTimer.start();
                sendVerificationCode(phoneNumber);
                break;
            case R.id.tvBtnConfirm:
                String verificationCode = verificationCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(getString(R.string.input_verification_code));
                } else if (!verificationCode.equals(userCode)) {
                    showToast(getString(R.string.verification_code_error));
                } else {
                    navigateForResult(SetPhoneActivity.class, 1012);
                }
                break;
        }
    }

    protected void updateCodeButton(boolean isClick, long millisUntilFinished) {
        if (isClick) {
            codeButton.setTextColor(getResources().getColor(R.color.white));
            codeButton.setText(getString(R.string.get_verification_code));
            codeButton.setEnabled(true);
            codeButton.setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        } else {
            codeButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            // Whole seconds come from integer division, and values under ten get a leading zero:
            // 9500 ms gives "09s", 65000 ms gives "65s".
            millisUntilFinished = millisUntilFinished / 1000;

            if (millisUntilFinished < 10) {
                codeButton.setText("0" + millisUntilFinished + "s");
            } else {
                codeButton.setText((millisUntilFinished) + "s");
            }
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.drawable.round_div_div_bg);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle(getString(R.string.verify_phone));
        verificationCodeEdit = (EditText) findView(R.id.etVerificationCode);
        codeButton = (TextView) findView(R.id.tvBtnVerificationCode);
        confirmButton = (TextView) findView(R.id.tvBtnConfirm);
        phoneText = (TextView) findView(R.id.tvPhone);
    }

    @Override
    public void prepareContext(Context context) {
        UserData userData = PreferenceStore.getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getMobile())) {
            phoneNumber = userData.getMobile();
            phoneText.setText(userData.getMobile());
            phoneText.setVisibility(View.VISIBLE);
        }
        // 1000 * 60 * 2 = 120000 ms, ticking every 1000 ms, so the button counts down from about
        // "120s" and onFinish re-enables it at the end.
        countDownTimer = new CountDownTimer(1000 * 60 * 2, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCodeButton(false, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCodeButton(true, 0);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_phone;
    }

}
