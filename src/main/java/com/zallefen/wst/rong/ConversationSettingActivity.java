/*
 * Settings screen for one private conversation: pinning, notifications, blacklist, clearing
 * history and renaming. prepareContext shows the name, reads pin and notify state from RongIM and
 * asks the IM_SERVICE isBlack method for the block state. onCheckedChanged writes pin and notify
 * changes to RongIM and block changes to the server, turning the blacklist switch back when a
 * request fails. A rename goes through EditNameActivity, and onBackPressed returns the new name
 * with RESULT_OK only if one came back, which ConversationActivity uses for its title.
 */
package com.zallefen.wst.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.EditNameActivity;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.view.SlideSwitch;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class ConversationSettingActivity extends BaseActivity implements SlideSwitch.OnCheckedChangeListener {

    private SlideSwitch topSwitch;
    private SlideSwitch notifySwitch;
    private SlideSwitch blackSwitch;

    private TextView clearButton;


    /**
     * Mirrors the notify switch: false only when RongIM reports DO_NOT_DISTURB, then set to
     * checked on each toggle.
     */
    private boolean notifyOn = true;
    /**
     * Pin state seeded from the loaded conversation and flipped on every top switch change.
     */
    private boolean topStatus = false;

    private String targetId;
    private String targetName;
    private TextView nameView;
    private View nameLayout;

    /**
     * Set once EditNameActivity returns a name; decides whether onBackPressed sets a result.
     */
    private boolean nameChanged;


    /**
     * Label text chosen from the loaded status; it is only logged.
     */
    private String notifyText;
    /**
     * After loading and after each toggle it holds the opposite of the status in force, e.g. a
     * loaded NOTIFY leaves DO_NOT_DISTURB here.
     */
    private Conversation.ConversationNotificationStatus notifyStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation_setting;
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        // Both values come only from the passed bundle; with a null bundle they stay null, and
        // every later RongIM and server call uses that targetId.
        if (savedInstanceState != null) {
            targetId = savedInstanceState.getString("extra_id");
            targetName = savedInstanceState.getString("extra_target_name");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.conversation_settting));
        topSwitch = (SlideSwitch) findView(R.id.slideSwitchTop);
        notifySwitch = (SlideSwitch) findView(R.id.slideSwitchNotify);
        blackSwitch = (SlideSwitch) findView(R.id.slideSwitchBlack);
        clearButton = (TextView) findView(R.id.tvBtnClear);
        nameLayout = findView(R.id.layoutName);
        nameView = (TextView) findView(R.id.tvName);
    }

    @Override
    public void initData() {
        topSwitch.setOnCheckedChangeListener(this);
        notifySwitch.setOnCheckedChangeListener(this);
        blackSwitch.setOnCheckedChangeListener(this);
        clearButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        nameView.setText(targetName);
        loadConversationSettings();
    }

    private void loadConversationSettings() {
        // The two RongIM reads and the isBlack request run independently, so the three switches
        // may be set in any order.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation leaves topStatus false and the top switch untouched.
                if (conversation != null) {
                    topStatus = conversation.isTop();
                    topSwitch.setChecked(topStatus);
                    LogUtils.debug("RongIM", "getConversation onSuccess: " + topStatus);

                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.debug("RongIM", "getConversation onError: " + errorCode);
            }
        });
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                if (conversationNotificationStatus != null) {
                    // DO_NOT_DISTURB means notifications are off, so the switch shows unchecked;
                    // any other status counts as on.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        notifyText = getString(R.string.open_notification);
                        notifyStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                        notifyOn = false;
                    } else {
                        notifyText = getString(R.string.close_notification);
                        notifyStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                        notifyOn = true;
                    }
                    notifySwitch.setChecked(notifyOn);
                    LogUtils.debug("RongIM", "getConversationNotificationStatus onSuccess: " + notifyText);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.debug("RongIM", "getConversationNotificationStatus onError: " + errorCode);
            }
        });
        loadBlackStatus();
    }

    private void loadBlackStatus() {
        // Shows a blocking loading dialog that both callback paths dismiss before anything else.
        LoadingDialogUtil.showLoading(this, true);
        String myUid = RongEventHelper.getInstance().getCurrentUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("myImUid", myUid);
        map.put("targetImUid", targetId);
        // The server method takes a single argument, a map of the current user's IM id and the
        // target's IM id; add and remove use the same shape.
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.IM_SERVICE, "isBlack", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String json, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(ConversationSettingActivity.this, error);

            }

            @Override
            public void onSuccess(String json, Object[] rawArgs) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(json, BaseBean.class);
                    // A non-zero error goes to handleErrorCode with the server message and leaves
                    // the switch as it was.
                    if (CommonUtils.isZero(bean.error)) {
                        String result = JsonUtils2.getValue(json, "data");
                        // data holds the block flag as text: "0" unchecks the switch, any other
                        // integer checks it, and a non-number or missing value throws, which the
                        // generic catch only prints.
                        if (Integer.valueOf(result) == 0) {
                            blackSwitch.setChecked(false);
                        } else {
                            blackSwitch.setChecked(true);
                        }
                    } else {
                        CommonUtils.handleErrorCode(ConversationSettingActivity.this, bean.error, bean.err_msg);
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
    public void onCheckedChanged(View v, boolean checked) {
        switch (v.getId()) {
            case R.id.slideSwitchTop:
                // Flips the stored flag instead of reading checked, so it stays correct only while
                // every switch change reaches this method exactly once; the request carries the
                // flipped value.
                topStatus = !topStatus;
                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, topStatus, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        LogUtils.debug("RongIM", "setConversationToTop onSuccess: " + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.debug("RongIM", "setConversationToTop onError: " + errorCode);

                    }
                });
                break;
            case R.id.slideSwitchNotify:
                // Applies the status that matches the new switch position. The switch has already
                // moved, so the screen shows the new state before the call returns.
                notifyOn = checked;
                notifyStatus = checked ? Conversation.ConversationNotificationStatus.NOTIFY
                        : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, notifyStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        LogUtils.debug("RongIM", "setConversationNotificationStatus onSuccess: " + conversationNotificationStatus);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.debug("RongIM", "setConversationNotificationStatus onSuccess: " + errorCode);
                    }
                });
                // the next toggle requests the opposite status
                notifyStatus = notifyStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        ? Conversation.ConversationNotificationStatus.NOTIFY
                        : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                break;
            case R.id.slideSwitchBlack:
                // Blocking asks for confirmation first; unblocking goes to the server at once.
                if (checked == true) {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setContent(getString(R.string.you_will_not_receive_their_message));
                    dialog.setLeftText(getString(R.string.cancel));
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // Cancel puts the switch back to unchecked, since it had already moved
                            // to checked.
                            blackSwitch.setChecked(!checked);
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(getString(R.string.sure));
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // Confirm sends the block request; the switch stays checked unless
                            // that request fails.
                            addToBlackList();
                        }
                    });
                    dialog.show();
                } else {
                    removeFromBlackList();
                }
                break;
        }

    }

    private void addToBlackList() {
        LoadingDialogUtil.showLoading(this, true);
        String myUid = RongEventHelper.getInstance().getCurrentUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("myImUid", myUid);
        map.put("targetImUid", targetId);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.IM_SERVICE, "addBlackList", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String json, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                // A failed request undoes the block on screen by unchecking the switch.
                blackSwitch.setChecked(false);
                CommonUtils.handleRequestError(ConversationSettingActivity.this, error);

            }

            @Override
            public void onSuccess(String json, Object[] rawArgs) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(json, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        showToast(getString(R.string.shield_success));
                    } else {
                        // A server-side error flips the switch from its current state, e.g.
                        // checked becomes unchecked.
                        blackSwitch.setChecked(!blackSwitch.isChecked());
                        CommonUtils.handleErrorCode(ConversationSettingActivity.this, bean.error, bean.err_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeFromBlackList() {
        LoadingDialogUtil.showLoading(this, true);
        String myUid = RongEventHelper.getInstance().getCurrentUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("myImUid", myUid);
        map.put("targetImUid", targetId);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.IM_SERVICE, "removeBlackList", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String json, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                // A failed unblock request puts the switch back to checked.
                blackSwitch.setChecked(true);
                CommonUtils.handleRequestError(ConversationSettingActivity.this, error);
            }

            @Override
            public void onSuccess(String json, Object[] rawArgs) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(json, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        showToast(getString(R.string.cancel_remove_success));
                    } else {
                        // As in addToBlackList, a server error flips the switch back and shows the
                        // server's message.
                        blackSwitch.setChecked(!blackSwitch.isChecked());
                        CommonUtils.handleErrorCode(ConversationSettingActivity.this, bean.error, bean.err_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnClear:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(getString(R.string.sure_clear_conversation_history));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // Clears only this private conversation's messages, and only after the
                        // user confirms; the toast appears only on success.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                LogUtils.debug("RongIM", "clearMessages onSuccess: " + aBoolean);
                                showToast(getString(R.string.clear_success));
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                LogUtils.debug("RongIM", "clearMessages onError: " + errorCode);
                            }
                        });
                    }
                });
                dialog.show();
                break;
            case R.id.layoutName:
                Bundle bundle = new Bundle();
                bundle.putString("extra_target_name", targetName);
                bundle.putString("extra_id", targetId);
                // Request code 4369 is matched in onActivityResult to take the edited name.
                navigateForResult(EditNameActivity.class, bundle, 4369);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing is not delivered; without a rename the caller gets no RESULT_OK.
        if (nameChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra_target_name", nameView.getText().toString());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4369 && data != null) {
            nameChanged = true;
            // Updates both the field and the label, and onBackPressed reads the name back from the
            // label.
            targetName = data.getStringExtra("extra_target_name");
            nameView.setText(targetName);
        }
    }

}
