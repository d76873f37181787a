/*
 * Hosts a CartFragment in R.id.fragment and passes it the bundle given to the activity. It always
 * returns RESULT_OK to its caller when it finishes.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.fragment.CartFragment;

public class CartActivity extends BaseActivity {
    private Bundle arguments;
    private CartFragment cartFragment = new CartFragment();

    @Override
    public void handleArguments(Bundle bundle) {
        arguments = bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View mainView) {

    }

    @Override
    public void prepareContext(Context context) {
        // The arguments are set on the fragment before the transaction commits, because they must
        // be in place before the fragment is added.
        cartFragment.setArguments(arguments);
        FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
        ftt.replace(R.id.fragment, cartFragment);
        ftt.commit();
    }

    @Override
    public void finish() {
        // The result must be set before finishing, otherwise it is not delivered
        setResult(RESULT_OK);
        super.finish();
    }
}
