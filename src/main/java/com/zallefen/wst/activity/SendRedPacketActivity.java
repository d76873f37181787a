/*
 * Lets the user send a points red packet of one of two types: lucky, where the amount is the
 * total, or normal, where the amount is given per packet. Two text watchers parse the amount and
 * count fields into ints. After each change they recompute the total shown and turn the send
 * button on or off. Switching type converts the entered amount between a total and a per-packet
 * value. Sending posts amount, count and a type code. On success the inputs are cleared, RESULT_OK
 * is set, and if the reply carries share content, a share dialog is shown that closes the screen
 * once an item is shared.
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
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.RedPacketDialog;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 发 送 红 包
 */
public class SendRedPacketActivity extends BaseActivity {

    private TextView tvLuck;//拼手气红包标识
    private TextView tvCountType;//数量或金额标准提示文字
    private EditText etIntegra;//数量或金额输入框
    private EditText etNumber;//红包个数输入框
    private TextView tvType;//“拼手气红包”或“普通红包”提示文字
    private TextView tvChangeType;//“切换成XXX红包”提示文字
    private TextView tvSumNumber;//提示所要消费的总积分
    private TextView tvBtnSend;//“发送”按钮
    /**
     * 0 means empty or invalid input. It holds the total in lucky mode and the per-packet amount
     * in normal mode.
     */
    private int amount;//所输入的金额或积分
    private int count;//所输入的红包个数
    /**
     * Stored as the enum's ordinal and always compared through ordinal(). It starts as lucky,
     * which matches the initial texts.
     */
    private int redPacketType = RedPakcketType.LUCK.ordinal();//当前所选择的的红包类型
    private RedPacketDialog moreMenuDialog;//更多菜单弹窗
    /**
     * The order is fixed by prepareContext. showMoreMenu matches indices 0 to 2, and index 3
     * (cancel) matches no branch, so choosing it only closes the menu.
     */
    private String[] menuItems;//菜单数组

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // The dialog and its listener are built on first use only; later calls reuse the same
        // instance.
        if (moreMenuDialog == null) {
            moreMenuDialog = new RedPacketDialog(this, true);
            moreMenuDialog.setItems(Arrays.asList(menuItems));
            moreMenuDialog.setOnItemSelectedListener(new RedPacketDialog.OnRedPacketItemSelectedListener() {
                @Override
                public void onItemSelected(String item) {
                    Bundle params = new Bundle();
                    // Items are matched by their displayed text. Records type 1 lists sent points
                    // and type 2 lists received points.
                    if (menuItems[0].equals(item)) {
                        params.putInt("type", 1);
                        navigateTo(RedPacketRecordActivity.class, params);
                    } else if (menuItems[1].equals(item)) {
                        params.putInt("type", 2);
                        navigateTo(RedPacketRecordActivity.class, params);
                    } else if (menuItems[2].equals(item)) {
                        params.putString("extra_web_view_url", ApiConstants.INTEGRAL_INTRO_URL);
                        navigateTo(WebViewActivity.class, params);
                    }
                }
            });
        }
        if (!moreMenuDialog.isShowing()) {
            moreMenuDialog.show();
        }
    }

    private void sendRedPacket() {
        LoadingDialogUtil.showLoading(this);
        HashMap<String, String> data = new HashMap<>();
        // amount is sent exactly as entered, not as the product shown in tvSumNumber; the type
        // code goes along with it.
        data.put("amount", String.valueOf(amount));
        data.put("count", String.valueOf(count));
        if (redPacketType == RedPakcketType.LUCK.ordinal()) {
            data.put("type", "1");
        } else if (redPacketType == RedPakcketType.NORMAL.ordinal()) {
            data.put("type", "2");
        }
        Object[] args = {data};
        ApiClient.request(ApiConstants.RED_PACKET_SERVICE, "sendRedPacket", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SendRedPacketActivity.this, e);
            }

            @Override
            public void onSuccess(String data, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.fromJson(data, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        // Clearing the fields fires both text watchers, which set amount and count
                        // to 0 and disable the send button.
                        etIntegra.getText().clear();
                        etNumber.getText().clear();
                        setResult(RESULT_OK);
                        // shareContent is a nested JSON string inside the reply. The share dialog
                        // appears only when it is present, and sharing any item closes this
                        // screen.
                        String shareContent = JsonUtils2.getJsonString(data, "shareContent");
                        if (!TextUtils.isEmpty(shareContent)) {
                            ShareBean shareBean = JsonUtils2.fromJson(shareContent, ShareBean.class);
                            ShareDialog2 dialog = new ShareDialog2(SendRedPacketActivity.this, shareBean);
                            dialog.setOnShareListener(new ShareDialog2.OnShareListener() {
                                @Override
                                public void onShare(ShareDialog2.ShareItem item) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        CommonUtils.handleErrorCode(SendRedPacketActivity.this, baseBean.error, baseBean.err_msg);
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

    private void updateSendButton() {
        // Both values must be positive. For example, amount 10 with count 0 keeps the button
        // disabled.
        if (amount > 0 && count > 0) {
            enableSendButton();
        } else {
            disableSendButton();
        }
    }

    /**
     * Lucky mode shows the amount itself, while normal mode shows amount times count. BigInteger
     * keeps the product from overflowing int: 100000 × 100000 = 10000000000 would not fit.
     */
    private void updateSumView() {
        if (redPacketType == RedPakcketType.LUCK.ordinal()) {
            tvSumNumber.setText(String.valueOf(amount));
        } else if (redPacketType == RedPakcketType.NORMAL.ordinal()) {
            BigInteger signMount = new BigInteger(String.valueOf(amount));
            BigInteger sumMount = signMount.multiply(new BigInteger(String.valueOf(count)));
            tvSumNumber.setText(sumMount.toString());
        }
    }

    /**
     * 允许点击发送按钮
     */
    public void enableSendButton() {
        // Attaching the click listener is what enables sending. disableSendButton removes it, so
        // taps on the greyed button do nothing.
        tvBtnSend.setOnClickListener(this);
        tvBtnSend.setTextColor(getResources().getColor(R.color.white));
        tvBtnSend.setBackgroundResource(R.drawable.rectangle_theme_theme_5);
    }

    /**
     * 禁止点击发送按钮
     */
    public void disableSendButton() {
        tvBtnSend.setOnClickListener(null);
        tvBtnSend.setTextColor(getResources().getColor(R.color.text_weaken_color));
        tvBtnSend.setBackgroundResource(R.drawable.rectangle_edit_weak_5);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvChangeType:
                // Switching from lucky to normal turns the total into a per-packet amount using
                // integer division. For amount 10 and count 3, 10 / 3 = 3, so the sum shows 9 and
                // the field is set to "3". That set fires the watcher, which sets amount to 3 and
                // recomputes 3 × 3 = 9. If amount is less than count, for example 2 and 5, the
                // field becomes "0" and the watcher treats it as 0.
                if (redPacketType == RedPakcketType.LUCK.ordinal()) {
                    redPacketType = RedPakcketType.NORMAL.ordinal();
                    tvLuck.setVisibility(View.GONE);
                    tvCountType.setText(getString(R.string.every_count));
                    tvType.setText(getString(R.string.current_redpacket_normal));
                    tvChangeType.setText(getString(R.string.change_to_luck_redpacket));
                    if (count > 0 && amount > 0) {
                        if (amount % count != 0) {
                            tvSumNumber.setText(String.valueOf((amount / count) * count));
                        }
                        etIntegra.setText(String.valueOf(amount / count));
                    } else {
                        updateSumView();
                    }
                } else if (redPacketType == RedPakcketType.NORMAL.ordinal()) {
                    // Switching from normal to lucky turns the per-packet amount back into a
                    // total. For amount 3 and count 3, "9" is written to the field, and the
                    // watcher then sets amount to 9.
                    redPacketType = RedPakcketType.LUCK.ordinal();
                    tvLuck.setVisibility(View.VISIBLE);
                    tvCountType.setText(getString(R.string.integra_count));
                    tvType.setText(getString(R.string.current_redpacket_luck));
                    tvChangeType.setText(getString(R.string.change_to_normal_redpacket));
                    if (count > 0) {
                        BigInteger signMount = new BigInteger(String.valueOf(amount));
                        BigInteger sumMount = signMount.multiply(new BigInteger(String.valueOf(count)));
                        etIntegra.setText(sumMount.toString());
                    } else {
                        updateSumView();
                    }
                }
                break;
            case R.id.tvBtnSend:
                // In lucky mode the total must be at least the number of packets. For example, 5
                // points split into 6 packets is rejected before any request is sent.
                if (redPacketType == RedPakcketType.LUCK.ordinal()) {
                    if (count > amount) {
                        showToast(getString(R.string.redpacket_account_must_more_than_count));
                        return;
                    }
                }
                sendRedPacket();
                break;
        }
    }

    @Override
    public void initData() {
        tvChangeType.setOnClickListener(this);
        updateSendButton();
        etIntegra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = etIntegra.getText().toString().trim();
                // Text starting with "0", such as "0" or "05", counts as 0. Digits too large for
                // an int throw NumberFormatException and also give 0.
                if (!TextUtils.isEmpty(str) && !str.startsWith("0")) {
                    try {
                        amount = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                } else {
                    amount = 0;
                }
                updateSumView();
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = etNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(str) && !str.startsWith("0")) {
                    try {
                        // The field needs the SendRedPacketActivity.this qualifier because
                        // onTextChanged's parameter is also named count and hides it.
                        SendRedPacketActivity.this.count = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        SendRedPacketActivity.this.count = 0;
                    }
                } else {
                    SendRedPacketActivity.this.count = 0;
                }
                updateSumView();
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // Lets the content leave room for the white status bar set just below.
        contentContainer.setFitsSystemWindows(true);
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        getTitleBar().setTitle(getString(R.string.send_redpakcet), getResources().getColor(R.color.text_main_color));
        getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
        getTitleBar().setLeftButton(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().setRightButton(R.mipmap.icon_show_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        tvLuck = (TextView) findView(R.id.tvLuck);
        tvCountType = (TextView) findView(R.id.tvCountType);
        etIntegra = (EditText) findView(R.id.etIntegra);
        etNumber = (EditText) findView(R.id.etNumber);
        tvType = (TextView) findView(R.id.tvType);
        tvChangeType = (TextView) findView(R.id.tvChangeType);
        tvSumNumber = (TextView) findView(R.id.tvSumNumber);
        tvBtnSend = (TextView) findView(R.id.tvBtnSend);
    }

    @Override
    public void prepareContext(Context context) {
        // 初始化菜单弹窗选项
        menuItems = new String[]{getString(R.string.sended_integra), getString(R.string.received_integra), getString(R.string.integra_introducetion), getString(R.string.cancel)};
        // 获取用户当前积分
        UserData userData = PreferenceStore.getUserData();
        if (userData != null) {
            userData.getIntegral();
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_redpacket;
    }

    /**
     * Used only through ordinal(): LUCK is sent as type "1" and NORMAL as type "2".
     */
    public enum RedPakcketType {
        LUCK,
        NORMAL,
    }
}
