/*
 * Shows the app version and three entries. Two entries open WebViewActivity on a fixed URL from
 * ApiConstants, and the third starts a customer-service call through CommonUtils. Click listeners
 * are attached in initData and routed by view id in widgetClick.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.util.CommonUtils;

public class AboutActivity extends BaseActivity {

    private View wstIntroLayout;
    private View agreementLayout;
    private View serverLayout;
    private TextView versionText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getResources().getString(R.string.title_about));

        versionText = (TextView) findView(R.id.tvVersionName);
        wstIntroLayout = findView(R.id.layoutWstIntroduction);
        agreementLayout = findView(R.id.layoutAgreement);
        serverLayout = findView(R.id.layoutServer);
    }

    @Override
    public void initData() {
        wstIntroLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        String versionName = CommonUtils.getAppVersionName();
        // The version name is appended directly after the localized label, with no separator
        // added.
        versionText.setText(getResources().getString(R.string.current_verson) + versionName);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.layoutWstIntroduction:
                // Each web entry passes its URL under the "extra_web_view_url" key, the same key
                // the wallet screen uses when it opens WebViewActivity.
                Bundle bundle1 = new Bundle();
                bundle1.putString("extra_web_view_url", ApiConstants.introUrl);
                navigateTo(WebViewActivity.class, bundle1);
                break;
            case R.id.layoutAgreement:
                Bundle bundle2 = new Bundle();
                bundle2.putString("extra_web_view_url", ApiConstants.agreementUrl);
                navigateTo(WebViewActivity.class, bundle2);
                break;
            case R.id.layoutServer:
                // The service call receives this activity as its context.
                CommonUtils.callService(this);
                break;
        }
    }
}
