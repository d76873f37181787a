/*
 * Glue between the app and the RongCloud IM SDK: one shared instance registers the SDK listeners,
 * replaces the default chat extension module, and opens chat screens. Every entry point first
 * checks login and connection state; when not connected it goes through connectAndOpen, which
 * connects with the stored token and, if the token is missing or rejected, fetches a new one from
 * the IM service and tries again. The static retryCount limits that loop, and the requested action
 * (private chat, conversation list or connect only) is replayed once a connect succeeds. Incoming
 * messages are filtered against PushDataStore entries before the SDK may notify, and user profiles
 * are loaded on demand into the SDK's user cache.
 */
package com.zallefen.wst.rong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.PersonalHomeActivity;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.UserResult;
import com.zallefen.wst.dialog.MultiChoiceDialog;
import com.zallefen.wst.event.ConversationUnreadEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.push.PushDataStore;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongEventHelper {

    /**
     * This budget is shared by every connect path. openConversationList, startConversation,
     * startGoodsConversation and connect() reset it to 3 first.
     */
    public static int retryCount = 3;
    /**
     * Context given to init; later used for PushDataStore lookups and for the error toast in
     * refreshUserInfo, where no caller context is at hand.
     */
    private Context appContext;

    /**
     * Stays null until init runs, so getInstance and the internal callbacks that call it depend on
     * init having been called first.
     */
    private static RongEventHelper instance;

    /**
     * Message, click and conversation-list listeners are registered here, before the extension
     * module swap; the connection and user-info listeners are only set after a successful connect.
     */
    private RongEventHelper(final Context context) {
        appContext = context;
        registerRongListeners();
        replaceExtensionModule();
    }

    /**
     * Only the first call builds the instance; later calls do nothing and their context is
     * ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RongEventHelper.class) {
                if (instance == null) {
                    instance = new RongEventHelper(context);
                }
            }
        }
    }

    /**
     * Looks for the first DefaultExtensionModule in the SDK's list, unregisters it and registers a
     * GoodsExtensionModule, so chat screens use that module's input plugins. The size is logged
     * before and after the swap.
     */
    private void replaceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        Log.i("RongCloudEvent", "moduleList.size() =  " + moduleList.size());
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                Log.i("RongCloudEvent", "extensionModule.getClass().getSimpleName() = " + module.getClass().getSimpleName());
                // The loop stops at the first match, so only one default module is removed even if
                // several were present.
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // Runs even when the loop found no match, in which case defaultModule is still null
            // when it is passed in.
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            //用自己的ExtensionModule替换默认的module
            RongExtensionManager.getInstance().registerExtensionModule(new GoodsExtensionModule());

            Log.i("RongCloudEvent", "moduleList.size() = " + RongExtensionManager.getInstance().getExtensionModules().size());
        }
    }

    /**
     * Called from the connect success callback, so the listeners are set again on every successful
     * connect rather than once.
     */
    private void setRongListeners() {
        RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                LogUtils.log("liang", new Object[]{"--setConnectionStatusListener： " + connectionStatus});
                // Every status is only logged; no state changes and no reconnect starts from here.
                switch (connectionStatus) {
                    case CONNECTED:    //连接成功。
                        LogUtils.log("liang", new Object[]{"connectionStatus--CONNECTED" + connectionStatus});
                        break;
                    case DISCONNECTED:    //断开连接。
                        LogUtils.log("liang", new Object[]{"connectionStatus--DISCONNECTED" + connectionStatus});
                        break;
                    case CONNECTING:    //连接中。
                        LogUtils.log("liang", new Object[]{"connectionStatus--CONNECTING" + connectionStatus});
                        break;
                    case NETWORK_UNAVAILABLE:    //网络不可用。
                        LogUtils.log("liang", new Object[]{"connectionStatus--NETWORK_UNAVAILABLE" + connectionStatus});
                        break;
                }
            }
        });

        // The provider returns null right away; refreshUserInfo later loads the profile and pushes
        // it into the SDK cache, so names and avatars appear once that request returns. Empty ids
        // are not requested.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                if (!TextUtils.isEmpty(userId)) {
                    refreshUserInfo(userId);
                }
                return null;
            }
        }, true);

    }

    /**
     * Returns null until init has been called.
     */
    public static RongEventHelper getInstance() {
        return instance;
    }

    /**
     * With a logged-in user and a live connection the list opens at once; otherwise the retry
     * budget is reset and connectAndOpen with action 2 reopens the list after connecting.
     */
    public void openConversationList(Context context) {
        if (PreferenceStore.isLoggedIn()) {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener
                    .ConnectionStatus.CONNECTED)) {
                // Private and group conversation types are both put in the map, each with the
                // value false, and the map is passed as the supported types for the list screen.
                Map<String, Boolean> supportedList = new HashMap<>();
                supportedList.put(Conversation.ConversationType.PRIVATE.getName(), false);
                supportedList.put(Conversation.ConversationType.GROUP.getName(), false);
                RongIM.getInstance().startConversationList(context, supportedList);
            } else {
                // The reset matters because the budget is static and may have been used up by an
                // earlier connect attempt.
                retryCount = 3;
                RongEventHelper.getInstance().connectAndOpen(context, 2, "", "");
            }
        } else {
            CommonUtils.showLoginTip(context);
        }

    }

    /**
     * The private chat opens only when logged in and connected; otherwise action 1 replays this
     * method with the same target after connecting.
     */
    public void startConversation(Context context, String targetId, String targetName) {
        if (PreferenceStore.isLoggedIn()) {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener
                    .ConnectionStatus.CONNECTED)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("rong://" + MyApplication.getInstance()
                        .getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", targetName)
                        .build());
                context.startActivity(intent);
            } else {
                retryCount = 3;
                RongEventHelper.getInstance().connectAndOpen(context, 1, targetId, targetName);
            }
        } else {
            CommonUtils.showLoginTip(context);
        }

    }


    /**
     * Registers the send, message-click, conversation-list and receive listeners with the SDK.
     */
    private void registerRongListeners() {
        // The outgoing message is passed on unchanged, and onSent returns false.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });

        /**
         * 消息的点击事件
         *
         */
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

            // Opens the tapped user's profile page with the user id under extra_id; the false
            // return lets the SDK run its default handling as well.
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                if (userInfo != null) {
                    Intent intent = new Intent(context, PersonalHomeActivity.class);
                    intent.putExtra("extra_id", userInfo.getUserId());
                    context.startActivity(intent);
                }
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            /**
             * 消息点击事件
             *
             * @param message 当前点击的消息的 {@link Message}
             */
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // Only logs details of rich-content messages and the message id; nothing opens
                // here, and the false return leaves the click to the SDK.
                Log.e("RongCloudEvent", "----onMessageClick");
                Log.e("RongCloudEvent", "----onMessageClick" + message.getExtra());

                if (message.getContent() instanceof RichContentMessage) {
                    RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();

                    Log.d("liang", "extra:" + mRichContentMessage.getExtra());
                    Log.d("liang", "Url:" + mRichContentMessage.getUrl());
                    Log.d("liang", "imageUrl:" + mRichContentMessage.getImgUrl());
                    Log.d("liang", "getContent:" + mRichContentMessage.getContent());
                    Log.d("liang", "toString:" + mRichContentMessage.toString());

                } else if (message.getContent() instanceof ImageMessage) {
                    ImageMessage mImageMessage = (ImageMessage) message.getContent();
                }

                Log.d("liang", message.getObjectName() + ":" + message.getMessageId());


                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

        });

        // The list listener is an inner class, so it can reach the outer instance's members.
        RongIM.setConversationListBehaviorListener(new ConversationListBehavior());

        // Decides per incoming message whether the SDK may show its own ring and notification
        // (return false) or must stay quiet (return true).
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            /**
             * 收到消息的处理。
             *
             * @param message 收到的消息实体。
             * @param left    剩余未拉取消息数目。
             * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
             */
            @Override
            public boolean onReceived(Message message, int left) {
                // With no logged-in user or no stored IM token every message is silenced.
                if (!PreferenceStore.isLoggedIn() || TextUtils.isEmpty(PreferenceStore.getRongToken())) {
                    return true;
                }
                String targetId = message.getSenderUserId();
                Conversation.ConversationType mConversationType = message.getConversationType();
                UserInfo userInfo = message.getContent().getUserInfo();
                MessageContent messageContent = message.getContent();

                boolean isText = messageContent instanceof TextMessage;
                if (isText) {
                    LogUtils.logMessage("liang", "TextMessage: " + ((TextMessage) messageContent).getContent());
                }
                LogUtils.logMessage("liang", "messageContent: " + messageContent);

                long messageSendTime = message.getSentTime();
                String content;
                PushDataStore pushDataStore = new PushDataStore(appContext);
                // The message send time, turned into a string, is the key into PushDataStore, so a
                // message matches a stored push only if their times are exactly equal.
                boolean hasData = pushDataStore.hasData(String.valueOf(messageSendTime));
                if (hasData) { //已经推送过, 不再接收
                    // The stored entry is deleted on the first match, so a second message with the
                    // same send time would be notified normally.
                    pushDataStore.deleteData(String.valueOf(messageSendTime));
                    return true;
                } else if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) { //服务器系统消息，不推送

                    // System conversation messages never reach the SDK's notification path.
                    return true;
                } else { //融云自己来处理推送通知消息
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {//私聊消息

                        // Only private messages post a ConversationUnreadEvent with flag true. Every non-system
                        // message then returns false so the SDK shows its own notification.
                        ConversationUnreadEvent event = new ConversationUnreadEvent();
                        event.flag = true;
                        EventBus.getDefault().post(event);
                        if (isText) {
                            content = ((TextMessage) messageContent).getContent();
                        } else if (messageContent instanceof ImageMessage) {
                            Uri mediaUrl = ((ImageMessage) messageContent).getRemoteUri();
                            content = String.valueOf(mediaUrl);
                        }
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Same flow as startConversation, with extra intent data. The reconnect path hands only
     * targetId and targetName on, so after a reconnect the chat opens through startConversation
     * without the goods and store extras.
     */
    public void startGoodsConversation(Context context, String targetId, String targetName, GoodsData goods, String storeName, String storeMobile) {
        if (PreferenceStore.isLoggedIn()) {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener
                    .ConnectionStatus.CONNECTED)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("rong://" + MyApplication.getInstance()
                        .getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", targetName)
                        .build());
                // Each extra is added only when it has a value: goods when not null, store name
                // and mobile when not empty.
                if (goods != null) {
                    intent.putExtra("extra_goods", goods);
                }
                if (!TextUtils.isEmpty(storeName)) {
                    intent.putExtra("extra_store", storeName);
                }
                if (!TextUtils.isEmpty(storeMobile)) {
                    intent.putExtra("extra_store_mobile", storeMobile);
                }

                context.startActivity(intent);
            } else {
                retryCount = 3;
                RongEventHelper.getInstance().connectAndOpen(context, 1, targetId, targetName);
            }
        } else {
            CommonUtils.showLoginTip(context);
        }

    }

    /**
     * 获取当前登录用户的id
     */
    public String getCurrentUserId() {
        // Returns an empty string when not connected, even if a user is logged in to the app.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            return RongIM.getInstance().getCurrentUserId();
        } else {
            return "";
        }
    }

    /**
     * Connects with action 3, which has no follow-up step, and resets the budget first so a fresh
     * connect always has the full three tries.
     */
    public void connect(Context context) {
        retryCount = 3;
        connectAndOpen(context, 3, "", "");
    }

    /**
     * 连接融云
     *
     * @param action    0:无操作,  1: 发起私聊   2：聊天列表      3：链接（不操作）
     */
    private void connectAndOpen(final Context context, int action, String targetId, String targetName) {
        //只在应用主进程中连接
        if (MyApplication.getInstance().getApplicationInfo().packageName.equals(
                CommonUtils.getCurrentProcessName(MyApplication.getInstance().getApplicationContext()))) {
            String rongClientToken = PreferenceStore.getRongToken();
            // Each token fetch costs one try. With retryCount reset to 3, the first fetch leaves
            // 2; a connect error after it leaves 1 and fetches again; a second error leaves 0 and
            // stops, so at most two token fetches happen per reset.
            if (TextUtils.isEmpty(rongClientToken)) {
                retryCount--;
                if (retryCount <= 0) {
                    return;
                }
                fetchImToken("0", context, action, targetId, targetName);
                return;
            }
            // This check also covers re-entry from fetchImToken: if the SDK connected in the
            // meantime the method returns here, and the pending action is not run.
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                return;
            }
            if (RongIM.getInstance() != null) {
                // Connects with the stored token. Success replays the action; an error or a
                // rejected token spends one try and requests a new token.
                RongIM.connect(rongClientToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        //读取免打扰时段
                        if (RongIM.getInstance() != null) {
                            // Reads the quiet-hours window and maps it to a disturb_status
                            // preference; it runs in parallel with the rest of the success
                            // handling.
                            RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
                                @Override
                                public void onSuccess(String s, int i) {
                                    LogUtils.logDetail("liang", "startTime：" + s + "  min:" + i);
                                    // Start time plus span in minutes: 00:00:00 for 1439 minutes
                                    // covers the whole day (24 × 60 = 1440, less one), 22:00:00
                                    // for 600 minutes runs until 08:00, and 00:00:00 for 1 minute
                                    // is stored as close. Any other window leaves the stored value
                                    // unchanged.
                                    if (s.equals("00:00:00") && i == 1439) {
                                        PreferenceStore.putString("disturb_status", "open");
                                    } else if (s.equals("22:00:00") && i == 600) {
                                        PreferenceStore.putString("disturb_status", "NIGHT_ONLY");
                                    } else if (s.equals("00:00:00") && i == 1) {
                                        PreferenceStore.putString("disturb_status", "close");
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    LogUtils.logDetail("liang", "errorCode：" + errorCode);
                                }
                            });
                        }

                        LogUtils.log("liang", new Object[]{"connect--------- onSuccess userId----------:" + userId});
                        // The connection and user-info listeners are only set after a connect has
                        // succeeded.
                        setRongListeners();
                        // Action 3, and any other code, ends here with no screen opened.
                        if (action == 1) {
                            //发起私聊
                            startConversation(context, targetId, targetName);
                        } else if (action == 2) {
                            openConversationList(context);
                        }

                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        Log.d("liang", "connect---------onError ----------" + errorCode);
                        // Same budget check as in the empty-token case; type "0" is sent with the
                        // token request.
                        retryCount--;
                        if (retryCount <= 0) {
                            return;
                        }
                        fetchImToken("0", context, action, targetId, targetName);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        Log.d("liang", "connect---------onTokenIncorrect ----------");
                        retryCount--;
                        if (retryCount <= 0) {
                            return;
                        }
                        // A rejected token asks for a new one with type "1" instead of "0"; this
                        // is the only call that passes "1".
                        fetchImToken("1", context, action, targetId, targetName);
                    }

                });
            } else {
                CommonUtils.showToast(context, "IM初始化失败");
            }
        }
    }

    /**
     * Only the type value goes into the request; the action and target are kept in the callback
     * and passed to connectAndOpen once a token arrives.
     */
    private void fetchImToken(String type, final Context context, final int action, String targetId, String targetName) {

        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("isShop", "0");
        ApiClient.request(ApiConstants.IM_SERVICE, "getIMToken", new Object[]{type}, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json, Object[] params) {
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(json, BaseBean.class);
                    if (baseBean != null) {
                        // A null bean or a non-zero error ends the connect chain quietly, as does
                        // a failed request, since onFailure is empty.
                        if (CommonUtils.isZero(baseBean.error)) {
                            String token = JsonUtils2.getString(json, "data");
                            PreferenceStore.setRongToken(token);
                            // Re-enters connectAndOpen without resetting retryCount, so the
                            // remaining budget carries over to the next attempt.
                            RongEventHelper.getInstance().connectAndOpen(context, action, targetId, targetName);
                        }
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String strResult, Throwable t) {

            }
        });
    }

    /**
     * Loads a profile from the IM service and writes it into the SDK's user cache under the
     * requested id, filling in a fixed default avatar URL and a default name when fields are
     * missing.
     */
    private void refreshUserInfo(String userId) {
        ApiClient.request(ApiConstants.IM_SERVICE, "refreshUserInfo", new Object[]{userId}, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json, Object[] params) {
                try {
                    UserResult userResult = JsonUtils2.parseObject(json, UserResult.class);
                    // A zero error uses the returned data; any other error code caches the
                    // defaults, so a lookup that the server rejects still gives the SDK an entry
                    // for that id.
                    if (userResult.error == 0) {
                        UserData userData = userResult.getData();
                        // A missing data object is replaced by an empty UserData, so the default
                        // avatar and name below apply.
                        if (userData == null) {
                            userData = new UserData();
                        }
                        Uri imgUri = null; //头像
                        String imgUrl = "http://img.example/upload/default_avatar.jpeg";
                        // An empty image field selects the default avatar URL; otherwise the
                        // returned image string is parsed as the avatar URI.
                        if (TextUtils.isEmpty(userData.getImg())) {
                            imgUri = Uri.parse(imgUrl);
                        } else {
                            imgUri = Uri.parse(userData.getImg());
                        }

                        String username = "用户"; //用户姓名
                        if (!TextUtils.isEmpty(userData.getName())) {
                            username = userData.getName();
                        }

                        UserInfo userInfo = new UserInfo(userId, username,
                                imgUri);
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }

                    } else {
                        // Same defaults as a response with no data, used when the server reports
                        // an error.
                        Uri imgUri = null; //头像
                        String imgUrl = "http://img.example/upload/default_avatar.jpeg";
                        imgUri = Uri.parse(imgUrl);
                        String username = "用户"; //用户姓名
                        UserInfo userInfo = new UserInfo(userId, username,
                                imgUri);
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }

                } catch (JSONException e) {
                    CommonUtils.showToast(appContext, appContext.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String strResult, Throwable t) {

            }
        });


    }


    /**
     * Handles taps and long presses in the conversation list: a long press opens a three-item
     * menu, and a tap on a system conversation is consumed.
     */
    class ConversationListBehavior implements RongIM.ConversationListBehaviorListener {

        @Override
        public boolean onConversationLongClick(final Context context, View view, final UIConversation uiConversation) {

            // The notification status is read for this conversation's type and target id. The dialog
            // is shown only from the success callback, so an error shows nothing.
            final String targetId = uiConversation.getConversationTargetId();

            RongIM.getInstance().getConversationNotificationStatus(uiConversation.getConversationType(), targetId,
                    new NotificationStatusCallback(uiConversation, context, targetId));

            // Returning true consumes the long press, so the SDK does not run its own handling for
            // it.
            return true;
        }

        /**
         * Holds the conversation, context and target id from the long press. onSuccess fills
         * setTop and status with the toggled values, and OptionClickListener reads them when an
         * item is picked, so they must be set before the menu shows.
         */
        class NotificationStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

            /**
             * Value that item 0 will apply: the opposite of the conversation's current pinned
             * state.
             */
            boolean setTop;
            Conversation.ConversationNotificationStatus status;
            final UIConversation conversation;
            final Context context;
            final String targetId;

            NotificationStatusCallback(UIConversation uiConversation, Context context, String targetId) {
                this.conversation = uiConversation;
                this.context = context;
                this.targetId = targetId;
            }

            /**
             * Builds the labels from the current state so each item reverses that state. Example:
             * a pinned conversation in do-not-disturb gives setTop false, status NOTIFY and the
             * labels unpin and turn reminders on.
             */
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                String[] items;
                String topStr;
                String notificationStr;

                if (conversation.isTop()) {
                    topStr = "取消置顶";
                    setTop = false;
                } else {
                    topStr = "置顶";
                    setTop = true;
                }

                // Only DO_NOT_DISTURB is treated as muted; any other status is switched to
                // DO_NOT_DISTURB.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    status = Conversation.ConversationNotificationStatus.NOTIFY;
                    notificationStr = "打开提醒";
                } else {
                    status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                    notificationStr = "关闭提醒";
                }
                items = new String[]{
                        topStr,
                        notificationStr,
                        "从会话列表移除"};

                String title = conversation.getUIConversationTitle();
                // The inner listener shares this callback's fields, so the chosen item uses the
                // values computed just above.
                OptionClickListener optionClickListener = new OptionClickListener();

                MultiChoiceDialog dialog = new MultiChoiceDialog(context, title, items, optionClickListener);
                dialog.show();


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            /**
             * Maps the dialog's item index to an SDK call on the same conversation type and target
             * id.
             */
            class OptionClickListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The dialog is closed before the action starts, whichever item was chosen.
                    dialog.dismiss();

                    // Indices follow the items array: 0 pin or unpin, 1 notification toggle, 2
                    // remove from the list; other values do nothing. Results and errors of all
                    // three calls are ignored.
                    switch (which) {
                        case 0:
                            RongIM.getInstance().setConversationToTop(conversation.getConversationType(),
                                    targetId, setTop, new RongIMClient.ResultCallback<Boolean>() {

                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });

                            break;
                        case 1:
                            RongIM.getInstance().setConversationNotificationStatus(conversation.getConversationType(),
                                    targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                                        @Override
                                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                        }
                                    });


                            break;
                        // Removes the conversation from the list using the type and target id
                        // captured at long-press time.
                        case 2:
                            RongIM.getInstance().removeConversation(conversation.getConversationType(),
                                    targetId, new RongIMClient.ResultCallback<Boolean>() {

                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                            break;
                    }
                }
            }
        }

        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }


        @Override
        public boolean onConversationClick(Context context, View view, UIConversation conversation) {
            LogUtils.log("liang", new Object[]{"onConversationClick"});
            // True consumes taps on system conversations so the SDK opens no chat screen; other
            // types return false and open normally.
            if (conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
                //点击的是系统通知
                return true;
            }
            return false;
        }


    }


}
