/*
 * Lists the groups of a group buy so the user can pick one to join. The list arrives as a
 * GroupJoinListBean in the launching bundle; handleArguments extracts it and initViews passes it
 * to a GroupAdapter. Picking a group that still has time left opens GroupJoinActivity and closes
 * this screen, while an expired group only shows a toast. The adapter's timers are cancelled in
 * onDestroy.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GroupAdapter;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.bean.GroupJoinListBean;

import java.util.List;

/**
 * @desc 拼团
 */

public class GroupMoreActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GroupAdapter adapter;

    private ImageView ivClose;
    // 拼团列表
    private List<GroupBean> groups;

    @Override
    public void handleArguments(Bundle arguments) {
        // The bundle carries the list under "groupJoinList". Without arguments, groups stays null
        // and the adapter receives null.
        if (arguments != null) {
            GroupJoinListBean groupJoinListBean = (GroupJoinListBean) arguments.getSerializable("groupJoinList");
            groups = groupJoinListBean.getList();
        }
    }

    @Override
    public void initViews(Bundle state, View root) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ivClose = (ImageView) findView(R.id.ivClose);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter(this);
        // The RecyclerView holds the wrapped adapter, not GroupAdapter itself. setGroups hands
        // over the list read in handleArguments.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setGroups(groups);
    }

    @Override
    public void prepareContext(Context ctx) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_more;
    }

    @Override
    public void initData() {
        ivClose.setOnClickListener(this);

        adapter.setListener(new GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(GroupBean groupBean) {
                if (groupBean == null) return;

                // Only groups with positive remaining time can be joined. Zero or negative time
                // shows a toast and keeps this list open.
                if (groupBean.getRealLessTime() > 0) {
                    // 拼团邀请
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_groupJoinBean", groupBean);
                    // Opens the invite screen with the chosen GroupBean, then closes this list so
                    // going back does not return to it.
                    navigateTo(GroupJoinActivity.class, bundle, false);
                    finishWithAnimation(false);
                } else {
                    showToast(getString(R.string.choose_other_group));
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every close of this screen, including the close icon, goes through
        // finishWithAnimation(false).
        super.finishWithAnimation(false);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finishWithAnimation(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timers the adapter keeps once the screen is destroyed.
        adapter.cancelTimers();
    }
}
