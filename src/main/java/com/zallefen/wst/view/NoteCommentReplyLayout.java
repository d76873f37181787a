/*
 * Renders a single reply row and routes taps on it. The row shows the avatar, a name line that can
 * carry an author badge and the replied-to user, the content, the time and the like count. setData
 * stores the ReplyData and fills the views. onClick reads that stored data to pass row and
 * reply-button taps to a ReplyClickListener, open PersonalHomeActivity for the avatar, and send
 * like or cancel requests through an AppreciateHelper. The helper's callbacks update the same
 * ReplyBean and call setData again, so the row redraws from its own data.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.PersonalHomeActivity;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 回复布局
 */
public class NoteCommentReplyLayout extends LinearLayout implements AppreciateHelper.AppreciateListener, View.OnClickListener {

    private LinearLayout replyLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView likeCountView;
    private TextView replyButton;

    // data
    private ReplyData replyData;
    private String authorText;
    private String replyText;
    private Context context;
    private AppreciateHelper likePresenter;


    public NoteCommentReplyLayout(Context context) {
        this(context, null);
    }

    public NoteCommentReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        authorText = context.getString(R.string.author);
        replyText = context.getString(R.string.reply);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_note_comment_reply, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivHead);
        nameView = (TextView) findViewById(R.id.tvName);
        contentView = (TextView) findViewById(R.id.tvContent);
        timeView = (TextView) findViewById(R.id.tvCreateTime);
        replyButton = (TextView) findViewById(R.id.tvBtnReply);
        likeCountView = (TextView) findViewById(R.id.tvCommentLikeCount);
        replyLayout = (LinearLayout) findViewById(R.id.layoutReply);
        // Created once per row and used for every like or cancel this row sends.
        likePresenter = new AppreciateHelper(context);
        likePresenter.setListener(this);

        avatarView.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
    }

    /**
     * The row and reply-button branches call listener without a null check, so
     * setOnReplyClickListener must be called before a row holding data can be tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutReply: // 回复项
                if (replyData == null) {
                    return;
                }
                listener.onReplyItemClick(replyData);
                break;
            case R.id.tvBtnReply: // 回复按钮
                if (replyData == null) {
                    return;
                }
                listener.onReplyButtonClick(replyData);
                break;
            case R.id.tvCommentLikeCount: // 评论点赞
                if (replyData == null) {
                    return;
                }
                ReplyBean be = replyData.getReply();
                if (be == null) {
                    return;
                }
                // Status "2" is sent for reply likes, and postsId comes from the reply bean
                // itself. The icon and count change only when the helper calls back.
                if (be.getIsAppreciate() == 0) {
                    HashMap appreciate = new HashMap();
                    appreciate.put("status", "2");
                    appreciate.put("id", be.getId());
                    appreciate.put("postsId", be.getPostsId());
                    likePresenter.appreciate(appreciate);
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(be.getId());
                    likePresenter.cancel(ids, "2", be.getPostsId());
                }
                break;
            case R.id.ivHead:
                // 头像
                if (replyData != null && replyData.getUser() != null) {
                    // Passes the reply author's id as extra_id; the cast requires a BaseActivity
                    // context.
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", replyData.getUser().getId());
                    ((BaseActivity) context).navigateTo(PersonalHomeActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Null input is ignored. Input missing its user or reply is stored, but the views are left
     * unchanged.
     */
    public void setData(ReplyData replyData) {
        if (replyData == null) {
            return;
        }
        this.replyData = replyData;
        UserData userData = replyData.getUser();
        ReplyBean bean = replyData.getReply();
        if (userData == null || bean == null) {
            return;
        }
        ImageLoader.with(context).display(avatarView,
                userData.getImg(),
                R.mipmap.icon_personal_default,
                R.mipmap.icon_personal_default);

        String name = userData.getName();
        // A null name leaves nameView with its previous text.
        if (name != null) {
            int nameCount = name.length();
            // Same name-line rules as the comment row's reply preview. For name "Li" replying as
            // author to "Max", with two-character authorText and replyText, the string is 9
            // characters long: color spans 0–2 and the icon 2–4.
            if (userData.getIsAuthor() == 1) {
                // 文章作者
                String nameStr = name + authorText;
                if (!TextUtils.isEmpty(bean.getToUserName())) {
                    nameStr += replyText + bean.getToUserName();
                }
                SpannableString string = new SpannableString(nameStr);
                string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), 0, nameCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                string.setSpan(new CenteredImageSpan(drawable), nameCount, nameCount + authorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(string);
            } else {
                String toUserName = bean.getToUserName();
                if (!TextUtils.isEmpty(toUserName)) {
                    // 回复别人
                    if (bean.getToUserIsAuthor() == 1) {
                        // 回复作者
                        String nameStr = name + replyText + toUserName + authorText;
                        SpannableString string = new SpannableString(nameStr);
                        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)),
                                nameCount + replyText.length(),
                                nameCount + replyText.length() + toUserName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        string.setSpan(new CenteredImageSpan(drawable), nameStr.length() - authorText.length(), nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(string);
                    } else {
                        String nameStr = name + replyText + bean.getToUserName();
                        nameView.setText(nameStr);
                    }
                } else {
                    nameView.setText(name);
                }
            }
        }

        // Self detection here uses the user's self flag equal to 1, not CommonUtils.isSelfUser as
        // in the comment row.
        if (userData.getSelf() == 1) {
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
        }
        // Empty content, time or count leaves whatever those views already show, which on a reused
        // row is the previous reply's text.
        if (!TextUtils.isEmpty(bean.getContent())) {
            contentView.setText(bean.getContent());
        }
        if (!TextUtils.isEmpty(bean.getCreateTime())) {
            timeView.setText(bean.getCreateTime());
        }

        if (!TextUtils.isEmpty(bean.getAppreciate())) {
            likeCountView.setText(bean.getAppreciate());
        }
        // Any value other than 0 shows the selected icon.
        if (bean.getIsAppreciate() == 0) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_normal);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_select);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        likeCountView.setCompoundDrawablePadding(CommonUtils.dpToPx(5.0F));

    }

    /**
     * Null until setOnReplyClickListener is called.
     */
    private ReplyClickListener listener;

    // 回调
    public interface ReplyClickListener {
        void onReplyItemClick(ReplyData replyData);
        void onReplyButtonClick(ReplyData replyData);
    }

    public void setOnReplyClickListener(ReplyClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAppreciated(String count, String showText) {
        // replyData is non-null when the request came from onClick, which checks it first. A reply
        // bean that is now null skips the update.
        ReplyBean bean = replyData.getReply();
        if (bean != null) {
            bean.setIsAppreciate(1);
            bean.setAppreciate(count);
            setData(replyData);
        }
    }

    @Override
    public void onCancelled(String count) {
        // Mirrors onAppreciated with the flag set back to 0.
        ReplyBean bean = replyData.getReply();
        if (bean != null) {
            bean.setIsAppreciate(0);
            bean.setAppreciate(count);
            setData(replyData);
        }
    }
}
