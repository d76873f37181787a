/*
 * Renders one note comment row: the commenter's avatar, a name with an author badge, content,
 * time, like count, and a preview of the first reply. It also turns taps on those parts into
 * navigation, like requests or callbacks. setData fills every view from a CommentNoteData and
 * keeps it in commentData, which each click branch and both like callbacks read. A like tap goes
 * through the AppreciateHelper built in initViews, and its onAppreciated or onCancelled callback
 * writes the new state into the same CommentBean and calls setData again to redraw. Deleting is
 * offered only for the current user's own comment, through a choice dialog and then a confirm
 * dialog that end in CommentClickListener.onCommentClick.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.NoteReplyListActivity;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.MultiChoiceDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance is both the click listener for five child views and the listener of its own
 * AppreciateHelper, so it handles taps and like results alike.
 */
public class NoteCommentLayout extends LinearLayout implements View.OnClickListener, AppreciateHelper.AppreciateListener {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView replyButton;
    private TextView likeCountView;

    private View replyLayout;
    private TextView replyNameView;
    private TextView replyContentView;
    private TextView replyCountView;
    /**
     * Read once in the constructor and placed into name strings; its length fixes where the author
     * icon span starts and ends.
     */
    private String authorText;
    private String replyText;

    /**
     * Assigned by setData before the user and comment checks, so it can hold data whose user or
     * comment is null; every click branch checks those again.
     */
    CommentNoteData commentData; // 数据
    private AppreciateHelper likePresenter;
    Context context;

    public NoteCommentLayout(Context context) {
        this(context, null);
    }

