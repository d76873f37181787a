/*
 * Shows a mixed list of section headings and comments in a RecyclerView, drawing each comment with
 * avatar, name, text, time, like count, inline replies and a reply-count footer. Taps either go to
 * the registered listener, open a profile or reply list screen through the hosting BaseActivity,
 * or send a like or unlike request through AppreciateHelper, whose callbacks update the tapped
 * comment and refresh the list. The items list holds TitleBean and CommentNoteData objects in
 * display order. hotTitle and newestTitle point at the heading objects inside it, so new comments
 * go under the newest heading and headings left with no comments are dropped. Taps record
 * clickedPosition, so a later addReply or removeReply applies to the comment last acted on.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.NoteReplyListActivity;
import com.zallefen.wst.activity.PersonalHomeActivity;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.NoteCommentReplyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The item count comes from items alone; view types are the two ItemType ordinals, and any other
 * object is passed to the superclass.
 */
public class NoteCommentListAdapter extends HeaderFooterAdapter {

    private Context context;

    /**
     * Holds TitleBean and CommentNoteData objects in display order. setItems replaces this
     * reference with the caller's list, so later edits here also change that list.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Reply, comment and reply-row taps call this without a null check, so it must be set before
     * the rows can be tapped.
     */
    private OnCommentActionListener listener;

    /**
     * References to heading objects inside items, found by title text in setItems and compared by
     * identity in removeComment; null when that section has no heading.
     */
    private TitleBean hotTitle, newestTitle;

    /**
     * Index into items of the comment last acted on. addReply and removeReply apply to this
     * index and only check it against the current size.
     */
    private int clickedPosition;

    /**
     * The comment of the last like tap. Appreciate callbacks apply to it.
     */
    private CommentBean likedComment;

    /**
     * Like taps call whichever helper was assigned here last.
     */
    private AppreciateHelper appreciateHelper;

    /**
     * Appended to an author's name and then covered by the author icon through an ImageSpan, so
     * the text itself is not shown.
     */
    private String authorLabel = "";

    /**
     * Each of the three callbacks is fired only after clickedPosition has been set to the tapped
     * row.
     */
    public interface OnCommentActionListener {

        void onCommentReplyClick(CommentNoteData commentNoteData);

        void onCommentClick(CommentNoteData commentNoteData);

        void onReplyClick(ReplyData reply);
    }

    /**
     * The ordinals serve as view types: TITLE is 0 and COMMENT is 1, so reordering the constants
     * changes the view type values.
     */
    public enum ItemType {
        /**
         * title类型
         */
        TITLE,
        /**
         * 评论类型
         */
        COMMENT
    }

