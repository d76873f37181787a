/*
 * Hosts a GoodsWebFragment under a title taken from the launch arguments and closes on the back
 * button. handleArguments keeps the whole argument Bundle, and prepareContext passes it unchanged
 * to the fragment. prepareContext also needs titleView, which initViews sets.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.detail.fragment.GoodsWebFragment;

public class LoadHtmlActivity extends BaseActivity {

    private String title;
    private Bundle arguments;
    private TextView titleView;
    private ImageView backButton;



    @Override
    public void handleArguments(Bundle arguments) {
        // With no arguments both fields stay null, so the title shows empty and the fragment
        // receives null arguments.
        if (arguments != null) {
            this.arguments = arguments;
            title = arguments.getString("extra_title");
        }
    }


    @Override
    public void initData() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btnBarLeft:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_html;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        titleView = findView(R.id.tvBarTitle);
        backButton = findView(R.id.btnBarLeft);

    }

    @Override
    public void prepareContext(Context context) {
        titleView.setText(title);
        Fragment fragment = new GoodsWebFragment();
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace swaps out any fragment already in R.id.fragment, so running this again does not
        // stack a second fragment.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

}
