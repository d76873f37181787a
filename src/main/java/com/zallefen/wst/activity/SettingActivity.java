/*
 * Shows the settings menu, opens a screen for each row, and handles logout after a confirm dialog.
 * The phone row opens SetPhoneActivity when no mobile number is stored, and CheckPhoneActivity
 * otherwise. Logout sends the stored push token to the user service's "Logout" call. On success it
 * clears local data through PreferenceStore.logout and opens LoginActivity. It then posts a
 * LogoutEvent with flag true, and closes this screen without an animation.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.LogoutEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    private View personalDataLayout;
    private View phoneLayout;
    private View payPasswordLayout;
    private View loginPasswordLayout;
    private View aboutLayout;
    private TextView logoutButton;
    private TextView versionText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.setting));
        personalDataLayout = findView(R.id.layoutPersonalData);
        phoneLayout = findView(R.id.layoutPhone);
        payPasswordLayout = findView(R.id.layoutPayPassword);
        loginPasswordLayout = findView(R.id.layoutLoginPassword);
        aboutLayout = findView(R.id.layoutAbout);
        logoutButton = (TextView) findView(R.id.tvBtnLogout);
        versionText = (TextView) findView(R.id.tvVersion);

    }


    @Override
    public void initData() {
        personalDataLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);
        loginPasswordLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle b) {
    }

    @Override
    public void prepareContext(Context cxt) {

        UserData userData = PreferenceStore.getUserData();
        InitBean initBean = PreferenceStore.getInitBean();
        if(userData == null){
            userData = new UserData();
        }
        if(initBean == null) {
            initBean = new InitBean();
        }
        // The version label is the app's version name with a "V" prefix.
        versionText.setText("V" + CommonUtils.getAppVersionName());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPersonalData:  // 个人信息
                navigateTo(PersonalDataActivity.class);
                break;
            case R.id.layoutPhone:// 修改或设置手机号码

                UserData userData = PreferenceStore.getUserData();
                // With no stored user data or an empty mobile, the user sets a number directly;
                // otherwise the current number is verified first on CheckPhoneActivity.
                if (userData == null || TextUtils.isEmpty(userData.getMobile())) {
                    navigateTo(SetPhoneActivity.class);
                } else {
                    navigateTo(CheckPhoneActivity.class);  // 验证手机号
                }

                break;
            case R.id.layoutPayPassword:  // 修改或设置支付密码
                navigateTo(SetPayPwdActivity.class);
                break;
            case R.id.layoutLoginPassword:// 登录密码修改
                navigateTo(SetLoginPwdActivity.class);
                break;
            case R.id.layoutAbout: // 关于
                navigateTo(AboutActivity.class);
                break;
            case R.id.tvBtnLogout: // 退出登录
                // The left button only closes the dialog, and the right button starts the logout
                // request.
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(getString(R.string.sure_exit));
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
                        logout();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * 用户退出登录
     */
    private void logout() {
        // The stored push token is the only argument the Logout call receives.
        Object[] params = new Object[]{PreferenceStore.getAliPushToken()};
        ApiClient.request(ApiConstants.USER_SERVICE, "Logout", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, Object[] params) {
                try {
                    BaseBean bean = JsonUtils2.parseObject(result, BaseBean.class);
                    // A null bean means the reply could not be read, and it gets the not-JSON
                    // toast; a non-zero error goes to the shared error handler.
                    if (bean != null && CommonUtils.isZero(bean.error)) {
                        // Local user data is cleared only after the server confirms the logout, so
                        // a failed request leaves the user signed in on the device.
                        PreferenceStore.logout();

                        navigateTo(LoginActivity.class);
                        LogoutEvent fg = new LogoutEvent();
                        fg.flag = true;
                        EventBus.getDefault().post(fg);
                        finish();
                        // Passing 0 for both animations makes this screen close with no
                        // transition.
                        overridePendingTransition(0, 0);
                    } else if (bean != null) {
                        CommonUtils.handleErrorCode(SettingActivity.this, bean.error, bean.err_msg);
                    } else {
                        showToast(getString(R.string.not_json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err, Throwable e) {
                // On a network failure no local state is changed; the shared handler only reports
                // the error.
                CommonUtils.handleRequestError(SettingActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class; this screen reacts to no result itself.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
