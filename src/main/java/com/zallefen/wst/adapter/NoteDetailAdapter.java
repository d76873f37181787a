/*
 * Renders a note detail screen in a RecyclerView from one flat list of mixed objects: a post
 * detail block, a comment block, section titles and a feed of note cards. getItemViewType maps
 * each object's class to an ItemType ordinal. onCreateViewHolder turns that ordinal into the
 * matching layout and holder, and onBindViewHolder checks both the holder class and the data class
 * before filling views. All binding shares the items list and the optional listener, and taps are
 * forwarded to OnNoteDetailActionListener. Nothing shows until setItems is called, and
 * updateAppreciate changes one card's like data in place and refreshes that row.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteDetailResult;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.NoteDetailTitleBean;
import com.zallefen.wst.bean.NoteSignData;
import com.zallefen.wst.bean.PostsBean;
import com.zallefen.wst.bean.PostsContentBean;
import com.zallefen.wst.bean.PostsDetailBean;
import com.zallefen.wst.bean.PostsListData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.CenteredImageSpan;
import com.zallefen.wst.view.FavoriteButton;
import com.zallefen.wst.view.NoteCommentLayout;
import com.zallefen.wst.view.NoteLikeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情列表
 */
public class NoteDetailAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * View type values are these ordinals. getItemViewType returns them and onCreateViewHolder
     * compares against them, so both sides stay in step as long as each keeps going through
     * ordinal().
     */
    public enum ItemType {
        POSTS_DETAIL,//详情
        COMMENT_NOTE_DATA,//评论
        /**
         * NOTE is also the fallback for any object that is not one of the other three bean
         * classes.
         */
        NOTE,//笔记列表
        TITLE//title
    }

    /**
     * Used to build the views added at bind time, to read colors, dimensions, strings and
     * drawables, and to get the ImageLoader instance.
     */
    private Context context;
    /**
     * Holds beans of different classes in display order. It stays null until setItems is called,
     * which getItemCount treats as an empty list.
     */
    private List<Object> items;
    /**
     * May be null, so every click handler checks it before forwarding the tap.
     */
    private OnNoteDetailActionListener listener;

    /**
     * Only the context is taken here. The list arrives later through setItems and the listener
     * through setListener.
     */
    public NoteDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With no list the adapter reports zero rows, so getItemViewType and onBindViewHolder are
        // not reached while items is null.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in this order. Anything else, including PostsListData and null
        // entries, is reported as NOTE, and onBindViewHolder later skips a null entry.
        Object data = items.get(position);
        if (data instanceof PostsDetailBean) {
            return ItemType.POSTS_DETAIL.ordinal();
        } else if (data instanceof CommentNoteDetailResult) {
            return ItemType.COMMENT_NOTE_DATA.ordinal();
        } else if (data instanceof NoteDetailTitleBean) {
            return ItemType.TITLE.ordinal();
        } else {
            return ItemType.NOTE.ordinal();
        }
    }

    /**
     * Span sizes are only adjusted for a GridLayoutManager. With a StaggeredGridLayoutManager,
     * full-width rows come from the full-span layout params set in onCreateViewHolder instead.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Subtracts the header count so the grid position matches an index in items.
                    // For example, with one header, grid position 3 reads items index 2.
                    int type = getItemViewType(position - getHeaderCount());
                    // The post detail and the comment block each take the whole row by using every
                    // span.
                    if (type == ItemType.POSTS_DETAIL.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (type == ItemType.COMMENT_NOTE_DATA.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (type == ItemType.NOTE.ordinal()) {
                        return 1;
                    } else {
                        // Titles land in this final branch too, so in a plain grid they take one
                        // span, even though onCreateViewHolder marks them full span for staggered
                        // grids.
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object data = items.get(position);
        if (data == null) {
            return;
        }
        // Both the holder class and the data class must match. If a holder is paired with data of
        // another class, that row is left unbound.
        if (holder instanceof DetailViewHolder) {
            if (data instanceof PostsDetailBean) {
                PostsDetailBean detailBean = (PostsDetailBean) data;
                final DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
                final UserData user = detailBean.getUser();
                final PostsBean posts = detailBean.getPosts();
                // If either the user or the post is missing, nothing in the detail row is bound.
                if (user == null || posts == null) {
                    return;
                }
                detailViewHolder.userNameText.setText(user.getName());
                String imgUrl = user.getImg();
                // The avatar's tag remembers the last URL requested for it, so rebinding with the
                // same URL skips a new image load. Only a changed or first URL triggers display.
                String oldImgUrl = (String) detailViewHolder.avatarImage.getTag();
                if (TextUtils.isEmpty(oldImgUrl) || !oldImgUrl.equals(imgUrl)) {
                    detailViewHolder.avatarImage.setTag(imgUrl);
                    ImageLoader.getInstance(context).display(detailViewHolder.avatarImage, imgUrl, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                }
                // The follow button is hidden when the post's author is the signed-in user.
                if (CommonUtils.isSelfUser(user)) {
                    detailViewHolder.favoriteButton.setVisibility(View.GONE);
                } else {
                    detailViewHolder.favoriteButton.setVisibility(View.VISIBLE);
                }
                detailViewHolder.favoriteButton.setFavoriteText(user.getIsFollow());
                // Follow changes are written back into the user bean, so a later rebind of this
                // row shows the current state. A favorite click sets the state to 0 both in the
                // bean and on the button.
                detailViewHolder.favoriteButton.bindUser(String.valueOf(user.getId()), new FavoriteButton.OnFavoriteListener() {
                    @Override
                    public void onFavoriteStateChanged(int isFollow) {
                        user.setIsFollow(isFollow);
                        detailViewHolder.favoriteButton.setFavoriteText(isFollow);
                    }

                    @Override
                    public void onFavoriteClick() {
                        user.setIsFollow(0);
                        detailViewHolder.favoriteButton.setFavoriteText(0);
                    }
                });
                ArrayList<PostsContentBean> contents = posts.getContents();
                // The content blocks are rebuilt on every bind. Clearing first keeps a recycled or
                // rebound holder from stacking duplicate blocks.
                detailViewHolder.contentLayout.removeAllViews();
                if (!CollectionUtils.isEmpty(contents)) {
                    detailViewHolder.contentLayout.setVisibility(View.VISIBLE);
                    for (PostsContentBean contentBean : contents) {
                        // Type 1 becomes a styled text block and type 2 an image block. Content of
                        // any other type adds nothing.
                        if (contentBean.getType() == 1) {
                            TextView textView = new TextView(context);
                            textView.setText(contentBean.getContent());
                            textView.setLineSpacing(CommonUtils.dpToPx(5), 1);
                            textView.setTextColor(context.getResources().getColor(R.color.text_secondary_color));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_title2_size));
                            textView.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(0), CommonUtils.dpToPx(10), CommonUtils.dpToPx(0));
                            detailViewHolder.contentLayout.addView(textView);
                        } else if (contentBean.getType() == 2) {
                            ImageData img = contentBean.getImg();
                            if (img == null) {
                                // An image block without image data is skipped. The remaining
                                // contents, the description, title, label, counts and click
                                // listeners below are still bound for this item.
                                continue;
                            }
                            int width = img.getWidth();
                            int height = img.getHeight();
                            // Images reporting a zero width or height are not added, which also
                            // keeps the width division below from dividing by zero.
                            if (width != 0 && height != 0) {
                                // 按屏幕宽度等比缩放图片
                                float scale = Float.valueOf(CommonUtils.getScreenWidth()) / width;
                                SimpleDraweeView picImage = new SimpleDraweeView(context);
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                        (int) (width * scale),
                                        (int) (height * scale));
                                // The horizontal padding is applied inside the scaled bounds, so
                                // the view stays screen-wide while the picture draws 10dp in from
                                // each side.
                                picImage.setPadding(CommonUtils.dpToPx(10), CommonUtils.dpToPx(0), CommonUtils.dpToPx(10), CommonUtils.dpToPx(0));
                                picImage.setLayoutParams(imageParams);
                                ImageLoader.getInstance(context).display(picImage, img.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
                                detailViewHolder.contentLayout.addView(picImage);
                            }
                        }
                    }
                } else {
                    detailViewHolder.contentLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(posts.getContent())) {
                    detailViewHolder.descriptionText.setVisibility(View.VISIBLE);
                    String content = posts.getContent();
                    // Spans are laid over the plain description text. Each sign marks a character
                    // range in it with a color and a tap action.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    List<NoteSignData> signs = posts.getSign();
                    if (!CollectionUtils.isEmpty(signs)) {
                        for (final NoteSignData sign : signs) {
                            // start and end are character offsets into the content. end is
                            // exclusive, as Spanned ranges are.
                            int start = sign.getStart();
                            int end = sign.getEnd();
                            // For type 1, an icon replaces the character at start, and the color
                            // covers the rest of the range. For example, start 5 and end 12 put
                            // the icon on character 5 and color characters 6 to 11.
                            if (sign.getType() == 1) {
                                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_add_goods_note);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                                ssb.setSpan(imageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // sign.getColor() is handed to Color.parseColor, so it is expected
                                // in a form that method accepts, such as "#RRGGBB".
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(sign.getColor()));
                                ssb.setSpan(foregroundColorSpan, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(sign.getColor()));
                                ssb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // The clickable range spans the whole sign, including the icon
                            // character for type 1. Its action string goes to
                            // CommonUtils.navigateByJson, and an empty action makes the tap do
                            // nothing.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    String action = sign.getAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        CommonUtils.navigateByJson(context, action);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // The default link styling is not applied, so the text gets no
                                    // underline and keeps the color of the ForegroundColorSpan
                                    // instead of the link color.
                                    ds.setUnderlineText(false);
                                }
                            };
                            ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    detailViewHolder.descriptionText.setText(ssb);
                    // A LinkMovementMethod is required for the ClickableSpan ranges to receive
                    // taps. Without it the description would only show the colors.
                    detailViewHolder.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    detailViewHolder.descriptionText.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(posts.getTitle())) {
                    detailViewHolder.titleText.setVisibility(View.GONE);
                } else {
                    detailViewHolder.titleText.setVisibility(View.VISIBLE);
                    detailViewHolder.titleText.setText(posts.getTitle());
                }
                if (TextUtils.isEmpty(posts.getLabel())) {
                    detailViewHolder.labelText.setVisibility(View.GONE);
                } else {
                    detailViewHolder.labelText.setVisibility(View.VISIBLE);
                    detailViewHolder.labelText.setText(posts.getLabel());
                }
                detailViewHolder.createTimeText.setText(posts.getEditTime());
                // The saved count is followed directly by the localized suffix. The reward count
                // below is built the same way.
                detailViewHolder.appreciateCountText.setText(posts.getCollection() + context.getString(R.string.favorite_times));
                detailViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(user);
                        }
                    }
                });
                detailViewHolder.rewardCountText.setText(posts.getRewardCount() + context.getString(R.string.times));
                detailViewHolder.rewardIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRewardClick();
                        }
                    }
                });
            }
        } else if (holder instanceof CommentViewHolder) {
            if (data instanceof CommentNoteDetailResult) {
                final CommentNoteDetailResult commentResult = (CommentNoteDetailResult) data;
                final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                // The comment list and the total count come from the same result bean. The count
                // is a string and is placed into both labels as is.
                ArrayList<CommentNoteData> comments = commentResult.getCommtents();
                String commentCount = commentResult.getCount();
                commentViewHolder.commentsContainer.removeAllViews();
                // The total count is placed between two localized strings in the header label.
                commentViewHolder.commentCountText.setText(context.getString(R.string.together)
                        + commentCount + context.getString(R.string.comment_number));
                // The "view all" link appears only when the result flags more comments with 1. Any
                // other value hides it.
                if (commentResult.getIsMoreComment() == 1) {
                    commentViewHolder.moreCommentsText.setText(context.getString(R.string.look_for_all)
                            + commentCount + context.getString(R.string.comment_number));
                    commentViewHolder.moreCommentsText.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.moreCommentsText.setVisibility(View.GONE);
                }
                // An empty comment list hides the link even when the more-comments flag is 1,
                // overriding the step above.
                if (CollectionUtils.isEmpty(comments)) {
                    commentViewHolder.moreCommentsText.setVisibility(View.GONE);
                } else {
                    // Each comment gets its own new NoteCommentLayout. The container was cleared
                    // earlier, so rebinding does not stack old rows.
                    for (CommentNoteData noteData : comments) {
                        NoteCommentLayout commentLayout = new NoteCommentLayout(context);
                        commentLayout.setData(noteData);
                        commentViewHolder.commentsContainer.addView(commentLayout);
                        commentLayout.setOnCommentClickListener(new NoteCommentLayout.CommentClickListener() {
                            @Override
                            public void onCommentClick(CommentNoteData data) {
                                if (listener != null) {
                                    // Passes back both the whole comment result and the tapped
                                    // comment, so the listener can reply within that result.
                                    listener.onCommentReplyClick(commentResult, data);
                                }
                            }

                            @Override
                            public void onAvatarClick(UserData user) {
                                if (listener != null) {
                                    listener.onUserClick(user);
                                }
                            }
                        });
                    }
                }
                // Shows the signed-in user's avatar next to the add-comment entry. When no user is
                // stored, an empty UserData is used so getImg() can still be called.
                UserData user = PreferenceStore.getUserData();
                if (user == null) {
                    user = new UserData();
                }
                ImageLoader.getInstance(context).display(commentViewHolder.avatarImage, user.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                // Both the "view all" link and the count label open the full comment list through
                // the same callback.
                commentViewHolder.moreCommentsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreCommentsClick();
                        }
                    }
                });
                commentViewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreCommentsClick();
                        }
                    }
                });
                commentViewHolder.addCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The same comment result bean is handed back so the listener knows
                            // which block the new comment belongs to.
                            listener.onAddCommentClick(commentResult);
                        }
                    }
                });
            }
        } else if (holder instanceof NoteViewHolder) {
            if (data instanceof PostsListData) {
                final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
                final PostsListData listData = (PostsListData) data;
                if (listData == null) {
                    return;
                }
                PostsBean posts = listData.getPosts();
                UserData user = listData.getUser();
                if (posts == null || user == null) {
                    return;
                }
                // An empty image list is replaced by a single empty ImageData so get(0) below
                // always has an element. The card then takes the size rules below with zero
                // dimensions.
                ArrayList<ImageData> picUrls = posts.getImgUrl();
                if (CollectionUtils.isEmpty(picUrls)) {
                    picUrls = new ArrayList<>();
                    picUrls.add(new ImageData());//避免空指针
                }
                ImageData imgData = picUrls.get(0);
                int imgW = imgData.getWidth();
                int imgH = imgData.getHeight();
                // A zero height forces a 100x100 size, which gives a ratio of 1. A zero width with
                // a nonzero height fails the check below, and the ratio also stays 1.
                if (imgH == 0) {//防止除0
                    imgW = 100;
                    imgH = 100;
                }
                float whRatio = 1;
                if (imgW > 0 && imgH > 0) {
                    whRatio = (float) imgW / imgH;
                    // Very tall images are limited to width/height 0.75. For example, 600x1200
                    // gives 0.5, which is raised to 0.75, so the card is at most about 1.33 times
                    // as tall as it is wide.
                    if (whRatio < 0.75f) {
                        whRatio = 0.75f;
                    }
                }
                // The ratio is set on every bind, even when the URL check below skips reloading
                // the image, so a recycled card always takes the new item's shape.
                noteViewHolder.picImage.setAspectRatio(whRatio);
                String imgUrl = imgData.getImg();
                String oldImgUrl = (String) noteViewHolder.picImage.getTag();
                if (TextUtils.isEmpty(oldImgUrl) || !oldImgUrl.equals(imgUrl)) {
                    noteViewHolder.picImage.setTag(imgUrl);
                    ImageLoader.getInstance(context).display(noteViewHolder.picImage, imgUrl, R.mipmap.default_pic, R.mipmap.default_pic);
                }
                noteViewHolder.descriptionText.setText(posts.getContent());
                // The initial like state and count come from the post bean. The callbacks below
                // update only the button, and updateAppreciate is the method that changes the
                // stored bean.
                noteViewHolder.likeButton.setLikeState(posts.getIsAppreciate(), String.valueOf(posts.getAppreciate()));
                noteViewHolder.likeButton.bindLike(posts.getId(), new NoteLikeButton.LikeListener() {
                    @Override
                    public void onLiked(String appreciate, String tip) {
                        noteViewHolder.likeButton.setLikeState(1, appreciate);
                        CommonUtils.showToast(context, tip);
                    }

                    @Override
                    public void onUnliked(String appreciate) {
                        noteViewHolder.likeButton.setLikeState(0, appreciate);
                    }
                });
                noteViewHolder.nameText.setText(user.getName());
                String headImgUrl = user.getImg();
                String oldHeadImgUrl = (String) noteViewHolder.avatarImage.getTag();
                if (TextUtils.isEmpty(oldHeadImgUrl) || !oldHeadImgUrl.equals(headImgUrl)) {
                    noteViewHolder.avatarImage.setTag(headImgUrl);
                    ImageLoader.getInstance(context).display(noteViewHolder.avatarImage, headImgUrl, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                }
                noteViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes back the index used to read items at bind time, which is the
                            // same index updateAppreciate expects.
                            listener.onNoteItemClick(listData, position);
                        }
                    }
                });
            }
        } else if (holder instanceof TitleViewHolder) {
            if (data instanceof NoteDetailTitleBean) {
                NoteDetailTitleBean titleBean = (NoteDetailTitleBean) data;
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleText.setText(titleBean.getTitle());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The detail, comment and title rows get StaggeredGridLayoutManager params with full span,
        // replacing the inflated params, so they stretch across every column. Note cards keep
        // their inflated params and fill one column.
        if (viewType == ItemType.POSTS_DETAIL.ordinal()) {
            View detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_detail, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            detailView.setLayoutParams(layoutParams);
            return new DetailViewHolder(detailView);
        } else if (viewType == ItemType.COMMENT_NOTE_DATA.ordinal()) {
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_layout, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            commentView.setLayoutParams(layoutParams);
            return new CommentViewHolder(commentView);
        } else if (viewType == ItemType.TITLE.ordinal()) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_note_title, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            titleView.setLayoutParams(layoutParams);
            return new TitleViewHolder(titleView);
        } else {
            View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_list, parent, false);
            return new NoteViewHolder(noteView);
        }
    }

    public void setItems(List<Object> items) {
        // A null argument becomes an empty list. Otherwise the given list itself is stored, not a
        // copy, and the whole adapter is then refreshed.
        this.items = items == null ? new ArrayList<Object>() : items;
        notifyDataChanged();
    }

    public void setListener(OnNoteDetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * position is an index into items. It is ignored when it is past the end of the list or points
     * at anything other than a PostsListData.
     */
    public void updateAppreciate(int position, int isAppreciate, String appreciateCount) {
        if (!CollectionUtils.isEmpty(items) && items.size() > position) {
            Object object = items.get(position);
            if (object instanceof PostsListData) {
                PostsListData listData = (PostsListData) object;
                listData.getPosts().setIsAppreciate(isAppreciate);
                listData.getPosts().setAppreciate(appreciateCount);
                // Only this row is refreshed. Rebinding it runs the note-card branch of
                // onBindViewHolder with the new like state and count.
                notifyItemUpdated(position);
            }
        }
    }

    /**
     * Holds the views of the post detail layout, looked up once per holder so that binding only
     * sets values.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarImage;
        public TextView userNameText;
        public FavoriteButton favoriteButton;
        public LinearLayout contentLayout;
        public TextView titleText;
        public TextView descriptionText;
        public TextView labelText;
        public TextView createTimeText;
        public TextView appreciateCountText;
        public TextView rewardCountText;
        public ImageView rewardIcon;

        public DetailViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            userNameText = (TextView) itemView.findViewById(R.id.tvUserName);
            favoriteButton = (FavoriteButton) itemView.findViewById(R.id.btnFavorite);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layoutContent);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            createTimeText = (TextView) itemView.findViewById(R.id.tvCreateTime);
            descriptionText = (TextView) itemView.findViewById(R.id.tvDes);
            appreciateCountText = (TextView) itemView.findViewById(R.id.tvAppreciateCount);
            labelText = (TextView) itemView.findViewById(R.id.tvLabel);
            rewardCountText = (TextView) itemView.findViewById(R.id.tvRewardCount);
            rewardIcon = (ImageView) itemView.findViewById(R.id.ivRewardIntegral);
        }
    }

    /**
     * Holds the comment block views. The container is filled with one layout per comment at bind
     * time.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView commentCountText;
        public TextView addCommentButton;
        public SimpleDraweeView avatarImage;
        public TextView moreCommentsText;
        public LinearLayout commentsContainer;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentCountText = (TextView) itemView.findViewById(R.id.tvCommentCount);
            addCommentButton = (TextView) itemView.findViewById(R.id.tvBtnAddComment);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            moreCommentsText = (TextView) itemView.findViewById(R.id.tvCommentBottom);
            commentsContainer = (LinearLayout) itemView.findViewById(R.id.layoutCommentItem);
        }
    }

    /**
     * Holds the views of a note card. rootView is the whole item view, so a tap anywhere on the
     * card reaches onNoteItemClick.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameText;
        public NoteLikeButton likeButton;
        public TextView descriptionText;
        public SimpleDraweeView picImage;
        public SimpleDraweeView avatarImage;

        public NoteViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            likeButton = (NoteLikeButton) itemView.findViewById(R.id.btnNoteLike);
            descriptionText = (TextView) itemView.findViewById(R.id.tvDes);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Holds the single label of a section title row.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Receives the taps from every row type. Each method is called only when a listener has been
     * set, and it runs on the view's click callback.
     */
    public interface OnNoteDetailActionListener {

        /**
         * 点击用户头像
         */
        void onUserClick(UserData data);

        /**
         * 点击打赏
         */
        void onRewardClick();

        /**
         * 笔记列表项点击
         */
        void onNoteItemClick(PostsListData data, int position);

        /**
         * 点击评论内容
         */
        void onCommentReplyClick(CommentNoteDetailResult commentResult, CommentNoteData data);

        /**
         * 查看更多评论
         */
        void onMoreCommentsClick();

        /**
         * 添加评论
         */
        void onAddCommentClick(CommentNoteDetailResult commentResult);
    }
}
