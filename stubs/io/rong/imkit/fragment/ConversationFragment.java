// Stand-in for RongCloud IMKit 2.x (not served): one conversation, a plain ListView of its
// messages over an input bar. The target comes from the hosting activity's
// rong://<package>/conversation/<type>?targetId=... data; messages with a registered provider are
// drawn by it, and the input bar holds the extension modules' plugins and emoticons.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private final List<IPluginModule> plugins = new ArrayList<>();
    private BaseAdapter adapter;
    private ListView listView;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri data = getActivity().getIntent().getData();
        targetId = data.getQueryParameter("targetId");
        type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return messages.get(position).getMessageId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(parent.getContext(), position);
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        input = new EditText(context);
        LinearLayout emoticons = new LinearLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                plugins.add(plugin);
                // Each plugin becomes a plain button beside the input box; IMKit puts plugins in a
                // panel opened from the input bar's plus button.
                bar.addView(button(context, plugin.obtainTitle(context), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(ConversationFragment.this);
                    }
                }));
            }
            for (IEmoticonTab tab : module.getEmoticonTabs()) {
                for (final String emoticon : tab.getEmoticons()) {
                    emoticons.addView(button(context, emoticon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            input.getText().insert(input.getSelectionStart(), emoticon);
                        }
                    }));
                }
            }
        }
        bar.addView(button(context, "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    send(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        }));
        // The emoticons sit in an always visible row here, while IMKit shows them in a panel
        // toggled from the input bar.
        root.addView(emoticons);
        root.addView(bar);

        RongIM.addChangeListener(this);
        run();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sends content to this conversation's target. */
    public void send(MessageContent content) {
        Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setContent(content);
        RongIM.getInstance().sendMessage(message, null, null, new io.rong.imlib.IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // A failed send only shows a toast; IMKit marks the message as failed in the list
                // and lets the user resend it.
                Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Reloads the messages from the client and shows the newest. */
    @Override
    public void run() {
        // Every change reloads the whole conversation from the client and jumps to the newest
        // message; IMKit loads earlier history in pages as the user scrolls up.
        messages.clear();
        messages.addAll(RongIM.getInstance().getMessages(type, targetId));
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    private static Button button(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @SuppressWarnings("unchecked")
    private View row(final Context context, final int position) {
        final Message message = messages.get(position);
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageTemplate(content.getClass());
        final UIMessage uiMessage = new UIMessage(message);
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;

        final View body;
        if (provider != null) {
            body = provider.newView(context, listView);
            provider.bindView(body, position, content, uiMessage);
        } else if (content instanceof ImageMessage) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxHeight((int) (160 * context.getResources().getDisplayMetrics().density));
            image.setImageURI(((ImageMessage) content).getThumUri());
            body = image;
        } else {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(sent ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.WHITE);
            text.setPadding(16, 12, 16, 12);
            text.setText(content instanceof TextMessage ? ((TextMessage) content).getContent() : String.valueOf(content));
            body = text;
        }
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageClick(context, v, message)) && provider != null) {
                    provider.onItemClick(v, position, content, uiMessage);
                }
            }
        });
        body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                // When no listener handles the long press nothing happens; IMKit then shows its
                // own menu of message actions such as copy and delete.
                return listener != null && listener.onMessageLongClick(context, v, message);
            }
        });

        LinearLayout row = new LinearLayout(context);
        row.setPadding(16, 8, 16, 8);
        if (tag != null && tag.centerInHorizontal()) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            row.setGravity(sent ? Gravity.END : Gravity.START);
        }
        if (tag == null || tag.showPortrait()) {
            UserInfo found = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            final UserInfo info = found != null ? found : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
            // The portrait is the sender's name as text; IMKit shows the user's portrait image
            // from the UserInfo.
            TextView portrait = new TextView(context);
            portrait.setText(info.getName());
            portrait.setTextColor(Color.DKGRAY);
            portrait.setPadding(8, 8, 8, 8);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, type, info);
                    }
                }
            });
            row.addView(portrait);
        }
        row.addView(body, sent ? 0 : row.getChildCount());
        return row;
    }
}
