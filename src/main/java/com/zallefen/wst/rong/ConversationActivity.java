/*
 * Shows one private chat screen, opened from a URI whose query gives targetId and title and whose
 * last path segment names a conversation type, with optional goods, store-name and store-mobile
 * extras. parseIntent fills the fields, initViews binds the title bar and goods card, and
 * prepareContext fills the card and stores a welcome tip locally as an incoming message, keeping
 * its id in messageId. The send button posts the goods card to targetId as a GoodsDataMessage. In
 * onDestroy the conversation is marked read and the welcome tip is deleted again if its insert
 * succeeded.
 */
package com.zallefen.wst.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.event.ConversationUnreadEvent;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PriceTextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.util.Locale;

public class ConversationActivity extends BaseActivity {
    private String targetId; //对方的融云id
    private String title;

    /**
     * Id of the welcome tip inserted by prepareContext; it stays -1 until that insert succeeds,
     * and onDestroy deletes the message only when the id is above 0.
     */
    private int messageId = -1;
    /**
     * Static handle read by RongNotificationReceiver, which finishes this screen when it is
     * non-null before opening the main screen for a private push click.
     */
    public static ConversationActivity current;

    private View goodsLayout;
    private SimpleDraweeView picView;
    private TextView nameView;
    private PriceTextView priceView;
    private PriceTextView oldPriceView;
    private TextView mobileView;
    private TextView sendButton;
    /**
     * Set only when the extra_goods extra is a GoodsData; while null the goods card is hidden and
     * the send button does nothing.
     */
    private GoodsData goods;
    private String storeName;
    private String storeMobile;

    @Override
    public int getLayoutId() {
        return R.layout.conversation;
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        parseIntent(getIntent());

    }

    /**
     * Requires a data URI, since getData() is dereferenced without a check for each query value.
     */
    private void parseIntent(Intent intent) {
        targetId = intent.getData().getQueryParameter("targetId");
        String targetIds = intent.getData().getQueryParameter("targetIds");
        title = intent.getData().getQueryParameter("title");
        // valueOf throws IllegalArgumentException unless the upper-cased last segment is an enum
        // name, e.g. a URI ending in /private gives PRIVATE; the parsed type is not kept
        // afterwards.
        Conversation.ConversationType mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        Bundle bundle = intent.getExtras();
        // Each extra is optional and read on its own, so a missing key leaves only its own field
        // null.
        if (bundle != null) {
            if (intent.getExtras().containsKey("extra_goods")) {
                Serializable ser = intent.getExtras().getSerializable("extra_goods");
                if (ser instanceof GoodsData) {
                    goods = (GoodsData) ser;
                }
            }
            if (intent.getExtras().containsKey("extra_store")) {
                storeName = intent.getExtras().getString("extra_store");
            }
            if (intent.getExtras().containsKey("extra_store_mobile")) {
                storeMobile = intent.getExtras().getString("extra_store_mobile");
            }
        }

    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // The more button opens ConversationSettingActivity with request code 274 and the same two
        // extra keys that activity reads; its reply is handled in onActivityResult.
        getTitleBar().setTitle(title).setRightImage(R.mipmap.btn_note_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", targetId);
                bundle.putString("extra_target_name", title);
                navigateForResult(ConversationSettingActivity.class, bundle, 274);
            }
        });
        goodsLayout = findView(R.id.layoutGoods);
        picView = (SimpleDraweeView) findView(R.id.ivPic);
        nameView = (TextView) findView(R.id.tvName);
        priceView = (PriceTextView) findView(R.id.tvPrice);
        oldPriceView = (PriceTextView) findView(R.id.tvOldPrice);
        mobileView = (TextView) findView(R.id.tvMobile);
        sendButton = (TextView) findView(R.id.tvBtnSend);
    }

    @Override
    public void initData() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnSend:
                if (goods == null) {
                    return;
                }
                // Copies each goods field into a GoodsDataMessage, which becomes the content of a
                // message addressed to targetId.
                GoodsDataMessage goodsDataMessage = new GoodsDataMessage();
                goodsDataMessage.setId(goods.getId());
                goodsDataMessage.setImg(goods.getImg());
                goodsDataMessage.setName(goods.getName());
                goodsDataMessage.setShopPrice(goods.getShopPrice());
                goodsDataMessage.setMarketPrice(goods.getMarketPrice());
                goodsDataMessage.setSubwebId(goods.getSubwebId());
                goodsDataMessage.setUrl(goods.getUrl());
                Message goodsMessage = new Message();
                goodsMessage.setTargetId(targetId);
                goodsMessage.setContent(goodsDataMessage);
                // Always sent as PRIVATE, whatever type the opening URI named.
                goodsMessage.setConversationType(Conversation.ConversationType.PRIVATE);
                // The Chinese text is the push content shown to the recipient; push data is empty
                // and every callback is empty, so a failed send gives no feedback on this screen.
                RongIM.getInstance().sendMessage(goodsMessage, "这是一条商品信息", "", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
        }
    }

    @Override
    public void prepareContext(Context context2) {
        // Relies on initViews having already bound every view used here.
        if (goods != null) {
            goodsLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(ConversationActivity.this).loadImage(picView, goods.getImg());
            nameView.setText(goods.getName());
            priceView.setPrice(goods.getShopPrice());
            oldPriceView.setMarketPrice(goods.getMarketPrice());
        } else {
            goodsLayout.setVisibility(View.GONE);
        }
        // A null mobile shows only the label, never the text null.
        mobileView.setText("电话:" + (storeMobile == null ? "" : storeMobile));
        //存储欢迎语
        if (!TextUtils.isEmpty(storeName)) {
            // Reset before the insert so that, if the insert fails, onDestroy still sees -1 and
            // deletes nothing.
            messageId = -1;
            CustomTipMessage customTipMessage = new CustomTipMessage();
            customTipMessage.setTip("欢迎咨询，" + storeName + "为您提供服务");
            // Falls back to a new UserData so getId() below has an object to call on when no user
            // is saved.
            UserData userData = PreferenceStore.getUserData();
            if (userData == null) {
                userData = new UserData();
            }
            Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(1 >> 0);
            //表示消息已读
            receivedStatus.setRead();
            //表示已经被接收
            receivedStatus.setRetrieved();
            // Inserted into local storage only, as an incoming message in the targetId
            // conversation; nothing is sent to the other side.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, userData.getId(), receivedStatus, customTipMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    // Kept so onDestroy can delete exactly this message.
                    messageId = message.getMessageId();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConversationSettingActivity sets RESULT_OK only after a rename, so the title changes
        // only when a new name came back.
        if (resultCode == Activity.RESULT_OK && requestCode == 274 && data != null) {
            showTitle(data.getStringExtra("extra_target_name"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the conversation read when leaving. On success, a ConversationUnreadEvent with flag true is
        // posted on the default EventBus.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ConversationUnreadEvent flagBean = new ConversationUnreadEvent();
                flagBean.flag = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(flagBean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // Removes the tip inserted in prepareContext, so each visit adds one welcome tip and
        // leaves none behind.
        if (messageId > 0) {
            RongIM.getInstance().deleteMessages(new int[]{messageId}, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }
}
