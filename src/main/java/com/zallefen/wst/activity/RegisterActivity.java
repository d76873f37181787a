/*
 * Runs a sign-up screen: the user requests an SMS code for a phone number, enters a name, the
 * password twice and an optional invite code, then submits. Tapping the code button stores the
 * phone in sentPhone, starts a two-minute countdown that disables the button, and calls the
 * sendMsg API, whose reply fills serverCode. Registration is sent only when the typed phone still
 * equals sentPhone and the typed code equals serverCode. A successful reply stores the token and
 * finishes the screen with RESULT_OK. The invite code can also be filled by scanning a QR code in
 * CaptureActivity, reached after a runtime permission check.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.util.AnalyticsUtil;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText verificationCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText inviteCodeEdit;

    private CheckBox passwordToggle;
    private CheckBox confirmPasswordToggle;

    private TextView sendCodeButton;
    private TextView registerButton;

    private ImageView scanImage;
    private CountDownTimer countDownTimer;

    /**
     * Read from the launch arguments in handleArguments; it is null when the key is absent.
     */
    private String unionId;
    /**
     * Set from the user_code field of a successful sendMsg reply; it stays null until such a reply
     * arrives.
     */
    private String serverCode;
    /**
     * The phone number the last code request was made for, captured when the code button is
     * tapped.
     */
    private String sentPhone;

    /**
     * Relies on the fields bound in initViews, so it must run after them or these calls hit null.
     */
    @Override
    public void initData() {
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows this password as plain text and unchecked masks it again; each
                // toggle affects only its own field.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        confirmPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        scanImage.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return is handled; request code 1 is the one used when launching
        // CaptureActivity in requestScanPermission.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1:
                    if (data != null) {
                        String qrCode = data.getStringExtra("QR_CODE");
                        // A scanned value without a slash leaves inviteCode empty, so the field is
                        // cleared rather than keeping its old text; with a slash, the text after
                        // it, as StringUtil.substringAfter picks it, becomes the invite code.
                        String inviteCode = "";
                        if (qrCode.contains("/")){
                            inviteCode = StringUtil.substringAfter(qrCode, "/");
                        }
                        inviteCodeEdit.setText(inviteCode);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick from updating the button of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivScan: // 扫码
                requestScanPermission();
                break;
            case R.id.tvBtnRegister: // 注册
                // All fields are trimmed, so input made only of spaces counts as empty below; the
                // name is sent but never checked, so it may be empty.
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String verificationCode = verificationCodeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                String inviteCode = inviteCodeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                }
                // The phone must be the one the code was requested for, so changing the number
                // after requesting forces a new request; before any request sentPhone is null and
                // this check fails.
                if (!phone.equals(sentPhone)){
                    showToast(getString(R.string.get_verification_code_again));
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(getString(R.string.input_verification_code));
                    return;
                }
                // The code is compared locally with serverCode; while no successful sendMsg reply
                // has arrived, serverCode is null and every code is rejected.
                if (!verificationCode.equals(serverCode)) {
                    showToast(getString(R.string.verification_code_error));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.please_input_passward));
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    showToast(getString(R.string.please_input_confirm_passward));
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    showToast(getString(R.string.twice_passward_different));
                    return;
                }
                // The format rule runs last, after both entries are known to match, so only one
                // password needs checking.
                if (!CommonUtils.isValidAccount(password)) {
                    showToast(getString(R.string.passward_need_6_12_number));
                    return;
                }
                // The invite code is always sent, as an empty string when none was typed, while
                // unionid is added only when handleArguments received a non-empty value.
                HashMap<String, String> params = new HashMap<>();
                params.put("tel", phone);
                params.put("name", name);
                params.put("password", password);
                params.put("invite_code", inviteCode);
                if (!TextUtils.isEmpty(unionId)) {
                    params.put("unionid", unionId);
                }
                doRegister(params);
                break;
            case R.id.tvBtnVerificationCode: // 获取验证码
                // sentPhone is overwritten before the empty check, so an empty attempt also clears
                // the number a previous code was sent to and the register check then fails.
                sentPhone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(sentPhone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                }
                // The countdown starts before the request returns; it needs the timer made in
                // prepareContext, and the failure paths in sendVerificationCode cancel it again.
                countDownTimer.start();
                sendVerificationCode(sentPhone);
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            unionId = arguments.getString("extra_user_info_unionid");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mainView) {
        showTitle(getString(R.string.register));
        nameEdit = (EditText) findView(R.id.etName);
        phoneEdit = (EditText) findView(R.id.etPhone);
        verificationCodeEdit = (EditText) findView(R.id.etVerificationCode);
        passwordEdit = (EditText) findView(R.id.etPassword);
        confirmPasswordEdit = (EditText) findView(R.id.etPasswordConfirm);
        inviteCodeEdit = (EditText) findView(R.id.etInvitationCode);

        passwordToggle = (CheckBox) findView(R.id.cbPwdShow);
        confirmPasswordToggle = (CheckBox) findView(R.id.cbPwdShowConfirm);

        sendCodeButton = (TextView) findView(R.id.tvBtnVerificationCode);
        registerButton = (TextView) findView(R.id.tvBtnRegister);

        scanImage = (ImageView) findView(R.id.ivScan);
    }

    @Override
    public void prepareContext(Context context) {
        // The timer runs 2 * 60 * 1000 = 120000 ms and ticks every 1000 ms, updating the button
        // about once a second until onFinish restores it.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownView(false, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCountDownView(true, 0);
            }
        };
    }

    /**
     * resetView true restores the enabled get-code look; false shows the remaining seconds on a
     * greyed, disabled button.
     */
    protected void updateCountDownView(boolean resetView, long millisUntilFinished) {
        if (resetView) {
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText(getString(R.string.get_verification_code));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        } else {
            sendCodeButton.setTextColor(getResources().getColor(R.color.text_edit_weaken_color));
            sendCodeButton.setBackgroundResource(R.drawable.round_div_div_bg);
            // Seconds are floored and padded to two digits: 9500 ms gives 9 and shows 09s, while
            // 65000 ms shows 65s.
            long second = millisUntilFinished / 1000;
            if (second < 10) {
                sendCodeButton.setText("0" + second + "s");
            } else {
                sendCodeButton.setText(second + "s");
            }
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String mobile) {
        LoadingDialogUtil.showLoading(this);
        // The number, the fixed "1" and unionId are passed positionally to sendMsg; unionId may be
        // null here.
        Object[] params = {mobile, "1", unionId};
        ApiClient.request(ApiConstants.USER_API, "sendMsg", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable tr) {
                // Cancelling the countdown on a network failure re-enables the button so the user
                // can request again at once.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(RegisterActivity.this, tr);
            }

            @Override
            public void onSuccess(String content, Object[] requestParams) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(content, BaseBean.class);
                    // A zero error field means success; the code in user_code is kept for the
                    // comparison in widgetClick.
                    if (CommonUtils.isZero(bean.error)) {
                        serverCode = JsonUtils2.getString(content, "user_code");
                        // Only the first six characters are kept: a reply of 12345678 becomes
                        // 123456, while shorter or empty values stay as they are.
                        if (!TextUtils.isEmpty(serverCode) && serverCode.length() >= 6) {
                            serverCode = serverCode.substring(0, 6);
                        }
                    } else {
                        cancelCountDown();
                        CommonUtils.handleErrorCode(RegisterActivity.this, bean.error, bean.err_msg);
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
     * 取消验证码倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            // onFinish is called by hand to reset the button at once, because cancel alone stops
            // the ticks without calling onFinish and would leave the button disabled.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    private void doRegister(final HashMap<String, String> params) {
        LoadingDialogUtil.showLoading(this);
        // The whole map goes to registerForWap as the single positional parameter.
        Object[] requestParams = {params};
        ApiClient.request(ApiConstants.USER_API, "registerForWap", requestParams, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable tr) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(RegisterActivity.this, tr);
            }

            @Override
            public void onSuccess(String content, Object[] requestParams) {
                // The countdown is cancelled on every reply, so after a rejected registration the
                // user can request a fresh code straight away.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(content, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        String token = JsonUtils2.getString(content, "token");
                        // The token is saved before the screen closes, so the caller receiving
                        // RESULT_OK can read it from PreferenceStore.
                        PreferenceStore.setUserToken(token);
                        // The analytics call is made only when the map carries a phone number,
                        // which widgetClick always puts in.
                        if (params.containsKey("tel")) {
                            String phone = params.get("tel");
                            AnalyticsUtil.registerUser(phone);
                        }
                        RegisterActivity.this.setResult(RESULT_OK);
                        RegisterActivity.this.finish();
                    } else {
                        CommonUtils.handleErrorCode(RegisterActivity.this, bean.error, bean.err_msg);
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
     * 动态申请权限
     */
    private void requestScanPermission() {
        // From API 23 dangerous permissions must be granted at runtime; below that they are
        // granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final PermissionRequest permissionRequest = new PermissionRequest(this);
            permissionRequest.request(ApiConstants.SCAN_PERMISSIONS, new PermissionCallbacks.PermissionCallback() {
                @Override
                public void onGranted() {
                    navigateForResult(CaptureActivity.class, 1);
                }

                @Override
                public void onNeverAskAgain(List<String> list) {
                    // Once the user has chosen never to be asked again, the system settings page
                    // for this app is the only place to grant it, which the right button opens.
                    final ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override public void onDone() {
                            // The package: URI makes the settings screen open on this app's
                            // details rather than on a list.
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onDenied(List<String> list) {
                    // A plain denial shows the same dialog as onNeverAskAgain, pointing to the
                    // settings page instead of asking again.
                    final ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override public void onDone() {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            navigateForResult(CaptureActivity.class, 1);
        }
    }
}