    public NoteCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        authorText = context.getString(R.string.author);
        replyText = context.getString(R.string.reply);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_note_comment, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivHead);
        nameView = (TextView) findViewById(R.id.tvName);
        contentView = (TextView) findViewById(R.id.tvContent);
        timeView= (TextView) findViewById(R.id.tvCreateTime);
        replyButton = (TextView) findViewById(R.id.tvBtnReply);
        likeCountView = (TextView) findViewById(R.id.tvCommentLikeCount);

        replyLayout = findViewById(R.id.layoutReply);
        replyNameView = (TextView) findViewById(R.id.tvReplyName);
        replyContentView = (TextView) findViewById(R.id.tvReplyContent);
        replyCountView = (TextView) findViewById(R.id.tvReplyCount);
        commentLayout = findViewById(R.id.layoutComment);
        // Created once per view and reused for every like or cancel sent from this row.
        likePresenter = new AppreciateHelper(context);
        likePresenter.setListener(this);

        replyButton.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Null data is ignored and keeps the previous commentData; data missing its user or comment is
     * stored but leaves every view showing what it showed before, which matters when the row is
     * reused for another item.
     */
    public void setData(CommentNoteData data) {
        if (data == null) {
            return;
        }
        this.commentData = data;

        UserData userData = data.getUser();
        CommentBean bean = data.getCommtent();
        if (userData == null || bean == null) {
            return;
        }
        ImageLoader.with(context).display(avatarView,
                userData.getImg(),
                R.mipmap.icon_personal_default,
                R.mipmap.icon_personal_default);
        contentView.setText(bean.getContent());
        timeView.setText(bean.getCreateTime());
        // Any value other than 0 shows the selected like icon.
        if (bean.getIsAppreciate() == 0) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_normal);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_select);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        likeCountView.setCompoundDrawablePadding(CommonUtils.dpToPx(5.0F));
        likeCountView.setText(bean.getAppreciate());

        ArrayList<ReplyData> datas = bean.getReplys();
        // 如果有更多回复，显示回复布局
        if (bean.getIsMoreReply() == 1) {
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        // An empty reply list hides the preview; a non-empty one shows it and fills it from
        // element 0 alone.
        if (CollectionUtils.isEmpty(datas)) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            ReplyData replyData = datas.get(0);
            ReplyBean replyBean = replyData.getReply();
            UserData user = replyData.getUser();
            // A first reply without its reply or user hides the preview; the comment's own name
            // and reply button are still set below.
            if (replyBean == null || user == null) {
                replyLayout.setVisibility(View.GONE);
            } else {
            String name = user.getName();
            // A null reply author name skips the name line, so replyNameView keeps its previous
            // text while content and count are still set.
            if (name != null) {
                int nameCount = name.length();
                // Author replying: the text is name plus authorText, then replyText and the target
                // name when there is one. Only the first nameCount characters are colored, and the
                // authorText characters are covered by the author icon. For name "Ann" and a
                // two-character authorText, color spans 0–3 and the icon 3–5.
                if (user.getIsAuthor() == 1) {
                    // 文章作者
                    String nameStr = name + authorText;
                    if (!TextUtils.isEmpty(replyBean.getToUserName())) {
                        nameStr += replyText + replyBean.getToUserName();
                    }
                    SpannableString string = new SpannableString(nameStr);
                    string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), 0, nameCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    string.setSpan(new CenteredImageSpan(drawable), nameCount, nameCount + authorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    replyNameView.setText(string);
                } else {
                    String toUserName = replyBean.getToUserName();
                    if (!TextUtils.isEmpty(toUserName)) {
                        // 回复别人
                        if (replyBean.getToUserIsAuthor() == 1) {
                            // 回复作者
                            String nameStr = name + replyText + toUserName + authorText;
                            // Here the colored part is the target name and the icon sits on the
                            // trailing authorText. For name "Bo", two-character replyText and
                            // authorText, and target "Cy", the string has length 8, with color
                            // spanning 4–6 and the icon 6–8.
                            SpannableString string = new SpannableString(nameStr);
                            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)),
                                    nameCount + replyText.length(),
                                    nameCount + replyText.length() + toUserName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            string.setSpan(new CenteredImageSpan(drawable), nameStr.length() - authorText.length(), nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            replyNameView.setText(string);
                        } else {
                            String nameStr = name + replyText + replyBean.getToUserName();
                            replyNameView.setText(nameStr);
                        }
                    } else {
                        // With no target name, the plain name is shown without spans.
                        replyNameView.setText(name);
                    }
                }
            }
            replyContentView.setText(replyBean.getContent());
            // The number comes from the comment bean's count, not from the size of the reply list,
            // and sits between two resource strings.
            replyCountView.setText(context.getString(R.string.together) + bean.getCount() + context.getString(R.string.reply_number));
            }
        }

        String name = userData.getName();
        // nameCount stays 0 for a null or empty name. An author with no name then gets a string
        // that is authorText alone, with the icon over all of it.
        int nameCount = 0;
        if (!TextUtils.isEmpty(name)) {
            nameCount = name.length();
        }
        // The reply button is hidden on the current user's own comment, as decided by
        // CommonUtils.isSelfUser.
        if (CommonUtils.isSelfUser(userData)) {
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
        }
        // Unlike the reply preview, the whole name text is colored through setTextColor and a
        // plain ImageSpan marks the author. Both branches set a color, so a reused row never keeps
        // the other branch's color.
        if (userData.getIsAuthor() == 1) {
            // 是作者
            String nameStr = (name == null ? "" : name) + authorText;
            SpannableString string = new SpannableString(nameStr);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_comment_author);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            string.setSpan(new ImageSpan(drawable), nameCount, nameCount + authorText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameView.setText(string);
            nameView.setTextColor(getResources().getColor(R.color.theme_main_color));
        } else {
            nameView.setText(name);
            nameView.setTextColor(getResources().getColor(R.color.text_main_color));
        }
    }

    @Override
    public void onClick(View v) {
        // One Bundle is created per click; only the two navigating branches fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layoutComment: // 该评论item项
                if (commentData == null) {
                    return;
                }
                UserData userData = commentData.getUser();
                CommentBean bean = commentData.getCommtent();
                if (userData == null || bean == null) {
                    return;
                }
                // Taps on other users' comments do nothing. R.id.tvContent is passed as the action
                // tag that DeleteConfirmListener checks.
                if (CommonUtils.isSelfUser(userData)) {
                    String[] items = new String[]{context.getString(R.string.delete)};
                    String content = context.getString(R.string.comment_note) + bean.getContent();
                    showDeleteDialog(content, items, context.getString(R.string.sure_delte_comment), R.id.tvContent);
                }
                break;
            case R.id.layoutReply: // 回复项
                if (commentData == null) {
                    return;
                }
                CommentBean commentBean = commentData.getCommtent();
                if (commentBean == null) {
                    return;
                }
                // A comment without an id does not navigate; the cast requires this view to have
                // been created with a BaseActivity context.
                if (!TextUtils.isEmpty(commentBean.getId())) {
                    bundle.putString("extra_id", commentBean.getId());
                    ((BaseActivity)context).navigateTo(NoteReplyListActivity.class, bundle);
                }
                break;
            case R.id.tvBtnReply: // 回复按钮
                if (commentData == null) {
                    return;
                }
                CommentBean comment = commentData.getCommtent();
                if (comment == null) {
                    return;
                }
                comment.getPostsId();
                // Opens the same screen as a tap on the preview, adding the extra_show_keyboard
                // flag.
                if (!TextUtils.isEmpty(comment.getId())) {
                    bundle.putString("extra_id", comment.getId());
                    bundle.putBoolean("extra_show_keyboard", true);
                    ((BaseActivity)context).navigateTo(NoteReplyListActivity.class, bundle);
                }
                break;
            case R.id.tvCommentLikeCount: // 评论点赞
                if (commentData == null) {
                    return;
                }
                CommentBean be = commentData.getCommtent();
                if (be == null) {
                    return;
                }
                // Status "1" is what this class sends for comment likes; the reply row sends "2"
                // and NoteLikeButton "0". An unliked comment sends a like map with its id and
                // postsId, and a liked one sends a cancel for a one-element id list. Nothing
                // changes on screen here; the icon and count change only in onAppreciated or
                // onCancelled.
                if (be.getIsAppreciate() == 0) {
                    HashMap appreciate = new HashMap();
                    appreciate.put("status", "1");
                    appreciate.put("id", be.getId());
                    appreciate.put("postsId", commentData.getCommtent().getPostsId());
                    likePresenter.appreciate(appreciate);
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(be.getId());
                    likePresenter.cancel(ids, "1", commentData.getCommtent().getPostsId());
                }
                break;
            case R.id.ivHead: // 头像
                // A null listener, or a tap before setData, makes the avatar tap do nothing.
                if (listener != null && commentData != null) {
                    listener.onAvatarClick(commentData.getUser());
                }
                break;
        }
    }

    /**
     * Shows the choice list with content as its message and hands the chosen index to a
     * DeleteClickListener carrying the confirm text and the action tag.
     */
    private void showDeleteDialog(String content, String[] items, String confirm, int what) {
        MultiChoiceDialog dialog = new MultiChoiceDialog(context, content, items, new DeleteClickListener(confirm, what));
        dialog.show();
    }

    /**
     * Index 0 is the only choice handled and matches the single delete item built in onClick. It
     * opens a confirm dialog whose left button only dismisses it.
     */
    private class DeleteClickListener implements DialogInterface.OnClickListener {
        private String content;
        private int actionId;

        public DeleteClickListener(String content, int actionId) {
            this.content = content;
            this.actionId = actionId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // 删除
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    confirmDialog.setContent(content);
                    confirmDialog.setLeftText(context.getString(R.string.cancel));
                    confirmDialog.setRightText(context.getString(R.string.sure));
                    confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setOnRightClickListener(new DeleteConfirmListener());
                    confirmDialog.show();
                    break;
            }
        }

        /**
         * The view deletes nothing itself: confirming passes commentData to the listener, and
         * without a listener nothing happens.
         */
        private class DeleteConfirmListener implements SimpleCallback {
            @Override
            public void onDone() {
                // 确认删除
                if (actionId == R.id.tvContent) {
                    // 删除评论
                    if (listener != null) {
                        listener.onCommentClick(commentData);
                    }
                }
            }
        }
    }

    /**
     * Stays null until setOnCommentClickListener is called; the avatar and delete-confirm paths
     * both check it.
     */
    private CommentClickListener listener;
    // 回调
    public interface CommentClickListener {
        void onCommentClick(CommentNoteData data);
        void onAvatarClick(UserData data);
    }

    public void setOnCommentClickListener(CommentClickListener listener) {
        this.listener = listener;
    }
    private View commentLayout;

    @Override
    public void onAppreciated(String count, String showText) {
        // Writes the liked flag and the count from the helper into the stored bean, then reruns
        // setData so the icon and number redraw; showText is unused here.
        commentData.getCommtent().setIsAppreciate(1);
        commentData.getCommtent().setAppreciate(count);
        setData(commentData);
    }

    @Override
    public void onCancelled(String count) {
        // Mirrors onAppreciated with the flag set back to 0.
        commentData.getCommtent().setIsAppreciate(0);
        commentData.getCommtent().setAppreciate(count);
        setData(commentData);
    }
}
