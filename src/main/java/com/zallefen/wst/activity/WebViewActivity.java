/*
 * Hosts a `WebViewFragment` in the `R.id.fragment` container and passes it the launching bundle
 * unchanged as its arguments. Every finish reports `RESULT_OK`.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    private Bundle arguments;

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleArguments(Bundle extras) {
        // With no extras, `arguments` stays null and the fragment gets no arguments.
        if (extras != null) {
            arguments = extras;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_comment;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

    }

    @Override
    public void finish() {
        // The caller receives `RESULT_OK` on any close, including back.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void prepareContext(Context context) {
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();
    }
}
