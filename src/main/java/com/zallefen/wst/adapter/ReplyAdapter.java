/*
 * Shows replies to a comment in a RecyclerView: avatar, a styled name line, content, time, and a
 * like counter with its icon. The reply list can be replaced, extended, prepended to and removed
 * from, and each change is followed by notifyDataChanged. A like tap stores the position and
 * reply, then sends an appreciate or cancel request through the AppreciateHelper. That helper's
 * listener, set up when a holder is created, writes the returned count and like state into the
 * stored reply and rebinds. Reply, avatar and row taps go to an OnReplyActionListener, which must
 * be set before any such tap because it is called without a null check.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.CenteredImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReplyAdapter extends HeaderFooterAdapter<ReplyAdapter.ReplyViewHolder> {

    private Context context;
    /**
     * The position of the last like or item click.
     */
    private int clickedPosition;
    /**
     * The reply of the last like click. When a like request completes, the result is written to it.
     */
    private ReplyData likedReply;
    /**
     * Assigned in each ReplyViewHolder constructor, so it is null until onCreateViewHolder has run
     * at least once; like taps call it directly.
     */
    private AppreciateHelper likeHelper;
    private ArrayList<ReplyData> replies = new ArrayList<>();
    private OnReplyActionListener listener;
    /**
     * Suffix put after an author's name; in the name line its characters are covered by the author
     * icon span.
     */
    private String authorText;
    /**
     * Text placed between a user's name and the name of the user being replied to.
     */
    private String replyText;

    public ReplyAdapter(Context context) {
        this.context = context;
        authorText = context.getString(R.string.author);
        replyText = context.getString(R.string.reply);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public void setReplies(ArrayList<ReplyData> replies) {
        // When CollectionUtils.isEmpty reports the new list empty, nothing changes and the current
        // replies stay shown.
        if (!CollectionUtils.isEmpty(replies)) {
            if (this.replies == null) {
                this.replies = new ArrayList<>();
            }
            // Stores the caller's list itself, so later addReply, appendReplies and removeReply
            // calls change that same list.
            this.replies = replies;
            notifyDataChanged();
        }
    }

    /**
     * 添加新的回复时，添加到最前边
     */
    public void addReply(ReplyData data) {
        if (data != null) {
            replies.add(0, data);
            notifyDataChanged();
        }
    }

    public void appendReplies(ArrayList<ReplyData> replies) {
        // Empty batches are ignored and trigger no notification.
        if (!CollectionUtils.isEmpty(replies)) {
            if (this.replies == null) {
                this.replies = new ArrayList<>();
            }
            this.replies.addAll(replies);
            notifyDataChanged();
        }
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note_comment_reply_list, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, final int position) {
        final ReplyData replyData = replies.get(position);
        // Null entries, and below entries missing their reply or user, clear the row's text and
        // click listeners so a reused view shows no data from another reply.
        if (replyData == null) {
            clearRow(holder);
            return;
        }
        final ReplyBean reply = replyData.getReply();
        UserData user = replyData.getUser();
        if (reply == null || user == null) {
            clearRow(holder);
            return;
        }
        ImageLoader.with(context).display(holder.avatarView, user.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
        // The reply button is hidden on the current user's own replies.
        if (CommonUtils.isSelfUser(user)) {
            holder.replyButton.setVisibility(View.GONE);
        } else {
            holder.replyButton.setVisibility(View.VISIBLE);
        }

        if (user.getName() != null) {
            String name = user.getName();
            // Length of the bare name, taken before any suffix is added; every span boundary below
            // is measured from it.
            int nameLength = name.length();
            // Author case: the line is name + authorText, plus replyText + target when a target
            // exists. Example: name "Ann" (3 chars) with authorText a chars long gets a colour
            // span over 0–3 and an image span over 3–3+a; any reply target after that stays
            // uncoloured.
            if (user.getIsAuthor() == 1) {
                name = name + authorText;
                if (!TextUtils.isEmpty(reply.getToUserName())) {
                    name = name + replyText + reply.getToUserName();
                }
                SpannableString spannable = new SpannableString(name);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color));
                spannable.setSpan(colorSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spannable.setSpan(imageSpan, nameLength, nameLength + authorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannable);
            } else {
                String toUserName = reply.getToUserName();
                if (!TextUtils.isEmpty(toUserName)) {
                    // Target is the author: the line is name + replyText + target + authorText.
                    // Example: "Bo" (2) replying to "Cy", with replyText r chars long, colours 2+r
                    // to 4+r, which is "Cy", and puts the icon over the last a chars.
                    if (reply.getToUserIsAuthor() == 1) {
                        name = name + replyText + toUserName + authorText;
                        SpannableString spannable = new SpannableString(name);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color));
                        spannable.setSpan(colorSpan, nameLength + replyText.length(), nameLength + replyText.length() + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_author);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                        spannable.setSpan(imageSpan, name.length() - authorText.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.nameView.setText(spannable);
                    } else {
                        // Neither user is the author, so plain text is set without spans.
                        name = name + replyText + reply.getToUserName();
                        holder.nameView.setText(name);
                    }
                } else {
                    holder.nameView.setText(name);
                }
            }
        } else {
            holder.nameView.setText("");
        }
        if (reply.getContent() != null) {
            holder.contentView.setText(reply.getContent());
        } else {
            holder.contentView.setText("");
        }
        if (reply.getCreateTime() != null) {
            holder.timeView.setText(reply.getCreateTime());
        }
        if (reply.getAppreciate() != null) {
            holder.likeCountView.setText(reply.getAppreciate());
        }
        // isAppreciate 0 means not liked and shows the normal icon; any other value shows the
        // selected icon.
        if (reply.getIsAppreciate() == 0) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_normal);
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment_like_select);
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(replyData);
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(replyData);
            }
        });

        holder.likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and reply are stored before the request so the helper's callback knows
                // which reply to update.
                clickedPosition = position;
                likedReply = replyData;
                // The same flag picks the request: not liked sends appreciate with status "2", the
                // reply id and the post id; liked sends cancel with the reply id in a list, "2"
                // and the post id.
                if (reply.getIsAppreciate() == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("status", "2");
                    params.put("id", reply.getId());
                    params.put("postsId", reply.getPostsId());
                    likeHelper.appreciate(params);
                } else {
                    ArrayList<String> replyIds = new ArrayList<>();
                    replyIds.add(reply.getId());
                    likeHelper.cancel(replyIds, "2", reply.getPostsId());
                }
            }
        });

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                listener.onItemClick(replyData);
            }
        });
    }

    public void setOnReplyActionListener(OnReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Used when an entry cannot be shown; blanks the four text fields and removes all four click
     * listeners.
     */
    private void clearRow(ReplyViewHolder holder) {
        holder.nameView.setText("");
        holder.contentView.setText("");
        holder.timeView.setText("");
        holder.likeCountView.setText("");
        holder.replyButton.setOnClickListener(null);
        holder.avatarView.setOnClickListener(null);
        holder.likeCountView.setOnClickListener(null);
        holder.layoutView.setOnClickListener(null);
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView replyButton;
        private TextView likeCountView;
        private LinearLayout layoutView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            timeView = (TextView) itemView.findViewById(R.id.tvCreateTime);
            replyButton = (TextView) itemView.findViewById(R.id.tvBtnReply);
            likeCountView = (TextView) itemView.findViewById(R.id.tvCommentLikeCount);
            layoutView = (LinearLayout) itemView.findViewById(R.id.layoutClick);

            // Updates the like state of the last clicked reply when a like request finishes
            likeHelper = new AppreciateHelper(context);
            likeHelper.setListener(new AppreciateHelper.AppreciateListener() {
                @Override
                public void onAppreciated(String appreciateCount, String status) {
                    if (likedReply != null) {
                        ReplyData reply = likedReply;
                        if (reply != null) {
                            ReplyBean replyBean = reply.getReply();
                            if (replyBean != null) {
                                replyBean.setIsAppreciate(1);
                                replyBean.setAppreciate(appreciateCount);
                                notifyDataChanged();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(String appreciateCount) {
                    if (likedReply != null) {
                        ReplyData reply = likedReply;
                        if (reply != null) {
                            ReplyBean replyBean = reply.getReply();
                            if (replyBean != null) {
                                replyBean.setIsAppreciate(0);
                                replyBean.setAppreciate(appreciateCount);
                                notifyDataChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    public void removeReply(ReplyData data) {
        if (data != null) {
            // List.remove drops the first element equal to data; if none matches the list is
            // unchanged, but notifyDataChanged still runs.
            replies.remove(data);
            notifyDataChanged();
        }
    }

    /**
     * Each callback receives the whole ReplyData, so the listener can reach both the reply and its
     * user.
     */
    public interface OnReplyActionListener {
        void onReplyClick(ReplyData reply);

        void onAvatarClick(ReplyData reply);

        void onItemClick(ReplyData reply);
    }
}
