/*
 * Entry activity for external launches that routes the incoming intent and finishes itself inside
 * initViews. When it is the only activity on the stack, the same intent is forwarded to
 * SplashActivity; otherwise a VIEW intent's "action" query parameter, if not empty, goes to
 * CommonUtils.navigateByJson.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallefen.wst.ActivityStack;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.util.CommonUtils;

/**
 * 唤起程序
 */
public class ThirdLauncherActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_third_launcher;
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // A stack size of 1 means only this activity exists, so the app starts from the splash
        // screen; reusing the incoming intent carries its action and data along.
        if (ActivityStack.getActivities().size() == 1) {//程序未打开时
            Intent intent = getIntent();
            if (intent == null) intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
        } else {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String params = uri.getQueryParameter("action");
                    if (!TextUtils.isEmpty(params)) {
                        CommonUtils.navigateByJson(this, params);
                    }
                }
            }
        }
        // Runs after either branch, so this activity does not stay on the stack.
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }


}
