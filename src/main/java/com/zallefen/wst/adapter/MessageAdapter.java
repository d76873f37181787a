/*
 * Renders a mixed message list of MessageNoteBean, MessageNoticeBean and MessageWSTBean objects in
 * one RecyclerView. getItemViewType maps each item to the ordinal of the private MessageType enum,
 * using the type field for note beans. onCreateViewHolder inflates the layout and holder for that
 * ordinal, and onBindViewHolder checks both the item class and the holder class before filling
 * views. Taps become MessageActionListener calls with ids taken from the bean, except notices of
 * type 14 and above, whose action string goes to CommonUtils.navigateByJson. setItems replaces the
 * list, addItems appends to it, and both refresh through notifyDataChanged.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.MessageNoteBean;
import com.zallefen.wst.bean.MessageNoticeBean;
import com.zallefen.wst.bean.MessageWSTBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.FavoriteButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表
 */

public class MessageAdapter
        extends HeaderFooterAdapter {

    private Context context;

    /**
     * Holds beans of the three message classes in display order; positions index it directly in
     * getItemViewType and onBindViewHolder.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Only the ordinals are used, as view type codes. getItemViewType and onCreateViewHolder both
     * compare against ordinal(), so reordering the constants keeps the two in step.
     */
    private enum MessageType {
        FOLLOW, APPRECIATE, FAVORITE, COMMENT, REPLY, NOTICE, WST
    }

    private MessageActionListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof MessageNoteBean) {
            MessageNoteBean bean = (MessageNoteBean) item;
            if (bean != null) {
                // Note type codes map as follows: 1 is FOLLOW, 2 APPRECIATE, 3 FAVORITE, 4 COMMENT
                // and 5 REPLY. Any other value falls through to whatever the superclass returns
                // for the position.
                int type = bean.getType();
                if (type == 1) {
                    return MessageType.FOLLOW.ordinal();
                } else if (type == 2) {
                    return MessageType.APPRECIATE.ordinal();
                } else if (type == 3) {
                    return MessageType.FAVORITE.ordinal();
                } else if (type == 4) {
                    return MessageType.COMMENT.ordinal();
                } else if (type == 5) {
                    return MessageType.REPLY.ordinal();
                }
            }
        } else if (item instanceof MessageNoticeBean) {
            return MessageType.NOTICE.ordinal();
        } else if (item instanceof MessageWSTBean) {
            return MessageType.WST.ordinal();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item class picks the branch, and the holder class is checked again inside it. A
        // holder that does not match the bean's kind is left untouched rather than cast to the
        // wrong type.
        Object item = items.get(position);
        if (item instanceof MessageNoteBean) {
            final MessageNoteBean note = (MessageNoteBean) item;
            if (note == null) return;
            if (holder instanceof FollowViewHolder) {
                final FollowViewHolder followHolder = (FollowViewHolder) holder;
                final UserData user = note.getUser();
                if (user != null) {
                    // icon_personal_default is passed for both fallback images of the avatar load.
                    ImageLoader.getInstance(context).loadImage(followHolder.avatar, user.getImg(),
                            R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

                    String name = user.getName();
                    // Both name and notice must be non-empty, otherwise the name text is cleared.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(user.getNotice())) {
                        // The name and notice are joined by two spaces, and only the name range is
                        // coloured. For name Ann and notice hello, the text is "Ann  hello", with
                        // characters 0 to 3 in text_main_color.
                        SpannableString string = new SpannableString(user.getName() + "  " + user.getNotice());
                        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_main_color)),
                                0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        followHolder.name.setText(string);
                    } else {
                        followHolder.name.setText("");
                    }

                    // The button text starts from the bean's isFollow value; the listener bound
                    // below redraws it later.
                    followHolder.favoriteButton.setFavoriteText(user.getIsFollow());

                    if (!TextUtils.isEmpty(user.getId())) {
                        // The button is bound only when the user has an id. A state change redraws
                        // the text from the new state, and a click sets the text for state 0.
                        followHolder.favoriteButton.bindUser(user.getId(), new FavoriteButton.OnFavoriteListener() {
                            @Override
                            public void onFavoriteStateChanged(int state) {
                                followHolder.favoriteButton.setFavoriteText(state);
                            }

                            @Override
                            public void onFavoriteClick() {
                                followHolder.favoriteButton.setFavoriteText(0);
                            }
                        });

                        // The whole follow row opens the user, using the id captured from this
                        // binding.
                        followHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onUserClick(user.getId());
                            }
                        });
                    } else {
                        // Without an id, both the row and the button lose their click listeners,
                        // so a recycled holder does not act for an earlier user.
                        followHolder.itemView.setOnClickListener(null);
                        followHolder.favoriteButton.setOnClickListener(null);
                    }
                }

                // A missing time clears the text, so a reused holder does not show the previous
                // message's time.
                if (!TextUtils.isEmpty(note.getCreateTime())) {
                    followHolder.time.setText(note.getCreateTime());
                } else {
                    followHolder.time.setText("");
                }
            } else if (holder instanceof AppreciateViewHolder) {
                // On appreciation rows the avatar opens the user and the whole row opens the post.
                final AppreciateViewHolder appreciateHolder = (AppreciateViewHolder) holder;
                final UserData user = note.getUser();
                if (user != null) {
                    ImageLoader.getInstance(context).loadImage(appreciateHolder.avatar, user.getImg(),
                            R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

                    String name = user.getName();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(user.getNotice())) {
                        SpannableString string = new SpannableString(user.getName() + "  " + user.getNotice());
                        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_main_color)),
                                0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        appreciateHolder.name.setText(string);
                    } else {
                        appreciateHolder.name.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getId())) {
                        appreciateHolder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onUserClick(user.getId());
                            }
                        });
                    } else {
                        appreciateHolder.avatar.setOnClickListener(null);
                    }
                }

                // The post thumbnail is loaded whether or not the note has a user, with
                // default_pic as its fallback.
                ImageLoader.getInstance(context).loadImage(appreciateHolder.postImage, note.getPostsImg(),
                        R.mipmap.default_pic, R.mipmap.default_pic);

                if (!TextUtils.isEmpty(note.getCreateTime())) {
                    appreciateHolder.time.setText(note.getCreateTime());
                } else {
                    appreciateHolder.time.setText("");
                }

                // Without a post id the row's click listener is removed, rather than left over
                // from an earlier binding.
                if (!TextUtils.isEmpty(note.getPostsId())) {
                    appreciateHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onPostClick(note.getPostsId());
                        }
                    });
                } else {
                    appreciateHolder.itemView.setOnClickListener(null);
                }
            } else if (holder instanceof CommentViewHolder) {
                // Comment rows split taps three ways: the avatar opens the user, the post image
                // opens the post, and the rest of the row opens the comment by its commentId.
                final CommentViewHolder commentHolder = (CommentViewHolder) holder;
                final UserData user = note.getUser();
                if (user != null) {
                    ImageLoader.getInstance(context).loadImage(commentHolder.avatar, user.getImg(),
                            R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

                    String name = user.getName();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(user.getNotice())) {
                        SpannableString string = new SpannableString(user.getName() + "  " + user.getNotice());
                        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_main_color)),
                                0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        commentHolder.name.setText(string);
                    } else {
                        commentHolder.name.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getId())) {
                        commentHolder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onUserClick(user.getId());
                            }
                        });
                    }
                }

                ImageLoader.getInstance(context).loadImage(commentHolder.postImage, note.getPostsImg(),
                        R.mipmap.default_pic, R.mipmap.default_pic);

                if (!TextUtils.isEmpty(note.getCreateTime())) {
                    commentHolder.time.setText(note.getCreateTime());
                } else {
                    commentHolder.time.setText("");
                }

                // The comment line is hidden entirely when there is no text, so no empty gap is
                // left in the row.
                if (!TextUtils.isEmpty(note.getComment())) {
                    commentHolder.comment.setVisibility(View.VISIBLE);
                    commentHolder.comment.setText(note.getComment());
                } else {
                    commentHolder.comment.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(note.getPostsId())) {
                    commentHolder.postImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onPostClick(note.getPostsId());
                        }
                    });
                } else {
                    commentHolder.postImage.setOnClickListener(null);
                }

                if (!TextUtils.isEmpty(note.getCommentId())) {
                    commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onCommentClick(note.getCommentId());
                        }
                    });
                } else {
                    commentHolder.itemView.setOnClickListener(null);
                }
            } else if (holder instanceof ReplyViewHolder) {
                // Reply rows show the reply content and the note's comment, prefixed with the
                // mine_comment_note string. Tap targets are split the same way as on comment rows.
                final ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
                final UserData user = note.getUser();
                if (user != null) {
                    ImageLoader.getInstance(context).loadImage(replyHolder.avatar, user.getImg(),
                            R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

                    String name = user.getName();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(user.getNotice())) {
                        SpannableString string = new SpannableString(user.getName() + "  " + user.getNotice());
                        string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_main_color)),
                                0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        replyHolder.name.setText(string);
                    } else {
                        replyHolder.name.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getId())) {
                        replyHolder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onUserClick(user.getId());
                            }
                        });
                    }
                }

                ImageLoader.getInstance(context).loadImage(replyHolder.postImage, note.getPostsImg(),
                        R.mipmap.default_pic, R.mipmap.default_pic);

                if (!TextUtils.isEmpty(note.getCreateTime())) {
                    replyHolder.time.setText(note.getCreateTime());
                } else {
                    replyHolder.time.setText("");
                }

                if (!TextUtils.isEmpty(note.getReplyContent())) {
                    replyHolder.reply.setVisibility(View.VISIBLE);
                    replyHolder.reply.setText(note.getReplyContent());
                } else {
                    replyHolder.reply.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(note.getComment())) {
                    replyHolder.comment.setVisibility(View.VISIBLE);
                    replyHolder.comment.setText(context.getString(R.string.mine_comment_note) + note.getComment());
                } else {
                    replyHolder.comment.setVisibility(View.GONE);
                }

                // The surrounding layout is hidden only when both texts are empty. For example, a
                // note with reply content but no comment keeps the layout visible and shows just
                // the reply line.
                if (TextUtils.isEmpty(note.getComment()) && TextUtils.isEmpty(note.getReplyContent())) {
                    replyHolder.commentLayout.setVisibility(View.GONE);
                } else {
                    replyHolder.commentLayout.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(note.getPostsId())) {
                    replyHolder.postImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onPostClick(note.getPostsId());
                        }
                    });
                } else {
                    replyHolder.postImage.setOnClickListener(null);
                }

                if (!TextUtils.isEmpty(note.getCommentId())) {
                    replyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onCommentClick(note.getCommentId());
                        }
                    });
                } else {
                    replyHolder.itemView.setOnClickListener(null);
                }
            }
        } else if (item instanceof MessageNoticeBean) {
            final MessageNoticeBean notice = (MessageNoticeBean) item;
            if (notice == null) return;
            // Each notice field is set only when present; an empty title, time or body leaves the
            // view's current text in place.
            if (holder instanceof NoticeViewHolder) {
                NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
                if (!TextUtils.isEmpty(notice.getTitle())) {
                    noticeHolder.title.setText(notice.getTitle());
                }
                if (!TextUtils.isEmpty(notice.getCreateTime())) {
                    noticeHolder.time.setText(notice.getCreateTime());
                }
                if (!TextUtils.isEmpty(notice.getNoticeHtml())) {
                    // The notice body is HTML, so it is passed through Html.fromHtml and shown as
                    // styled text.
                    noticeHolder.content.setText(Html.fromHtml(notice.getNoticeHtml()));
                }
                noticeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice type is read at click time to choose a route. Types 1 and 2
                        // call onGeneralNoticeClick, 3 and 5 open a post, 6 through 10 open an
                        // order, and 11 through 13 open goods with field and subweb ids. Types 14
                        // and above run the JSON action. Type 4 and values below 1 do nothing, as
                        // does any route whose id is empty.
                        int type = notice.getType();
                        // Without a listener no route runs, not even the type 14 and above route,
                        // which does not use the listener.
                        if (listener != null) {
                            if (type == 1 || type == 2) {
                                listener.onGeneralNoticeClick();
                            } else if (type == 3 || type == 5) {
                                if (!TextUtils.isEmpty(notice.getPostsId())) {
                                    listener.onPostClick(notice.getPostsId());
                                }
                            } else if (type == 6 || type == 7
                                    || type == 8 || type == 9
                                    || type == 10) {
                                if (!TextUtils.isEmpty(notice.getOrderId())) {
                                    listener.onOrderClick(notice.getOrderId());
                                }
                            } else if (type == 11 || type == 12
                                    || type == 13) {
                                if (!TextUtils.isEmpty(notice.getGoodsId())) {
                                    // Only goodsId is checked here, so the field and subweb ids
                                    // may arrive empty.
                                    listener.onGoodsClick(notice.getGoodsId(), notice.getFieldId(), notice.getSubwebId());
                                }
                            } else if (type >= 14) {
                                // 动作
                                if (!TextUtils.isEmpty(notice.getAction())) {
                                    CommonUtils.navigateByJson(context, notice.getAction());
                                }
                            }
                        }
                    }
                });
            }
        } else if (item instanceof MessageWSTBean) {
            final MessageWSTBean wst = (MessageWSTBean) item;
            if (wst == null) return;
            if (holder instanceof WstViewHolder) {
                // Time, title and content are set only when present, as on notice rows.
                WstViewHolder wstHolder = (WstViewHolder) holder;
                if (!TextUtils.isEmpty(wst.getCreateTime())) {
                    wstHolder.time.setText(wst.getCreateTime());
                }
                if (!TextUtils.isEmpty(wst.getTitle())) {
                    wstHolder.title.setText(wst.getTitle());
                    // The title colour depends on isCheck: 0 uses text_main_color, and any other
                    // value uses text_weaken_color.
                    if (wst.getIsCheck() == 0) {
                        wstHolder.title.setTextColor(context.getResources().getColor(R.color.text_main_color));
                    } else {
                        wstHolder.title.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
                    }
                }
                if (!TextUtils.isEmpty(wst.getContent())) {
                    wstHolder.content.setText(wst.getContent());
                }

                // The picture is loaded on every bind, with default_pic as its fallback.
                ImageLoader.getInstance(context).loadImage(wstHolder.picture, wst.getImg(),
                        R.mipmap.default_pic, R.mipmap.default_pic);

                // Only the detail layout is clickable, and only when the message has an action.
                // The whole bean is passed to onWstMessageClick rather than an id.
                if (!TextUtils.isEmpty(wst.getAction())) {
                    wstHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onWstMessageClick(wst);
                        }
                    });
                } else {
                    wstHolder.detailLayout.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each matched ordinal gets its own layout and holder. Any code not matched here gets
        // item_subject_def in a DefaultViewHolder.
        if (viewType == MessageType.FOLLOW.ordinal()) {
            return new FollowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_follow, parent, false));
        } else if (viewType == MessageType.APPRECIATE.ordinal()) {
            return new AppreciateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_note_appreciate, parent, false));
        } else if (viewType == MessageType.COMMENT.ordinal()) {
            return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_note_comment, parent, false));
        } else if (viewType == MessageType.REPLY.ordinal()) {
            return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_note_reply, parent, false));
        } else if (viewType == MessageType.NOTICE.ordinal()) {
            return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_notice, parent, false));
        } else if (viewType == MessageType.WST.ordinal()) {
            return new WstViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_wst, parent, false));
        }
        return new DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_def, parent, false));
    }

    public void setOnMessageActionListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list passed in becomes the backing list itself, so a later addItems appends into the
     * caller's list. Null starts a fresh empty list instead.
     */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataChanged();
    }

    /**
     * The parameter is reassigned locally, so a null argument appends nothing but still triggers a
     * refresh.
     */
    public void addItems(List<Object> items) {
        items = items == null ? new ArrayList<>() : items;
        this.items.addAll(items);
        notifyDataChanged();
    }

    /**
     * Holds the views of a follow row, including the FavoriteButton that is bound to the user's
     * id.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name, time;
        public FavoriteButton favoriteButton;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            favoriteButton = (FavoriteButton) itemView.findViewById(R.id.btnFavorite);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    public class AppreciateViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name;
        public SimpleDraweeView postImage;
        public TextView time;

        public AppreciateViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            postImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPostImg);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView name, time;
        public SimpleDraweeView postImage;
        private TextView comment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            postImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPostImg);
            comment = (TextView) itemView.findViewById(R.id.tvComment);
        }
    }

    /**
     * commentLayout is looked up from root. onBindViewHolder shows it whenever either the comment
     * or the reply has text, and hides it as a whole otherwise.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView avatar;
        public TextView name, time;
        public SimpleDraweeView postImage;
        public TextView comment, reply;
        public View commentLayout;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            postImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPostImg);
            comment = (TextView) itemView.findViewById(R.id.tvComment);
            reply = (TextView) itemView.findViewById(R.id.tvReply);
            commentLayout = root.findViewById(R.id.layoutComment);
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        private TextView content;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            content = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * detailLayout is the only view in this row that ever gets a click listener.
     */
    public class WstViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        private TextView content;
        private SimpleDraweeView picture;
        private View detailLayout;

        public WstViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            detailLayout = itemView.findViewById(R.id.layoutDetail);
        }
    }

    /**
     * Fallback holder for view type codes without their own layout; onBindViewHolder fills nothing
     * in it.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each id-based route is called only with a non-empty id taken from the bean. onGoodsClick
     * checks goodsId alone, and onWstMessageClick receives the whole bean when it has an action.
     */
    public interface MessageActionListener {
        void onUserClick(String userId);

        void onPostClick(String postId);

        void onCommentClick(String commentId);

        void onGoodsClick(String goodsId, String fieldsId, String subWebId);

        void onGeneralNoticeClick();

        void onOrderClick(String orderId);

        void onWstMessageClick(MessageWSTBean message);
    }
}
