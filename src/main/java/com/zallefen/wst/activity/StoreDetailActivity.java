/*
 * Hosts StoreDetailFragment: it passes the incoming arguments on, marked with
 * "extra_is_from_activity" = true, and adds the fragment to the R.id.fragment container only on a
 * fresh start.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.fragment.StoreDetailFragment;

public class StoreDetailActivity extends BaseActivity {
    /**
     * Never null after handleArguments, which swaps a missing bundle for an empty one.
     */
    private Bundle arguments; // 传递的参数


    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            this.arguments = new Bundle();
        } else {
            this.arguments = arguments;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mContextView) {
        // Needs handleArguments to have run first; the flag is written before the restore check,
        // but only a newly created fragment receives it.
        arguments.putBoolean("extra_is_from_activity", true);
        if (savedInstanceState != null) {
            return; // the FragmentManager restores the fragment itself
        }
        StoreDetailFragment storeDetailFragment = StoreDetailFragment.newInstance(arguments);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment, storeDetailFragment);
        ft.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }
}
