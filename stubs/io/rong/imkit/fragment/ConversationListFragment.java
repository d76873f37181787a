// Stand-in for RongCloud IMKit 2.x (not served): the conversation list, a plain ListView of the
// on-device conversations with their title, latest message and unread count.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Runnable {
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;

    /** Lists the conversation types named as query parameters of the uri. */
    public void setUri(Uri uri) {
        // Only whether a type's parameter is present counts and its value is ignored, unlike
        // IMKit, where the value (true or false) chooses whether that type's conversations are
        // gathered into one row.
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored and every row is built anew, unlike IMKit's list adapter,
                // which reuses row views.
                return row(parent.getContext(), conversations.get(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = ui(conversations.get(position));
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                // When no listener handles the long click nothing happens, unlike IMKit, which
                // then offers to pin or remove the conversation.
                return listener != null && listener.onConversationLongClick(getActivity(), view, ui(conversations.get(position)));
            }
        });
        RongIM.addChangeListener(this);
        run();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeChangeListener(this);
        super.onDestroyView();
    }

    /** Reloads the list from the client. */
    @Override
    public void run() {
        conversations.clear();
        conversations.addAll(RongIM.getInstance().getConversationList(types));
        adapter.notifyDataSetChanged();
    }

    private UIConversation ui(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return new UIConversation(conversation, info != null ? info.getName() : conversation.getTargetId());
    }

    private View row(Context context, Conversation conversation) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(conversation.isTop() ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.WHITE);
        int unread = RongIM.getInstance().getUnreadCount(conversation.getConversationType(), conversation.getTargetId());
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setText(ui(conversation).getUIConversationTitle()
                + (conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? " [免打扰]" : "")
                + (unread > 0 ? "  (" + unread + ")" : ""));
        TextView summary = new TextView(context);
        summary.setTextColor(Color.GRAY);
        summary.setSingleLine(true);
        Message latest = RongIM.getInstance().getLatestMessage(conversation.getConversationType(), conversation.getTargetId());
        summary.setText(latest == null ? "" : summary(latest.getContent()));
        row.addView(title);
        row.addView(summary);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return content == null ? "" : content.toString();
    }
}