    /**
     * Looks up the row's views once per holder; binding then only fills them and sets click
     * handlers.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bottomLayout;
        public LinearLayout replyLayout;
        public LinearLayout clickCommentLayout;
        public LinearLayout allReplyLayout;

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public TextView likeCountView;
        public TextView replyButton;
        public TextView replyMoreButton;
        public TextView replyCountView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            timeView = (TextView) itemView.findViewById(R.id.tvCreateTime);
            replyButton = (TextView) itemView.findViewById(R.id.tvBtnReply);
            likeCountView = (TextView) itemView.findViewById(R.id.tvCommentLikeCount);
            replyCountView = (TextView) itemView.findViewById(R.id.tvReplyCount);
            replyMoreButton = (TextView) itemView.findViewById(R.id.tvReplyMore);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.layoutBottom);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.layoutReply);
            allReplyLayout = (LinearLayout) itemView.findViewById(R.id.layoutAllReply);
            clickCommentLayout = (LinearLayout) itemView.findViewById(R.id.layoutClickComment);

            // Shared helper, recreated per holder; results update likedComment
            appreciateHelper = new AppreciateHelper(context);
            // Both callbacks write to likedComment and refresh the whole list rather than one row.
            appreciateHelper.setListener(new AppreciateHelper.AppreciateListener() {

                @Override
                public void onAppreciated(String count, String commentId) {
                    // The comment liked is kept at the tap, since the list may have been replaced
                    // or another row tapped since the request.
                    if (likedComment != null) {
                        // A value of 1 makes the next bind show the selected like icon; the count
                        // string is shown as given.
                        likedComment.setIsAppreciate(1);
                        likedComment.setAppreciate(count);
                        notifyDataChanged();
                    }
                }

                @Override
                public void onCancelled(String count) {
                    if (likedComment != null) {
                        // Resetting to 0 makes the next bind show the normal like icon again.
                        likedComment.setIsAppreciate(0);
                        likedComment.setAppreciate(count);
                        notifyDataChanged();
                    }
                }
            });
        }
    }

    /**
     * A heading row: title text plus a divider that is hidden only at the top of the list.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public View dividerView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * The context must be a BaseActivity, because the avatar and reply handlers cast it to
     * navigate.
     */
    public NoteCommentListAdapter(Context context) {
        this.context = context;
        authorLabel = context.getString(R.string.author);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type comes from getItemViewType, so the casts of items below match the object
        // stored at this position.
        if (holder instanceof CommentViewHolder) {
            final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            final CommentNoteData comment = (CommentNoteData) items.get(position);
            // These early returns leave whatever a recycled holder showed before, since no view is
            // reset.
            if (comment == null) {
                return;
            }
            final UserData user = comment.getUser();
            final CommentBean commentBean = comment.getCommtent();
            if (user == null || commentBean == null) {
                return;
            }
            ImageLoader.getInstance(context).displayImage(commentViewHolder.avatarView,
                    user.getImg(),
                    R.mipmap.icon_personal_default,
                    R.mipmap.icon_personal_default);
            String name = user.getName();
            if (!TextUtils.isEmpty(name)) {
                if (user.getIsAuthor() == 1) {
                    // The span starts where the label starts; with a three-letter name and a
                    // four-character label it covers characters 3 to 7.
                    int prefixLength = name.length();
                    name = name + authorLabel;
                    SpannableString spannableString = new SpannableString(name);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The image replaces exactly the label characters, so the icon appears right
                    // after the name.
                    spannableString.setSpan(new ImageSpan(drawable), prefixLength, prefixLength + authorLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    commentViewHolder.nameView.setText(spannableString);
                    commentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                } else {
                    commentViewHolder.nameView.setText(name);
                    commentViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_main_color));
                }
            } else {
                // The color from an earlier bind stays; only the text is cleared.
                commentViewHolder.nameView.setText("");
            }
            // The reply button is hidden when getSelf() returns 1 and shown otherwise.
            if (user.getSelf() == 1) {
                commentViewHolder.replyButton.setVisibility(View.GONE);
            } else {
                commentViewHolder.replyButton.setVisibility(View.VISIBLE);
            }
            // A null field keeps the text from the holder's previous bind.
            if (commentBean.getContent() != null) {
                commentViewHolder.contentView.setText(commentBean.getContent());
            }
            if (commentBean.getCreateTime() != null) {
                commentViewHolder.timeView.setText(commentBean.getCreateTime());
            }
            if (commentBean.getAppreciate() != null) {
                commentViewHolder.likeCountView.setText(commentBean.getAppreciate());
            }
            // Only 0 shows the normal icon; any other value shows the selected one.
            if (commentBean.getIsAppreciate() == 0) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_normal);
                commentViewHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_select);
                commentViewHolder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            commentViewHolder.likeCountView.setCompoundDrawablePadding(CommonUtils.dpToPx(5.0f));

            // The footer appears only when getIsMoreReply() is 1. Its text joins the together
            // string, the count and the reply_number string, so a count of 12 puts "12" between
            // them.
            if (commentBean.getIsMoreReply() == 1) {
                commentViewHolder.bottomLayout.setVisibility(View.VISIBLE);
                commentViewHolder.replyCountView.setText(context.getString(R.string.together) + commentBean.getCount() + context.getString(R.string.reply_number));
            } else {
                commentViewHolder.bottomLayout.setVisibility(View.GONE);
            }
            ArrayList<ReplyData> replys = commentBean.getReplys();
            if (CollectionUtils.isEmpty(replys)) {
                commentViewHolder.allReplyLayout.setVisibility(View.GONE);
            } else {
                commentViewHolder.allReplyLayout.setVisibility(View.VISIBLE);
                // The holder is reused, so old reply views are cleared first; otherwise each bind
                // would add the replies again. With no replies the old views stay but their
                // container is hidden.
                commentViewHolder.replyLayout.removeAllViews();
                for (ReplyData replyData : replys) {
                    NoteCommentReplyLayout replyLayout = new NoteCommentReplyLayout(context);
                    replyLayout.setData(replyData);
                    replyLayout.setOnReplyClickListener(new NoteCommentReplyLayout.ReplyClickListener() {
                        @Override
                        public void onReplyItemClick(ReplyData data) {
                            // position is the one captured at bind time; addReply and removeReply
                            // later use it as the target row.
                            clickedPosition = position;
                            listener.onReplyClick(data);
                        }

                        @Override
                        public void onReplyButtonClick(ReplyData data) {
                            // The reply button inside a reply row opens the reply list with the
                            // keyboard requested.
                            showReplies(position, true);
                        }
                    });
                    commentViewHolder.replyLayout.addView(replyLayout);
                }
            }

            // Opens the user's profile, passing the user id under "extra_id".
            commentViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserData userData = comment.getUser();
                    if (userData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_id", userData.getId());
                        ((BaseActivity) context).navigateTo(PersonalHomeActivity.class, bundle);
                    }
                }
            });

            commentViewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    listener.onCommentReplyClick(comment);
                }
            });

            commentViewHolder.likeCountView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (comment == null) {
                        return;
                    }
                    CommentBean commentBean = comment.getCommtent();
                    if (commentBean == null) {
                        return;
                    }
                    // The row and bean are recorded before the request, so the helper's callbacks
                    // update this comment even if another row is bound in the meantime.
                    clickedPosition = position;
                    likedComment = commentBean;
                    // Not yet liked sends a like with status "1"; already liked sends a cancel for
                    // a one-element id list.
                    if (commentBean.getIsAppreciate() == 0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("status", "1");
                        map.put("id", commentBean.getId());
                        map.put("postsId", commentBean.getPostsId());
                        appreciateHelper.appreciate(map);
                    } else {
                        List<String> ids = new ArrayList<>();
                        ids.add(commentBean.getId());
                        appreciateHelper.cancel(ids, "1",commentBean.getPostsId());
                    }
                }
            });

            commentViewHolder.clickCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedPosition = position;
                    listener.onCommentClick(comment);
                }
            });

            // The "more" button opens the same reply list as a reply's own button, but without the
            // keyboard.
            commentViewHolder.replyMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReplies(position, false);
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            TitleBean titleBean = (TitleBean) items.get(position);
            if (titleBean != null) {
                titleViewHolder.titleView.setText(titleBean.getTitle());

                // The first heading has no divider above it; every later heading has one.
                if (position == 0) {
                    titleViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    titleViewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof CommentNoteData) {
            return ItemType.COMMENT.ordinal();
        } else if (object instanceof TitleBean) {
            return ItemType.TITLE.ordinal();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Each known view type is paired with its own row layout and holder.
        if (viewType == ItemType.COMMENT.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_note_comment_list, parent, false);
            return new CommentViewHolder(itemView);
        } else if (viewType == ItemType.TITLE.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_title_note_comment, parent, false);
            return new TitleViewHolder(itemView);
        }
        return null;
    }

    /**
     * Opens the reply list for the comment at this index, passing its id and whether to show the
     * keyboard. It does nothing if the row is a heading, the bean is missing, or the id is empty.
     */
    private void showReplies(int clickedPosition, boolean showKeyboard) {
        Object obj = items.get(clickedPosition);
        if (obj instanceof CommentNoteData) {
            CommentNoteData comment = (CommentNoteData) obj;
            if (comment == null) {
                return;
            }
            CommentBean commentBean = comment.getCommtent();
            if (commentBean == null) {
                return;
            }
            String commentId = commentBean.getId();
            String nodeId = commentBean.getPostsId();
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", commentId);
            bundle.putBoolean("extra_show_keyboard", showKeyboard);
            ((BaseActivity) context).navigateTo(NoteReplyListActivity.class, bundle);
        }
    }

    /**
     * New comments go directly under the newest heading, so the newest comes first. From [hot, c1,
     * newest, c2] the heading is at 2, so the new comment goes in at 3 before c2.
     */
    public void addComment(CommentNoteData commentNoteData) {
        if (commentNoteData == null) {
            return;
        }
        // If the list is empty, or there is no newest heading, a new one is created and placed
        // with the comment at the end of the list.
        if (CollectionUtils.isEmpty(items) || newestTitle == null) {
            TitleBean title = new TitleBean();
            title.setTitle(context.getString(R.string.newest_comment));

            newestTitle = title;
            items.add(title);
            items.add(commentNoteData);
        } else {
            if (newestTitle != null) {
                int index = items.indexOf(newestTitle);
                index = index + 1;
                // If newestTitle is no longer in items, indexOf gives -1, so the comment is
                // inserted at index 0.
                if (index <= items.size()) {
                    items.add(index, commentNoteData);
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * Takes the caller's list as is, then rescans it for the two headings by comparing title text
     * with the hot_comment and newest_comment strings.
     */
    public void setItems(ArrayList<Object> items) {
        if (this.items == null) {
            this.items = new ArrayList<Object>();
        }
        this.items = items;
        notifyDataChanged();
        this.hotTitle = null;
        this.newestTitle = null;
        // The scan stops at the first newest heading, so a hot heading placed after it is not
        // recorded.
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof TitleBean) {
                TitleBean titleBean = (TitleBean) object;
                if (context.getString(R.string.hot_comment).equals(titleBean.getTitle())) {
                    this.hotTitle = titleBean;
                } else if (context.getString(R.string.newest_comment).equals(titleBean.getTitle())) {
                    this.newestTitle = titleBean;
                    break;
                }
            }
        }
    }

    /**
     * Treats null as an empty batch. Headings appended here are not recorded in hotTitle or
     * newestTitle.
     */
    public void addItems(List<Object> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }

    /**
     * Removes the comment by equals, then drops any heading left without comments. From [hot, c1,
     * newest, c2], removing c1 leaves newest at index 1, so hot goes. Removing c2 then leaves
     * newest last, so it goes too.
     */
    public void removeComment(CommentNoteData commentNoteData) {
        if (commentNoteData == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(items)) {
            items.remove(commentNoteData);
            // When the removal empties the list, the heading fields stay set; addComment still
            // makes a fresh heading because the list is empty.
            if (items.size() > 0) {
                if (hotTitle != null) {
                    if (newestTitle == null) {
                        // Without a newest section, a hot heading at the end has no comments after
                        // it.
                        if (items.get(items.size() - 1) == hotTitle) {
                            items.remove(hotTitle);
                            hotTitle = null;
                        }
                    } else {
                        if (items.size() > 1) {
                            // A newest heading at index 1 means only the hot heading is in front
                            // of it, so the hot section is empty.
                            if (items.get(1) == newestTitle) {
                                items.remove(hotTitle);
                                hotTitle = null;
                            }
                        }
                    }
                }
                if (newestTitle != null && items.get(items.size() - 1) == newestTitle) {
                    items.remove(newestTitle);
                    newestTitle = null;
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * Adds the reply to the comment at clickedPosition, creating its reply list if needed. It goes
     * in at index 0, so it shows first among the inline replies.
     */
    public void addReply(ReplyData reply) {
        if (reply == null) {
            return;
        }
        // Only the upper bound is checked; the stored row may have shifted if the list changed
        // after the tap.
        if (clickedPosition >= items.size()) {
            return;
        }
        Object obj = items.get(clickedPosition);
        if (obj instanceof CommentNoteData) {
            CommentNoteData commentNoteData = (CommentNoteData) obj;
            CommentBean commentBean = commentNoteData.getCommtent();
            if (commentBean == null) {
                return;
            }
            ArrayList<ReplyData> replys = commentBean.getReplys();
            if (replys == null) {
                replys = new ArrayList<>();
                commentBean.setReplys(replys);
            }
            replys.add(0, reply);
            notifyDataChanged();
        }
    }

    /**
     * Removes the reply by equals from the comment at clickedPosition. When that comment has no
     * reply list, nothing is removed, but the list is still refreshed.
     */
    public void removeReply(ReplyData reply) {
        if (reply == null) {
            return;
        }
        if (clickedPosition >= items.size()) {
            return;
        }
        Object obj = items.get(clickedPosition);
        if (obj instanceof CommentNoteData) {
            CommentNoteData commentNoteData = (CommentNoteData) obj;
            if (commentNoteData == null) {
                return;
            }
            CommentBean commentBean = commentNoteData.getCommtent();
            if (commentBean == null) {
                return;
            }
            ArrayList<ReplyData> replys = commentBean.getReplys();
            if (replys == null) {
                replys = new ArrayList<>();
            }
            replys.remove(reply);
            notifyDataChanged();
        }
    }

    /**
     * Replaces any earlier listener; the click handlers read this field at tap time, not at bind
     * time.
     */
    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }
}
