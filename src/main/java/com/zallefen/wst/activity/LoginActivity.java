/*
 * Drives a login screen with three routes in: phone plus password, phone plus SMS code, and WeChat
 * authorization. Password and code logins both go through loginRequest, which calls the user
 * service's loginForApp with a type flag ("0" for password, "1" for code). The WeChat route reads
 * the profile from the platform database and hands it to fetchAppToken. A successful login stores
 * the token in PreferenceStore, posts a LoginStateEvent on EventBus, sets RESULT_OK and finishes.
 * The SMS route shares state across calls: sending a code records the phone number and the
 * returned code, which code login later compares against the inputs, while a 120-second
 * CountDownTimer locks the send button.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.callback.ActionCallback;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.EmptyBean;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private ImageView wechatButton;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private CheckBox pwdShowCheck;
    private TextView loginPwdButton;

    private TextView loginCodeButton;
    private EditText codeEdit;
    private TextView sendCodeButton;

    private TextView goPwdButton;
    private TextView changePhoneButton;
    private View pwdLayout;

    private View codeLayout;
    private TextView goCodeButton;
    private TextView changePwdButton;
    /**
     * Created in prepareContext, started when a code is requested, and stopped by cancelCountDown
     * or onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * The number the last code was requested for, set from the input before its empty check; code
     * login requires the current input to equal it.
     */
    private String phone;
    /**
     * Code returned by sendMsg, cut to its first six characters when at least that long; null
     * until a send succeeds, so code login fails the comparison before then.
     */
    private String verificationCode;

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1023 is the request code used when launching registration and set-password screens; when
        // one of them returns RESULT_OK, login counts as done and RESULT_OK is passed on to this
        // screen's caller.
        if (resultCode == RESULT_OK && requestCode == 1023) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog shown by a still-pending request from outliving the
        // activity; cancelling the timer stops ticks from updating the button after destroy.
        LoadingDialogUtil.dismissLoading();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.login));
        // Registration opens with request code 1023, so a successful registration closes this
        // screen through onActivityResult.
        getTitleBar().addRightButton(getString(R.string.register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入注册界面
                navigateForResult(RegisterActivity.class, 1023);
            }
        });

        wechatButton = (ImageView) findView(R.id.ivBtnWeChat);

        phoneEdit = (EditText) findView(R.id.etPhone);
        passwordEdit = (EditText) findView(R.id.etPassword);
        pwdShowCheck = (CheckBox) findView(R.id.cbPwdShow);
        loginPwdButton = (TextView) findView(R.id.tvBtnLoginPwd);

        loginCodeButton = (TextView) findView(R.id.tvBtnLoginCode);
        codeEdit = (EditText) findView(R.id.etVerificationCode);
        sendCodeButton = (TextView) findView(R.id.tvBtnVerificationCode);
        goPwdButton = (TextView) findView(R.id.tvBtnGoPwd);
        changePhoneButton = (TextView) findView(R.id.tvBtnChangePhone);
        pwdLayout = findView(R.id.layoutPwd);

        codeLayout = findView(R.id.layoutCode);
        goCodeButton = (TextView) findView(R.id.tvBtnGoCode);
        changePwdButton = (TextView) findView(R.id.tvBtnChangePwd);
    }

    @Override
    public void prepareContext(Context context) {
        // Counts down 120 seconds in 1-second ticks; each tick disables the send button and shows
        // the remaining seconds, and the finish re-enables it.
        countDownTimer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownButton(false, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCountDownButton(true, 0);
            }
        };
    }

    @Override
    public void initData() {
        // Each listener targets the activity itself; the ids are dispatched in widgetClick.
        wechatButton.setOnClickListener(this);
        loginPwdButton.setOnClickListener(this);
        loginCodeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        goPwdButton.setOnClickListener(this);
        changePhoneButton.setOnClickListener(this);
        goCodeButton.setOnClickListener(this);
        changePwdButton.setOnClickListener(this);
        pwdShowCheck.setOnClickListener(this);

        pwdShowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                if (isChecked) {
                    //显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBtnWeChat:
                loginWithWeChat();
                break;

            case R.id.tvBtnLoginPwd:
                // Both fields are trimmed, and the phone is checked before the password, so only
                // one toast shows at a time.
                String loginCellphone = phoneEdit.getText().toString().trim();
                String loginCellpwd = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(loginCellphone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                } else if (TextUtils.isEmpty(loginCellpwd)) {
                    showToast(getString(R.string.please_input_passward));
                    return;
                } else {
                    // Type "0" marks a password login.
                    loginRequest(loginCellphone, loginCellpwd, "0");
                }
                break;
            case R.id.tvBtnLoginCode:
                String codePhone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(codePhone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                } else if (!codePhone.equals(phone)) {//手机号发生改变
                    showToast(getString(R.string.get_verification_code_again));
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.input_verification_code));
                    return;
                } else if (!code.equals(verificationCode)) {
                    showToast(getString(R.string.verification_code_error));
                    return;
                } else {
                    String type = "1";//验证码登录
                    loginRequest(phone, "", type);
                }
                break;
            case R.id.tvBtnGoPwd:
                // Switches from the code form to the password form; the phone field stays shared
                // between both.
                codeLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tvBtnChangePhone:
                showToast(getString(R.string.change_phone));
                break;
            case R.id.tvBtnGoCode:
                codeLayout.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
                break;
            case R.id.tvBtnChangePwd:
                navigateTo(SetLoginPwdActivity.class);
                break;
            case R.id.tvBtnVerificationCode:
                // Saved before the empty check, so an empty input also clears the number that code
                // login compares against.
                phone = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                } else {
                    // The timer starts before the request so the button locks at once; if the
                    // request fails, cancelCountDown restores it.
                    countDownTimer.start();
                    sendVerificationCode(phone);
                }
                break;

        }
    }

    private void loginWithWeChat() {
        // The loading dialog stays up through authorization and the token request; each exit path
        // below dismisses it, and the success path leaves that to fetchAppToken.
        LoadingDialogUtil.showLoading(LoginActivity.this, true);
        ShareUtil.authorize(Wechat.NAME, new ActionCallback() {
            @Override
            public void onSuccess(final Object obj) {
                final String unionid;
                // A null result or one that is not a Platform shows the authorization-failure
                // toast; an empty unionid only closes the dialog, with no message.
                if (obj == null) {
                    showToast(getString(R.string.impower_fail));
                    LoadingDialogUtil.dismissLoading();
                    return;
                }
                if (obj instanceof Platform) {
                    final Platform platform = (Platform) obj;

                    // The unionid is required; without it no token request is made.
                    unionid = platform.getDb().get("unionid");

                    if (!TextUtils.isEmpty(unionid)) {
                        final String city = platform.getDb().get("city");
                        final String province = platform.getDb().get("province");
                        final String country = platform.getDb().get("country");
                        final String address = platform.getDb().get("address");

                        //获取用户资料
                        PlatformDb platDB = ((Platform) obj).getDb();//获取数据库
                        String openid = platDB.getUserId();
                        String headimgurl = platDB.getUserIcon();
                        String nickname = platDB.getUserName();
                        String sex = platDB.getUserGender();


                        String name = platform.getName();

                        if (SinaWeibo.NAME.equals(name)) {

                        } else if (Wechat.NAME.equals(name)) {

                        }

                        // Maps the platform gender "m" to "1" and "f" to "0"; any other value is
                        // sent unchanged.
                        if ("m".equals(sex)) {
                            sex = "1";
                        } else if ("f".equals(sex)) {
                            sex = "0";
                        }

                        // Every profile field is sent as read, even when the platform database
                        // holds no value for it.
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("openid", openid);
                        params.put("city", city);
                        params.put("country", country);
                        params.put("nickname", nickname);
                        params.put("address", address);
                        params.put("headimgurl", headimgurl);
                        params.put("unionid", unionid);
                        params.put("sex", sex);
                        params.put("province", province);

                        // The loading dialog is still showing here; fetchAppToken dismisses it
                        // when its request returns.
                        fetchAppToken(params);
                    } else {
                        LoadingDialogUtil.dismissLoading();
                    }
                } else {
                    showToast(getString(R.string.impower_fail));
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onCancel() {
                // Dismissal is posted with runOnUiThread so it runs on the UI thread, whatever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }

            @Override
            public void onError(int errCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        });
    }


    private void loginRequest(String phone, String pass, String type) {
        // Arguments go to loginForApp in the order phone, password, type.
        LoadingDialogUtil.showLoading(LoginActivity.this);
        ApiClient.request(ApiConstants.USER_SERVICE, "loginForApp", new Object[]{phone, pass, type}, new ApiClient.ApiCallback() {
            @Override
            public void onError(String s, Throwable throwable) {
                // Both outcomes call cancelCountDown, so the send-code button is enabled again
                // after any login attempt.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(LoginActivity.this, throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(s, BaseBean.class);
                    // An error value of zero means success; the token and isStore field are then
                    // read from the raw response.
                    if (CommonUtils.isZero(baseBean.error)) {
                        int isStore;

                        PreferenceStore.setUserToken(JsonUtils2.getField(s, "token"));

                        // This runs after the token is saved; a missing or non-numeric value
                        // throws NumberFormatException, which the final catch only prints,
                        // skipping the event and finish below.
                        isStore = Integer.valueOf(JsonUtils2.getField(s, "isStore"));

                        // When isStore is 1, an EmptyBean is posted and SetCodeActivity opens;
                        // execution still continues to finish this screen.
                        if (isStore == 1) {
                            EmptyBean bean = new EmptyBean();
                            EventBus.getDefault().post(bean);
                            navigateTo(SetCodeActivity.class);
                        }

                        LoginStateEvent flag = new LoginStateEvent();
                        flag.flag = true;
                        EventBus.getDefault().post(flag);

                        setResult(RESULT_OK);
                        finish();
                    } else if (baseBean.error == 2001) {
                        //提示信息并跳转到注册界面
                        showToast(baseBean.err_msg);

                        navigateForResult(RegisterActivity.class, 1023);
                    } else {
                        CommonUtils.handleErrorCode(LoginActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    // Unparseable responses show a toast; any other exception is only printed,
                    // leaving the screen as it is.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendVerificationCode(String phone) {
        LoadingDialogUtil.showLoading(LoginActivity.this);
        // Sends the phone with an empty second argument to sendMsg; the response's user_code field
        // holds the code that code login compares against.
        ApiClient.request(ApiConstants.USER_SERVICE, "sendMsg", new Object[]{phone, ""}, new ApiClient.ApiCallback() {
            @Override
            public void onError(String s, Throwable throwable) {
                // A failed send restores the button at once instead of leaving the user to wait
                // out the 120 seconds.
                cancelCountDown();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(LoginActivity.this, throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(s, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        verificationCode = JsonUtils2.getField(s, "user_code");

                        // For example "12345678" becomes "123456"; a code shorter than six
                        // characters is kept as returned.
                        if (!TextUtils.isEmpty(verificationCode) && verificationCode.length() >= 6) {
                            verificationCode = verificationCode.substring(0, 6);
                        }
                    } else {
                        // A rejected send also unlocks the button before the error is handled.
                        cancelCountDown();
                        CommonUtils.handleErrorCode(LoginActivity.this, baseBean.error, baseBean.err_msg);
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

    protected void updateCountDownButton(boolean isFinish, long remainTime) {
        if (isFinish) {//结束运行
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText(getString(R.string.get_verification_code));
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.round_theme2_theme2_bg);
        } else {
            sendCodeButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            // Integer division drops the fraction: 65400 ms gives "65s", and 7400 ms gives 7,
            // padded to "07s".
            long remainSeconds = remainTime / 1000;
            if (remainSeconds < 10) {
                sendCodeButton.setText("0" + remainSeconds + "s");
            } else {
                sendCodeButton.setText(remainSeconds + "s");
            }

            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.round_div_div_bg);
        }
    }

    //结束倒计时并恢复获取验证码按钮
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    private void fetchAppToken(final HashMap<String, String> params) {
        // The whole profile map goes to the third-login service as a single argument.
        ApiClient.request(ApiConstants.THIRD_LOGIN_SERVICE, "getAppToken", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onError(String s, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(LoginActivity.this, throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(s, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        String token = null;
                        String unionid = null;

                        //获取返回的状态
                        String action = JsonUtils2.getField(s, "action");
                        if (!TextUtils.isEmpty(action)) {
                            unionid = params.get("unionid");

                            // Both redirect branches pass the unionid under
                            // "extra_user_info_unionid" and launch with request code 1023, so
                            // completing either screen also finishes login through
                            // onActivityResult.
                            Bundle bundle = new Bundle();
                            switch (action) {
                                case "0":
                                    //hint
                                    showToast(getString(R.string.set_phone_and_passward));

                                    bundle.putString("extra_user_info_unionid", unionid);
                                    navigateForResult(RegisterActivity.class, bundle, 1023);
                                    break;
                                case "1":
                                    //hint
                                    showToast(getString(R.string.please_set_login_passward));

                                    bundle.putString("extra_user_info_unionid", unionid);
                                    navigateForResult(SetLoginPwdActivity.class, bundle, 1023);
                                    break;
                                default:
                                    // Here the action value is the token itself, stored and
                                    // announced the same way as in loginRequest.
                                    token = action;
                                    PreferenceStore.setUserToken(token);

                                    LoginStateEvent flag = new LoginStateEvent();
                                    flag.flag = true;
                                    EventBus.getDefault().post(flag);

                                    setResult(RESULT_OK);
                                    finish();
                                    break;
                            }

                        }


                    } else {
                        // A non-zero error shows nothing more here; CommonUtils handles the code
                        // and message.
                        CommonUtils.handleErrorCode(LoginActivity.this, baseBean.error, baseBean.err_msg);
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
