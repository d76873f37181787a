/*
 * Shows a withdrawal form, fills it from the server's stored account details and submits a
 * withdrawal request. Views are looked up in initViews, click listeners are attached in initData,
 * and prepareContext fills the phone number from local user data before it starts loadAccountInfo.
 * Clicking the bank label opens a BankDialog. Clicking confirm checks every field and passes a map
 * of strings to submitAccountInfo. Both requests go through ApiClient to ACCOUNT_SERVICE, and
 * their replies are parsed as AccountResult, where an error value of zero means success.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.AccountResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.BankDialog;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseActivity{

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    /**
     * The view fields stay null until initViews runs, so every other method needs initViews to
     * have run first.
     */
    private EditText accountNameEdit;

    private EditText bankCardEdit;

    private EditText bankDescEdit;

    private TextView phoneText;

    private EditText moneyEdit;

    private TextView bankNameText;

    private TextView confirmButton;

    private TextView balanceText;

    /**
     * Fetches the saved account with an empty argument array. When the reply has data, it
     * overwrites the form fields, which lets a returning user submit without retyping.
     */
    public void loadAccountInfo() {
        Object[] parameters = new Object[] {};
        ApiClient.request(ApiConstants.ACCOUNT_SERVICE, "getUserAccountInfo", parameters, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String data, Throwable e) {
                CommonUtils.handleRequestError(WithdrawalsActivity.this, e);
            }

            @Override
            public void onSuccess(String data, Object[] parameters) {
                try {
                    AccountResult result = JsonUtils2.fromJson(data, AccountResult.class);
                    // A non-zero error goes to handleErrorCode with the server message. A zero
                    // error with null data leaves the form untouched.
                    if (CommonUtils.isZero(result.error)) {
                        if (result.getData() != null) {
                            accountNameEdit.setText(result.getData().getUser_name());
                            bankCardEdit.setText(result.getData().getAccount_code());
                            bankNameText.setText(result.getData().getAccount_bank());
                            // Switches the bank label to the main text colour, the same colour a
                            // dialog selection gives, so a bank filled from the server looks like
                            // a chosen one.
                            bankNameText.setTextColor(getResources().getColor(R.color.text_main_color));
                            bankDescEdit.setText(result.getData().getBranch_bank_name());
                            phoneText.setText(result.getData().getMobile());
                            // The balance line joins two string resources with the raw balance
                            // value, and nothing formats the number.
                            balanceText.setText(getString(R.string.current_biggest_count) + getString(R.string.RMB_one) + result.getData().getAccountbalance());
                        }
                    } else {
                        CommonUtils.handleErrorCode(WithdrawalsActivity.this, result.error, result.err_msg);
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
    public void initViews(Bundle savedInstanceState, View v) {
        showTitle(getString(R.string.btn_get_money));
        accountNameEdit = (EditText)findView(R.id.etName);
        bankCardEdit = (EditText)findView(R.id.etBankCard);
        bankDescEdit = (EditText)findView(R.id.etBankDes);
        phoneText = (TextView)findView(R.id.tvPhone);
        moneyEdit = (EditText)findView(R.id.etMoney);
        bankNameText = (TextView)findView(R.id.tvBankName);
        confirmButton = (TextView)findView(R.id.tvBtnConfirm);
        balanceText = (TextView)findView(R.id.tvAccountBalance);
    }

    @Override
    public void initData() {
        bankNameText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        // Fills the phone number at once from locally stored user data. loadAccountInfo may
        // replace it later with the server's value.
        UserData user = PreferenceStore.getUserData();
        phoneText.setText(user.getMobile());
        loadAccountInfo();
    }

    @Override
    public void handleArguments(Bundle args) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBankName:
                // A new dialog is made on each click. The chosen name goes straight into the label
                // and counts as the bank selection at submit time.
                BankDialog dialog = new BankDialog(this);
                dialog.setListener(new BankDialog.OnBankSelectedListener() {
                    @Override
                    public void onBankSelected(String bankName) {
                        bankNameText.setText(bankName);
                        bankNameText.setTextColor(getResources().getColor(R.color.text_main_color));
                    }
                });
                dialog.show();
                break;
            case R.id.tvBtnConfirm:
                // All inputs are trimmed, so text made only of spaces counts as empty in the
                // checks below.
                String openAccountName = accountNameEdit.getText().toString().trim();
                String bankAccount = bankCardEdit.getText().toString().trim();
                String bankName = bankNameText.getText().toString().trim();
                String bankDesc = bankDescEdit.getText().toString().trim();
                String moneyCount = moneyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(openAccountName)) {
                    showToast(getString(R.string.please_input_open_account_name));
                    return;
                }
                if (TextUtils.isEmpty(bankAccount)) {
                    showToast(getString(R.string.please_write_bank_card));
                    return;
                }
                if (TextUtils.isEmpty(bankDesc)) {
                    showToast(getString(R.string.please_input_bank_name));
                    return;
                }
                // No bank is chosen yet while the label still reads the choose_open_bank text.
                // That text never changes after a dialog choice or a server fill.
                if (bankName.equals(getString(R.string.choose_open_bank))) {
                    showToast(getString(R.string.please_choose_open_bank));
                    return;
                }
                if (TextUtils.isEmpty(moneyCount)) {
                    showToast(getString(R.string.please_input_money_count));
                    return;
                }
                double count;
                try {
                    // A non-numeric entry such as "abc" throws NumberFormatException and shows the
                    // same prompt as an empty amount.
                    count = Double.valueOf(moneyCount);
                } catch (NumberFormatException e) {
                    showToast(getString(R.string.please_input_money_count));
                    return;
                }
                // Only non-zero multiples of 100 pass. For example, 300 % 100 == 0 is accepted,
                // 250 % 100 == 50 is rejected, and 0 is rejected by the first test.
                if (count == 0 || count % 100 != 0) {
                    showToast(getString(R.string.money_count_must_100));
                    return;
                }
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("user_name", openAccountName);
                param.put("account_code", bankAccount);
                param.put("account_bank", bankName);
                // The amount is sent as the trimmed text the user typed, not as the parsed double.
                param.put("amount", moneyCount);
                param.put("branch_bank_name", bankDesc);
                submitAccountInfo(param);
                break;
        }
    }

    public void submitAccountInfo(HashMap<String, String> params) {
        // The whole map travels as the single element of the request's argument array.
        Object[] parameters = new Object[] {params};
        ApiClient.request(ApiConstants.ACCOUNT_SERVICE, "setUserAccountInfo", parameters, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String data, Throwable e) {
                CommonUtils.handleRequestError(WithdrawalsActivity.this, e);
            }

            @Override
            public void onSuccess(String data, Object[] parameters) {
                // On success, the LoginStateEvent is posted before the screen closes. Other
                // subscribers learn of the submission, and the caller receives RESULT_OK.
                try {
                    AccountResult result = JsonUtils2.fromJson(data, AccountResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        showToast(getString(R.string.commit_success_wait));
                        LoginStateEvent loginStateEvent = new LoginStateEvent();
                        loginStateEvent.flag = true;
                        EventBus.getDefault().post(loginStateEvent);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(WithdrawalsActivity.this, result.error, result.err_msg);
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
