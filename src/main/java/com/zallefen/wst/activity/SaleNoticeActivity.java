/*
 * Lets the user subscribe to a price-drop notice for one goods item, change it, or cancel it.
 * prepareContext first asks the server for an existing subscription; when one exists, the wished
 * price and SMS switch are filled in and its id is kept in subscribeId. The text watcher keeps the
 * wished price to at most two decimals with no stray leading zero, widgetClick checks it against
 * the current price, and subscribeGoods sends a new, updated or cancelled subscription. A
 * successful cancel returns RESULT_OK, and both success paths close the screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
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
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.SlideSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * 降价通知
 */
public class SaleNoticeActivity extends BaseActivity {

    private PriceTextView currentPriceView;
    private EditText hopePriceInput;
    private SlideSwitch smsSwitch;
    private TextView mobileView;
    private TextView confirmButton, cancelButton;

    /**
     * Goods passed in under "extra_goods"; when it or its id is null or empty, neither request is
     * sent.
     */
    private GoodsData goods;
    /**
     * Id of the existing subscription; once set, updates and cancels are keyed by it instead of by
     * the goods id.
     */
    private String subscribeId;
    /**
     * Set by loadSubscribeInfo: true when the server returned an existing subscription.
     */
    private boolean subscribed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sale_notice;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            goods = (GoodsData) bundle.getSerializable("extra_goods");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.sale_notice));
        currentPriceView = findView(R.id.tvCurrentPrice);
        hopePriceInput = findView(R.id.etHopePrice);
        smsSwitch = findView(R.id.slideSwitch);
        mobileView = findView(R.id.tvMobile);
        confirmButton = findView(R.id.tvBtnSure);
        cancelButton = findView(R.id.tvCancel);

        // The phone number line shows only while the SMS notice is on.
        smsSwitch.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (isChecked) {
                    mobileView.setVisibility(View.VISIBLE);
                } else {
                    mobileView.setVisibility(View.GONE);
                }
            }
        });
        hopePriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the point. Example: "12.345" has three digits
                // after the point at index 2, so it is cut to "12.34" and the cursor moved to the
                // end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        hopePriceInput.setText(s);
                        hopePriceInput.setSelection(s.length());
                    }
                }

                // A lone point becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    hopePriceInput.setText(s);
                    hopePriceInput.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" is kept. Each setText runs this watcher again on the corrected text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        hopePriceInput.setText(s.subSequence(0, 1));
                        hopePriceInput.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        // Starts the subscription lookup, then shows the current price and the user's masked phone
        // number.
        loadSubscribeInfo();

        if (goods != null) {
            currentPriceView.setPrice(goods.getShopPrice());
        }

        UserData userData = PreferenceStore.getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getMobile())) {
            String mobile = userData.getMobile();
            // Characters 3 to 6 are replaced, keeping the first three and last four of an 11-digit
            // number: "12345678901" becomes "123****8901". Numbers of 7 or fewer characters leave
            // the view unchanged.
            if (mobile.length() > 7) {
                StringBuilder builder = new StringBuilder(mobile);
                builder.replace(3, 7, "****");
                mobileView.setText(builder);
            }
        }
    }

    private void loadSubscribeInfo() {
        if (goods == null || TextUtils.isEmpty(goods.getId())) {
            return;
        }

        LoadingDialogUtil.showLoading(this);

        Map<String, String> js = new HashMap<>();
        // The same type value "2" is sent here and in subscribeGoods.
        js.put("type", "2");
        js.put("goodsId", goods.getId());

        Object[] params = {js};
        ApiClient.request(ApiConstants.GOODS_SERVICE, "getSubscribeInfo", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SaleNoticeActivity.this, e);
            }

            @Override
            public void onSuccess(String responseInfo, Object[] result) {
                LoadingDialogUtil.dismissLoading();

                try {
                    BaseBean data = JsonUtils2.parseObject(responseInfo, BaseBean.class);
                    if (data != null) {
                        if (CommonUtils.isZero(data.error)) {
                            // A non-empty data field means a subscription exists; an empty one
                            // means none, and the cancel button is hidden.
                            String resultData = JsonUtils2.getString(responseInfo, "data");

                            if (!TextUtils.isEmpty(resultData)) {
                                subscribed = true;
                                cancelButton.setVisibility(View.VISIBLE);
                                String isSms = JsonUtils2.getString(resultData, "sendSms");
                                subscribeId = JsonUtils2.getString(resultData, "id");
                                String hopePrice = JsonUtils2.getString(resultData, "price");

                                if (!TextUtils.isEmpty(hopePrice)) {
                                    hopePriceInput.setText(hopePrice);
                                }
                                // A sendSms of 1 turns the switch on, and the phone line is also
                                // shown directly.
                                if (!TextUtils.isEmpty(isSms) && Integer.valueOf(isSms) == 1) {
                                    smsSwitch.setChecked(true);
                                    mobileView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                subscribed = false;
                                cancelButton.setVisibility(View.GONE);
                            }
                        } else {
                            CommonUtils.handleErrorCode(SaleNoticeActivity.this, data.error, data.err_msg);
                        }
                    }
                } catch (Exception e) {
                    // Only JSON parse errors are shown to the user; any other exception is only
                    // printed.
                    if (e instanceof JSONException) {
                        showToast(getString(R.string.data_error));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnSure:
                String hopePrice = hopePriceInput.getText().toString().trim();
                // Checks run in order: not empty, not zero, then strictly below the shop price.
                // Example: "0.00" is refused as zero, and 99 against a shop price of 99 is refused
                // because it is not lower.
                if (TextUtils.isEmpty(hopePrice)) {
                    showToast(getString(R.string.please_input_hope_price));
                    return;
                }

                if (Double.valueOf(hopePrice) == 0) {
                    showToast(getString(R.string.hope_price_can_not_be_zero));
                    return;
                }

                // The comparison is skipped when the goods or its shop price is null or empty.
                if (goods != null && !TextUtils.isEmpty(goods.getShopPrice())) {
                    if (Double.valueOf(hopePrice) >= Double.valueOf(goods.getShopPrice())) {
                        showToast(getString(R.string.hope_price_must_lower_than_current_price));
                        return;
                    }
                }

                subscribeGoods(false);
                break;
            case R.id.tvCancel:
                // Cancelling asks for confirmation first; only the right button goes on to send
                // the cancel request.
                ConfirmDialog dialog = new ConfirmDialog(this);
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
                        subscribeGoods(true);
                    }
                });
                dialog.show();
                break;
        }
    }

    private void subscribeGoods(final boolean isCancel) {
        if (goods == null || TextUtils.isEmpty(goods.getId())) {
            return;
        }

        LoadingDialogUtil.showLoading(this, true);

        Map<String, String> js = new HashMap<>();
        js.put("type", "2");
        // A new subscription is keyed by goods id; an existing one, known from loadSubscribeInfo,
        // is keyed by its subscription id.
        if (TextUtils.isEmpty(subscribeId)) {
            js.put("goodsId", goods.getId());
        } else {
            js.put("id", subscribeId);
        }
        // The switch state is sent as 1 or 0, and the price as typed after trimming.
        js.put("sendSms", String.valueOf(smsSwitch.isChecked() ? 1 : 0));
        js.put("price", hopePriceInput.getText().toString().trim());

        if (isCancel) {// 取消订阅
            js.put("isDelete", "1");
        }

        Object[] params = {js};
        ApiClient.request(ApiConstants.GOODS_SERVICE, "subscribeGoods", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SaleNoticeActivity.this, e);
            }

            @Override
            public void onSuccess(String responseInfo, Object[] result) {
                // The loading dialog closes before parsing, so it also closes when the reply
                // cannot be parsed.
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean data = JsonUtils2.parseObject(responseInfo, BaseBean.class);
                    if (data != null) {
                        if (CommonUtils.isZero(data.error)) {
                            // Only a cancel sets RESULT_OK, so the caller can tell a removed
                            // subscription from a saved one; both branches then finish the screen.
                            if (isCancel) {
                                showToast(getString(R.string.cancel_subscribe_success));
                                setResult(RESULT_OK);
                            } else {
                                showToast(getString(R.string.toast_subscribe_sale_notice_success));
                            }
                            finish();
                        } else {
                            CommonUtils.handleErrorCode(SaleNoticeActivity.this, data.error, data.err_msg);
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof JSONException) {
                        showToast(getString(R.string.data_error));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

}
