// Stand-in for RongCloud IMKit 2.x (not served): a button of the input bar that makes a message.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.fragment.ConversationFragment;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(ConversationFragment fragment);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
