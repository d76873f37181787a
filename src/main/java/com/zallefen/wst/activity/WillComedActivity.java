/*
 * Shows a fixed layout and, when the screen starts, calls "wapForProfit" on the profit endpoint
 * with no arguments, behind a loading dialog. The reply is only checked for an error code, and
 * nothing from it is displayed.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

public class WillComedActivity extends BaseActivity {

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void initData() {

    }

    /**
     * The dialog is dismissed in both callbacks, so it never outlives the request.
     */
    public void requestProfit() {
        LoadingDialogUtil.showLoading(this, true);

        ApiClient.request(ApiConstants.PROFIT_URL, "wapForProfit", new Object[0],
                new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(String arg0, Throwable e) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(WillComedActivity.this, e);
                    }

                    @Override
                    public void onSuccess(String json, Object[] arg1) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean content = JsonUtils2.parseObject(json, BaseBean.class);
                            // Only a non-zero error produces feedback. A success reply is parsed
                            // and then ignored.
                            if (!CommonUtils.isZero(content.error)) {
                                CommonUtils.handleErrorCode(WillComedActivity.this, content.error, content.err_msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows a toast, while any other exception is only
                            // logged.
                            WillComedActivity.this.showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_willcomed;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
    }

    @Override
    public void prepareContext(Context context) {
        requestProfit();
    }
}
