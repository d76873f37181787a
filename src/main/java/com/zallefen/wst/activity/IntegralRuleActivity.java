/*
 * Shows the activity_integral_rule layout and loads no data. Tapping tvClose, or any call to
 * finish(), ends the activity through finishWithAnimation(false).
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;

public class IntegralRuleActivity extends BaseActivity {

    private TextView closeView;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                finishWithAnimation(false);
                break;

        }
    }

    @Override
    public void initData() {
        // The activity itself is the listener, so the click reaches widgetClick.
        closeView.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        closeView = (TextView) findView(R.id.tvClose);
    }

    @Override
    public void prepareContext(Context ctx) {

    }

    /**
     * Overridden so any caller of finish() gets the same exit as the close button.
     */
    @Override
    public void finish() {
        finishWithAnimation(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_rule;
    }
}
