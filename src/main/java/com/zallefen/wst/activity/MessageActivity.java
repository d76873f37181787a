package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.MessageCountBean;
import com.zallefen.wst.bean.MessageCountResult;
import com.zallefen.wst.bean.MessageWSTBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.ConversationUnreadEvent;
import com.zallefen.wst.event.NoticeCountEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message centre with four rows: note, notice, WST and private conversations. The counts come from
 * the notice service, and the conversation unread state comes from RongIM.
 */
public class MessageActivity extends BaseActivity {


    private View noteMessageRow;

    private View conversationRow;

    private View wstMessageRow;

    private View noticeRow;

    private TextView wstCountText;

    private ImageView noteTip;

    private ImageView noticeTip;

    private ImageView conversationTip;

    /**
     * Posts and system each count as one when non-zero, while official messages add their full
     * count.
     */
    private int unreadTotal;

    private View haveNewsLayout;

    private TextView noNewsText;

    private TextView wstContentText;

    private TextView wstTimeText;

    private PtrDefaultFrameLayout ptrLayout;

    private int postsCount;

    private int systemCount;

    private int officialCount;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the counts, whichever of the requests 1018, 1019 or 1020 returned.
        if (resultCode == RESULT_OK) {
            loadNoticeCount();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof ConversationUnreadEvent) {
            boolean flag = ((ConversationUnreadEvent) object).flag;
            //刷新会话未读状态
            if (flag) {
                loadConversationUnread();
            }
        }
    }


    /**
     * 获取未读消息条数
     */
    private void loadNoticeCount() {
        // Also runs from pull-to-refresh. Both callbacks end the refresh and dismiss the loading
        // dialog first, so neither stays up when parsing throws.
        LoadingDialogUtil.showLoading(this, true);

        Object[] params = new Object[]{};
        ApiClient.request(ApiConstants.NOTICE_SERVICE, "GetNoticeCount", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String method, Throwable ex) {
                ptrLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(MessageActivity.this, ex);
            }

            @Override
            public void onSuccess(String response, Object[] result) {
                ptrLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    MessageCountResult bean = JsonUtils2.parse(response, MessageCountResult.class);
                    if (bean == null) {
                        return;
                    }
                    if (CommonUtils.isZero(bean.error)) {
                        if (bean == null) {
                            return;
                        }
                        showNotice(bean);
                        MessageCountBean countBean = bean.getData();
                        if (countBean == null) {
                            return;
                        }

                        // Reset before summing so repeated refreshes do not accumulate. Example:
                        // posts 5, system 0, official 3 gives 1 + 0 + 3 = 4.
                        unreadTotal = 0;
                        InitBean initBean = PreferenceStore.getInitBean();
                        if (initBean == null) {
                            initBean = new InitBean();
                        }
                        if (countBean.getPostsCount() > 0) {
                            unreadTotal++;
                        }
                        if (countBean.getSystemCount() > 0) {
                            unreadTotal++;
                        }

                        postsCount = countBean.getPostsCount();
                        systemCount = countBean.getSystemCount();
                        officialCount = countBean.getOfficialCount();
                        unreadTotal += officialCount;
                        initBean.setOfficialCount(officialCount);
                        initBean.setPostsCount(countBean.getPostsCount());
                        initBean.setSystemCount(countBean.getSystemCount());
                        initBean.setHaveNotice(unreadTotal);
                        // The counts are saved in the stored InitBean, or a new one if none
                        // exists. Then a true NoticeCountEvent is posted so listeners can read
                        // them again.
                        PreferenceStore.saveInitBean(initBean);

                        NoticeCountEvent flagBean = new NoticeCountEvent();
                        flagBean.flag = true;
                        EventBus.getDefault().post(flagBean);

                    } else {
                        // A non-valid error code is passed on with its message; the rows are not
                        // updated.
                        CommonUtils.handleErrorCode(MessageActivity.this, bean.error, bean.err_msg);
                    }

                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void widgetClick(View v) {
        // extra_messageType 0 is note, 1 notice and 2 WST. Each one is opened for a result so that
        // returning with RESULT_OK reloads the counts.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layoutNoteMessage:
                bundle.putInt("extra_messageType", 0);
                navigateForResult(MessageNoteActivity.class, bundle, 1018);
                break;
            case R.id.layoutNotice:
                bundle.putInt("extra_messageType", 1);
                navigateForResult(MessageNoteActivity.class, bundle, 1019);
                break;
            case R.id.layoutWST:
                bundle.putInt("extra_messageType", 2);
                navigateForResult(MessageNoteActivity.class, bundle, 1020);
                break;
            case R.id.layoutConversation:
                // The conversation list is not opened for a result; its tip updates through
                // ConversationUnreadEvent.
                RongEventHelper.getInstance().openConversationList(this);
                break;
        }
    }

    @Override
    public void initData() {
        noteMessageRow.setOnClickListener(this);
        noticeRow.setOnClickListener(this);
        wstMessageRow.setOnClickListener(this);
        conversationRow.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        EventBus.getDefault().register(this);
        showTitle(getString(R.string.notice));
        noteMessageRow = findView(R.id.layoutNoteMessage);
        conversationRow = findView(R.id.layoutConversation);
        wstMessageRow = findView(R.id.layoutWST);
        noticeRow = findView(R.id.layoutNotice);
        wstCountText = (TextView) findView(R.id.tvWSTMessageCount);
        noteTip = (ImageView) findView(R.id.ivTipNote);
        noticeTip = (ImageView) findView(R.id.ivTipNotice);
        conversationTip = (ImageView) findView(R.id.ivTipConversation);

        haveNewsLayout = findView(R.id.layoutHaveNews);
        noNewsText = (TextView) findView(R.id.tvNoNews);
        wstContentText = (TextView) findView(R.id.tvWSTContent);
        wstTimeText = (TextView) findView(R.id.tvWSTTime);
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);

        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNoticeCount();
            }
        });
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void prepareContext(Context context) {
        // Both load on start; pull-to-refresh reloads only the counts.
        loadNoticeCount();
        loadConversationUnread();
    }

    private void loadConversationUnread() {
        // Only private conversations are counted. An error leaves the tip as it was.
        RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {

            @Override
            public void onSuccess(final Integer integer) {
                if (integer > 0) {
                    conversationTip.setVisibility(View.VISIBLE);
                } else {
                    conversationTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 显示推送消息
     */
    private void showNotice(MessageCountResult bean) {
        // A null result or null data hides the counters and shows the empty state.
        if (bean == null) {
            //隐藏消息角标
            wstCountText.setVisibility(View.GONE);
            noticeTip.setVisibility(View.GONE);
            haveNewsLayout.setVisibility(View.GONE);
            noNewsText.setVisibility(View.VISIBLE);

            return;
        }
        MessageCountBean countBean = bean.getData();
        MessageWSTBean wstBean = bean.getOfficial();
        if (countBean == null) {
            wstCountText.setVisibility(View.GONE);
            noticeTip.setVisibility(View.GONE);
            haveNewsLayout.setVisibility(View.GONE);
            noNewsText.setVisibility(View.VISIBLE);
        } else {
            if (countBean.getPostsCount() > 0) {
                //有通知消息
                noteTip.setVisibility(View.VISIBLE);
            } else {
                //无通知消息
                noteTip.setVisibility(View.GONE);
            }
            if (countBean.getSystemCount() > 0) {
                //有通知消息
                noticeTip.setVisibility(View.VISIBLE);
            } else {
                //无通知消息
                noticeTip.setVisibility(View.GONE);
            }
            if (countBean.getOfficialCount() > 0 && wstBean != null) {
                haveNewsLayout.setVisibility(View.VISIBLE);
                noNewsText.setVisibility(View.GONE);
                // Content and time are replaced only when non-empty; otherwise the previous text
                // stays.
                if (!TextUtils.isEmpty(wstBean.getContent())) {
                    //显示内容
                    wstContentText.setText(wstBean.getContent());
                }
                if (!TextUtils.isEmpty(wstBean.getCreateTime())) {
                    //显示时间
                    wstTimeText.setText(wstBean.getCreateTime());
                }

                wstCountText.setText(String.valueOf(countBean.getOfficialCount()));
            } else {
                haveNewsLayout.setVisibility(View.GONE);
                noNewsText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }


}
