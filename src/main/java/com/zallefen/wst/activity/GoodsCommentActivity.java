/*
 * Shows the evaluations of one goods item by hosting a comment fragment, passing the whole
 * incoming bundle to it as arguments before the fragment replaces the layout's fragment container;
 * prepareContext then asks that fragment to load comments for the stored goods id.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zallefen.wst.R;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.detail.fragment.GoodsCommentFragment;

public class GoodsCommentActivity extends BaseActivity {

    /**
     * Stays null when no bundle arrives.
     */
    private String goodsId;

    private GoodsCommentFragment commentFragment = new GoodsCommentFragment();

    private Bundle arguments;

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            goodsId = bundle.getString("extra_goods_id");
        }
        // Kept even when null, so the fragment then gets null arguments.
        arguments = bundle;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.evaluate));
        // Arguments must be set before the transaction attaches the fragment.
        commentFragment.setArguments(arguments);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment, commentFragment);
        beginTransaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_comment;
    }

    /**
     * 获得评价
     * @param context   上下文对象
     */
    @Override
    public void prepareContext(Context context) {
        // Uses the id read in handleArguments, which may be null.
        commentFragment.loadComments(goodsId);
    }
}
