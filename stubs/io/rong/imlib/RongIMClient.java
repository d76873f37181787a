// Stand-in for RongCloud IMLib 2.x (not served): the chat service can't be had, so this client
// keeps each user's conversations and messages in memory on the device. A token from the shop's
// server reads "<user id>@<anything>"; connecting with it makes that user the current one. A private
// message sent is also kept for its target user, as received, in place of the service delivering it.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient implements IRongCallback {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> implements IRongCallback {
        public abstract void onTokenIncorrect();
    }

    public static abstract class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /** Returns true when the app handled the message's alert itself. */
        boolean onReceived(Message message, int left);
    }

    /** One user's messages and conversations. */
    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
    }

    private static final RongIMClient client = new RongIMClient();
    /**
     * Messages and conversations live only in these maps and are gone when the process ends,
     * unlike IMLib, which keeps them in an on-device database.
     */
    private static final Map<String, Store> stores = new HashMap<>();
    private static final List<Runnable> changeListeners = new ArrayList<>();
    private static String currentUserId;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static int nextMessageId = 1;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return client;
    }

    public static void connect(String token, ConnectCallback callback) {
        int at = token == null ? -1 : token.indexOf('@');
        if (TextUtils.isEmpty(token)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (at <= 0) {
            callback.onTokenIncorrect();
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = token.substring(0, at);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(currentUserId);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Lets a screen redraw whenever a message or a conversation setting changes. */
    public static void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    protected static void changed() {
        for (Runnable listener : new ArrayList<>(changeListeners)) {
            listener.run();
        }
    }

    private static Store store() {
        return store(currentUserId);
    }

    private static Store store(String userId) {
        String key = userId == null ? "" : userId;
        Store store = stores.get(key);
        if (store == null) {
            store = new Store();
            stores.put(key, store);
        }
        return store;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private static boolean inConversation(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId);
    }

    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = store().conversations.get(key(type, targetId));
        if (c == null) {
            c = new Conversation(type, targetId);
            store().conversations.put(key(type, targetId), c);
        }
        return c;
    }

    /** Stores a message and creates its conversation when there is none. */
    protected static Message add(Message message) {
        message.setMessageId(nextMessageId++);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        conversation(message.getConversationType(), message.getTargetId());
        store().messages.add(message);
        changed();
        return message;
    }

    /**
     * A message that reached this device: it is stored as unread and handed to the app's
     * receive listener.
     */
    public void receive(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        add(message);
        if (receiveListener != null) {
            // left is always 0 here; IMLib passes how many messages of the same batch are still to
            // come.
            receiveListener.onReceived(message, 0);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null before the first connect and after logout. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        currentUserId = null;
        changed();
    }

    /** Messages of one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : store().messages) {
            if (inConversation(m, type, targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The conversations of the given types, pinned ones first, then the latest message first. */
    public List<Conversation> getConversationList(final List<Conversation.ConversationType> types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : store().conversations.values()) {
            if (types.contains(c.getConversationType())) {
                list.add(c);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(latestTime(b), latestTime(a));
            }
        });
        return list;
    }

    private long latestTime(Conversation c) {
        Message latest = getLatestMessage(c.getConversationType(), c.getTargetId());
        return latest == null ? 0 : latest.getSentTime();
    }

    public Message getLatestMessage(Conversation.ConversationType type, String targetId) {
        List<Message> list = getMessages(type, targetId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message m : getMessages(type, targetId)) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                count++;
            }
        }
        return count;
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : getConversationList(Arrays.asList(types))) {
            count += getUnreadCount(c.getConversationType(), c.getTargetId());
        }
        callback.onSuccess(count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : getMessages(type, targetId)) {
            m.getReceivedStatus().setRead();
        }
        changed();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(store().conversations.get(key(type, targetId)));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        conversation(type, targetId).setTop(top);
        changed();
        callback.onSuccess(true);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation c = store().conversations.get(key(type, targetId));
        callback.onSuccess(c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        conversation(type, targetId).setNotificationStatus(notificationStatus);
        changed();
        callback.onSuccess(notificationStatus);
    }

    /** Takes the conversation off the list; its messages stay but no longer count as unread. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : getMessages(type, targetId)) {
            m.getReceivedStatus().setRead();
        }
        boolean removed = store().conversations.remove(key(type, targetId)) != null;
        changed();
        callback.onSuccess(removed);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Iterator<Message> it = store().messages.iterator(); it.hasNext(); ) {
            if (inConversation(it.next(), type, targetId)) {
                it.remove();
            }
        }
        changed();
        callback.onSuccess(true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean removed = false;
        for (Iterator<Message> it = store().messages.iterator(); it.hasNext(); ) {
            int id = it.next().getMessageId();
            for (int wanted : messageIds) {
                if (id == wanted) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        changed();
        callback.onSuccess(removed);
    }

    /** Stores a message as received from senderUserId, without telling the receive listener. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus);
        message.setContent(content);
        add(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Sends a message from the current user: it is stored as sent to its target. */
    public void sendMessage(Message message, String pushContent, String pushData, ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, unlike IMLib, which uses them for the push
        // notification an offline receiver gets.
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(message, ErrorCode.NOT_CONNECTED);
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.getReceivedStatus().setRead();
        add(message);
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE && !TextUtils.equals(message.getTargetId(), currentUserId)) {
            deliver(message);
        }
        callback.onAttached(message);
        callback.onSuccess(message);
    }

    /** Keeps a sent private message for its target user, unread in the conversation with the sender. */
    private static void deliver(Message sent) {
        Message message = new Message();
        message.setMessageId(nextMessageId++);
        message.setConversationType(sent.getConversationType());
        message.setTargetId(sent.getSenderUserId());
        message.setSenderUserId(sent.getSenderUserId());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(sent.getSentTime());
        message.setContent(sent.getContent());
        Store target = store(sent.getTargetId());
        String key = key(message.getConversationType(), message.getTargetId());
        if (!target.conversations.containsKey(key)) {
            target.conversations.put(key, new Conversation(message.getConversationType(), message.getTargetId()));
        }
        target.messages.add(message);
    }

    /** No quiet hours can be set in this stand-in: the start time is empty and the span 0. */
    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        callback.onSuccess("", 0);
    }
}
