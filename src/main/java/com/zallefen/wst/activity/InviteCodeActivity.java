/*
 * Lets the user type an invite code, or copy in one fetched from the invite service, and submit
 * it. prepareContext starts the fetch, which fills the reward text and the HTML remark and keeps
 * the code in inviteCode. That response writes to views, so initViews must have found them by the
 * time it arrives. Taps reveal the remark, copy the stored code into the input, submit the trimmed
 * input or close the screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class InviteCodeActivity extends BaseActivity {

    private TextView getCodeButton;
    private TextView inviteCodeText;
    private TextView rewardText;
    private EditText inviteCodeInput;
    private TextView confirmButton;
    private ImageView backButton;
    /**
     * Code from the fetch; it is null until the fetch succeeds, so tapping the remark before then
     * leaves the input empty.
     */
    private String inviteCode;


    //获取邀请码
    private void loadInviteCode() {
        LoadingDialogUtil.showLoading(this);//加载dialog
        // Calls getInviteCode with no arguments; the loading dialog is dismissed before either
        // callback does anything else.
        ApiClient.request(ApiConstants.INVITE_URL, "getInviteCode", new Object[]{}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(InviteCodeActivity.this, throwable);
            }

            @Override
            public void onSuccess(String response, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);
                    // Error code zero means success; any other code is shown through the shared
                    // handler along with the server's message.
                    if (CommonUtils.isZero(bean.error)) {
                        // data is a nested JSON object read back as a string, and remark, reward
                        // and code are then read from that string.
                        String data = JsonUtils2.getString(response, "data");
                        String remark = JsonUtils2.getString(data, "remark");
                        String reward = JsonUtils2.getString(data, "reward");
                        inviteCode = JsonUtils2.getString(data, "code");
                        rewardText.setText(reward);
                        // remark holds HTML markup, so it is rendered through Html.fromHtml rather
                        // than set as plain text.
                        inviteCodeText.setText(Html.fromHtml(remark));
                    } else {
                        CommonUtils.handleErrorCode(InviteCodeActivity.this, bean.error, bean.err_msg);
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
     * On success, opens VIPRightsActivity with type 3, hands a LoginStateEvent with flag true to the
     * default EventBus, then closes this screen.
     */
    private void saveInviteCode(String code) {
        LoadingDialogUtil.showLoading(this);
        // Sends the submitted code as the only argument.
        ApiClient.request(ApiConstants.INVITE_URL, "saveInviteCode", new Object[]{code}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(InviteCodeActivity.this, throwable);
            }

            @Override
            public void onSuccess(String response, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        navigateTo(VIPRightsActivity.class, bundle);
                        LoginStateEvent flagBean = new LoginStateEvent();
                        flagBean.flag = true;
                        org.greenrobot.eventbus.EventBus.getDefault().post(flagBean);
                        // The screen closes only on success; after an error code it stays open
                        // with the input kept, so the user can try again.
                        finishWithAnimation(false);
                    } else {
                        CommonUtils.handleErrorCode(InviteCodeActivity.this, bean.error, bean.err_msg);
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

    @Override
    public void prepareContext(Context context) {
        // Starts the fetch as the screen is prepared; rewardText and inviteCodeText must already
        // be found when the response arrives.
        loadInviteCode();
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initData() {
        // This activity is the click listener for all four views; widgetClick below switches on
        // their ids.
        getCodeButton.setOnClickListener(this);
        inviteCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtnGetInviteCode:
                // Swaps the get-code button for the remark text so the fetched remark becomes
                // visible.
                getCodeButton.setVisibility(View.GONE);
                inviteCodeText.setVisibility(View.VISIBLE);
                break;
            case R.id.tvInviteCode:
                // Copies the fetched code into the input so it can be submitted unchanged.
                inviteCodeInput.setText(inviteCode);
                break;
            case R.id.tvBtnConfirm:
                // Whitespace-only input counts as empty: "  " trims to "", which shows the
                // please-write toast and sends no request.
                if (TextUtils.isEmpty(inviteCodeInput.getText().toString().trim())) {
                    showToast(getString(R.string.please_write_invite_code));
                    return;
                }
                saveInviteCode(inviteCodeInput.getText().toString().trim());
                break;
            case R.id.btnTitleLeft:
                // A plain finish, unlike the success path, which uses finishWithAnimation.
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        getCodeButton = findView(R.id.tvBtnGetInviteCode);
        inviteCodeText = findView(R.id.tvInviteCode);
        rewardText = findView(R.id.tvReward);
        inviteCodeInput = findView(R.id.etInviteCode);
        confirmButton = findView(R.id.tvBtnConfirm);
        backButton = findView(R.id.btnTitleLeft);
    }
}
