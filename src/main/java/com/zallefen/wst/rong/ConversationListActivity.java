/*
 * Hosts the RongIM conversation list fragment under a title bar whose right-hand text opens the
 * blacklist screen.
 */
package com.zallefen.wst.rong;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.BlackListActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ConversationListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.conversationlist;
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        showConversationList();
    }

    /**
     * Builds the list fragment and attaches it from handleArguments; the fragment takes its
     * settings only from the URI given to setUri.
     */
    private void showConversationList() {
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();

        conversationListFragment.setUri(uri);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // replace rather than add, so calling this again swaps in a new fragment instead of
        // stacking a second one in the container.
        fragmentTransaction.replace(R.id.conversationlist, conversationListFragment);

        fragmentTransaction.commit();

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        getTitleBar().setTitle(getString(R.string.conversation_list)).setRightText(getString(R.string.title_black_list), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BlackListActivity.class);
            }
        });
    }

    @Override
    public void prepareContext(Context context) {

    }
}
