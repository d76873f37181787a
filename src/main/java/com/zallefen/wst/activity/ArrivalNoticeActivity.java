/*
 * Lets the user subscribe to an arrival notice for one goods item, passed in as the "extra_goods"
 * extra, and choose whether an SMS is also sent. prepareContext asks the server through
 * getSubscribeInfo whether a subscription already exists. That reply sets subscribed, subscribeId,
 * the switch, and the button's text and colour. While unsubscribed, the switch only shows or hides
 * the masked phone number, and its state is sent once by subscribeGoods. While subscribed, the
 * switch and the button go through updateSubscribe, which needs subscribeId from that earlier
 * reply, and the switch only changes after the server confirms.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.view.SlideSwitch;

import java.util.HashMap;
import java.util.Map;

public class ArrivalNoticeActivity extends BaseActivity {
    private SimpleDraweeView goodsImage;
    private SlideSwitch smsSwitch;
    private View mobileLayout;
    private TextView mobileText;
    private TextView noticeButton;
    /**
     * Read from the "extra_goods" extra; without it or without an id, no request is sent and no
     * image is shown.
     */
    private GoodsData goodsData;
    private boolean subscribed;             // 是否已经订阅
    /**
     * Id of the existing subscription, filled from the getSubscribeInfo reply; updateSubscribe
     * does nothing while it is empty.
     */
    private String subscribeId;

    @Override
    public void widgetClick(View v) {
        // Only the notice button is handled here; subscribed chooses between cancelling after a
        // confirmation and sending a new subscription.
        if (v.getId() == R.id.tvBtnNotice) {
            if (subscribed) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(getString(R.string.do_you_cancel_arrival_subscribe));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                        // Type 1 sends isDelete=1 instead of sendSms, which cancels the
                        // subscription.
                        updateSubscribe(1);
                    }
                });
                dialog.show();
            } else {
                subscribeGoods();
            }
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            this.goodsData = (GoodsData) bundle.getSerializable("extra_goods");
        }
    }

    @Override
    public void initData() {
        this.noticeButton.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle bundle, View rootView) {
        showTitle(getString(R.string.arrival_notice));
        goodsImage = (SimpleDraweeView) findView(R.id.ivImg);
        smsSwitch = (SlideSwitch) findView(R.id.slideSwitch);
        mobileLayout = findView(R.id.layoutMobile);
        mobileText = (TextView) findView(R.id.tvMobile);
        noticeButton = (TextView) findView(R.id.tvBtnNotice);

        smsSwitch.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean on) {
                // Once subscribed, a switch flip becomes a server request rather than a local
                // setting.
                if (subscribed) {
                    smsSwitch.setChecked(!on);          // 先恢复原来的状态，请求成功后再切换
                    // After the revert, checked means SMS was on and the user is turning it off,
                    // so a confirmation comes first; turning it on is sent straight away.
                    if (smsSwitch.isChecked()) {
                        final ConfirmDialog dialog = new ConfirmDialog(ArrivalNoticeActivity.this);
                        dialog.setContent(getString(R.string.do_you_close_message_notice));
                        dialog.setLeftText(getString(R.string.cancel));
                        dialog.setRightText(getString(R.string.sure));
                        dialog.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog.dismiss();
                                updateSubscribe(0);
                            }
                        });
                        dialog.show();
                    } else {
                        updateSubscribe(0);
                    }
                } else {
                    // Before subscribing, the switch is only local state; subscribeGoods reads it
                    // later, and here it just shows the phone row when on.
                    if (on) {
                        mobileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mobileLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_arrival_notice;
    }

    @Override
    public void prepareContext(Context context) {
        // The status request starts before the image and phone text are filled; its reply arrives
        // later on the callback and sets the switch and button.
        loadSubscribeInfo();
        if (this.goodsData != null && !CollectionUtils.isEmpty(goodsData.getImgs())) {
            ImageLoader.getInstance(this).displayImage(this.goodsImage, goodsData.getImgs().get(0));
        }

        UserData user = PreferenceStore.getUserData();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            String myMobile = user.getMobile();
            // Characters at index 3 to 6 are masked, e.g. 12345678901 becomes 123****8901; numbers
            // of 7 characters or fewer leave mobileText as the layout set it.
            if (myMobile.length() > 7) {
                StringBuilder sb = new StringBuilder(myMobile);
                sb.replace(3, 7, "****");
                mobileText.setText(sb);
            }
        }
    }

    private void subscribeGoods() {
        // With no goods id there is nothing to subscribe to, so not even the loading dialog is
        // shown.
        if (this.goodsData == null || TextUtils.isEmpty(goodsData.getId())) {
            return;
        }

        LoadingDialogUtil.showLoading(this, true);

        Map<String, String> param = new HashMap<>();

        param.put("type", "1");
        param.put("goodsId", this.goodsData.getId());
        // The switch state at the moment of the tap decides the SMS flag, 1 for on and 0 for off.
        param.put("sendSms", String.valueOf(smsSwitch.isChecked() ? 1 : 0));

        ApiClient.request(ApiConstants.SUBSCRIBE_URL, "subscribeGoods",
                new Object[]{param},
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String responseString, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(responseString, BaseBean.class);
                            // A null parse result leaves the screen unchanged, with the loading
                            // dialog already dismissed.
                            if(baseBean != null) {
                                if (CommonUtils.isZero(baseBean.error)) {
                                    showToast(getString(R.string.setting_success));
                                    finish();
                                } else {
                                    CommonUtils.handleErrorCode(ArrivalNoticeActivity.this, baseBean.error, baseBean.err_msg);
                                }
                            }
                        } catch (Exception e) {
                            // Only JSON errors are shown to the user; any other exception thrown
                            // in this block is only printed.
                            if (e instanceof JSONException) {
                                showToast(getString(R.string.data_error));
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(ArrivalNoticeActivity.this, throwable);
                    }
                });
    }

    /**
     * 改变订阅状态 1取消订阅，0，改变发送短信状态
     */
    private void updateSubscribe(final int type) {
        // Without a subscription id from loadSubscribeInfo there is nothing to update, so the call
        // is dropped silently.
        if (TextUtils.isEmpty(subscribeId)) return;

        LoadingDialogUtil.showLoading(this, true);

        Map<String, String> param = new HashMap<>();

        param.put("type", "1");
        param.put("id", this.subscribeId);
        if (type == 0) {
            // The listener reverted the switch before calling, so the inverse of its state is the
            // wanted value: checked (currently on) sends 0, unchecked sends 1.
            param.put("sendSms", String.valueOf(smsSwitch.isChecked() ? 0 : 1));
        } else {
            param.put("isDelete", String.valueOf(type)); // 1则取消订阅
        }

        ApiClient.request(ApiConstants.SUBSCRIBE_URL, "subscribeGoods",
                new Object[]{param},
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String responseString, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(responseString, BaseBean.class);
                            if(baseBean != null) {
                                if (CommonUtils.isZero(baseBean.error)) {
                                    // Cancelling returns RESULT_OK so the calling screen can tell
                                    // the subscription was removed.
                                    if (type == 1) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        showToast(getString(R.string.cancel_success));
                                    } else {
                                        // Applies the flip that the listener reverted, now that
                                        // the server accepted it, then matches the phone row and
                                        // toast to the new state.
                                        smsSwitch.setChecked(!smsSwitch.isChecked());
                                        if (smsSwitch.isChecked()) {
                                            showToast(getString(R.string.open_message_notice_success));
                                            mobileLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            showToast(getString(R.string.close_message_notice_success));
                                            mobileLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    CommonUtils.handleErrorCode(ArrivalNoticeActivity.this, baseBean.error, baseBean.err_msg);
                                }
                            }
                        } catch (Exception e) {
                            if (e instanceof JSONException) {
                                showToast(getString(R.string.data_error));
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(ArrivalNoticeActivity.this, throwable);
                    }
                });
    }

    private void loadSubscribeInfo() {
        if (this.goodsData == null || TextUtils.isEmpty(goodsData.getId())) {
            return;
        }
        LoadingDialogUtil.showLoading(this);

        Map<String, String> param = new HashMap<>();

        param.put("type", "1");
        param.put("goodsId", this.goodsData.getId());

        ApiClient.request(ApiConstants.SUBSCRIBE_URL, "getSubscribeInfo",
                new Object[]{param},
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String responseString, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(responseString, BaseBean.class);
                            if(baseBean != null) {
                                if (CommonUtils.isZero(baseBean.error)) {
                                    // An empty or missing data field means no subscription exists
                                    // for this goods item.
                                    String data = JsonUtils2.getValue(responseString, "data");
                                    if (!TextUtils.isEmpty(data)) {
                                        subscribed = true;
                                        String sendSms = JsonUtils2.getValue(data, "sendSms");
                                        subscribeId = JsonUtils2.getValue(data, "id");

                                        // The switch is only ever turned on here; other sendSms
                                        // values leave it as initialised, and a non-numeric value
                                        // makes Integer.valueOf throw into the catch below, which
                                        // only prints it.
                                        if (!TextUtils.isEmpty(sendSms) && Integer.valueOf(sendSms) == 1) {
                                            smsSwitch.setChecked(true);
                                            mobileLayout.setVisibility(View.VISIBLE);
                                        }
                                        // The button becomes a cancel button; widgetClick relies
                                        // on subscribed to route its next tap.
                                        noticeButton.setText(getString(R.string.cancel_subscribe));
                                        noticeButton.setBackgroundColor(getResources().getColor(R.color.text_secondary_color));
                                    } else {
                                        subscribed = false;
                                        noticeButton.setText(getString(R.string.arrival_notice_to_me));
                                        noticeButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
                                    }
                                } else {
                                    CommonUtils.handleErrorCode(ArrivalNoticeActivity.this, baseBean.error, baseBean.err_msg);
                                }
                            }
                        } catch (Exception e) {
                            if (e instanceof JSONException) {
                                showToast(getString(R.string.data_error));
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(ArrivalNoticeActivity.this, throwable);
                    }
                });
    }
}
