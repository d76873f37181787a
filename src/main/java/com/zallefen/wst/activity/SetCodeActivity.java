/*
 * Binds an invite code. The typed code is sent to the group API's getScanCode call when confirm is
 * tapped. A zero error stores the returned data under qr_info and opens MainActivity. Any other
 * error, or a reply that cannot be handled, is reported to the user.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.QRResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

public class SetCodeActivity extends BaseActivity {
    private EditText codeInput;
    private TextView confirmButton;
    @Override
    public int getLayoutId() {
        return R.layout.activity_set_code;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle(getString(R.string.bind_invite_code));
        codeInput = findView(R.id.etCode);
        confirmButton = findView(R.id.tvBtnConfirm);
    }

    @Override
    public void prepareContext(Context context) {
    }

    @Override
    public void initData() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.tvBtnConfirm:
                String code=codeInput.getText().toString().trim();
                requestScanCode(code);
                break;
        }
    }
    /**
     * Shows the loading dialog for the request. Both callbacks dismiss it as their first step, so
     * it is closed whatever the outcome.
     */
    private void requestScanCode(String code) {
        LoadingDialogUtil.showLoading(this);
        // getScanCode takes positional arguments, here only the trimmed code.
        Object[] obj = {code};
        ApiClient.request(ApiConstants.GROUP_API, "getScanCode", obj, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SetCodeActivity.this,e);
            }
            @Override
            public void onSuccess(String response, Object[] obj) {
                LoadingDialogUtil.dismissLoading();
                try {
                    QRResult qrResult = JsonUtils2.parseObject(response, QRResult.class);
                    // isZero on the error field marks success. The qr data is written to
                    // PreferenceStore before navigation starts.
                    if (CommonUtils.isZero(qrResult.error)) {
                        PreferenceStore.putObject("qr_info", qrResult.getData());
                        navigateTo(MainActivity.class);
                    } else {
                        CommonUtils.handleErrorCode(SetCodeActivity.this, qrResult.error,qrResult.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }
            }

        });
    }
}
