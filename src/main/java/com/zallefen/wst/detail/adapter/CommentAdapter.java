/*
 * Shows a list of goods comments in a RecyclerView, one row per CommentListData, with the author's
 * avatar, name and level badge, the date, the text, a star rating, a three-column grid of photos
 * and a commentOffice block that appears only when that text exists. Callers fill the list with
 * setComments or addComments. Each bind builds a fresh CommentImageAdapter for that row's photos.
 * Tapping a photo opens GalleryUrlActivity with all of that comment's photo URLs and the tapped
 * index, and tapping the row passes its CommentBean to the listener given to
 * setOnCommentClickListener.
 */
package com.zallefen.wst.detail.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.GalleryUrlActivity;
import com.zallefen.wst.adapter.HeaderFooterAdapter;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论Adapter
 */
public class CommentAdapter extends HeaderFooterAdapter<CommentAdapter.CommentViewHolder> {

    /**
     * Never null, because both setters swap a null argument for an empty list, so getItemCount and
     * isEmpty read it directly.
     */
    private List<CommentListData> comments = new ArrayList<>();
    /**
     * Used to inflate rows and load images, and cast to BaseActivity in the photo click handler,
     * so photo taps need it to be a BaseActivity.
     */
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(comments);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Appends, so rows already shown stay in place; a null argument becomes an empty list and adds
     * nothing, though the refresh still runs.
     */
    public void addComments(List<CommentListData> comments) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        this.comments.addAll(comments);
        notifyDataChanged();
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later changes the caller makes
     * to it show up at the next bind; null becomes an empty list.
     */
    public void setComments(List<CommentListData> list) {
        comments = list == null ? new ArrayList<CommentListData>() : list;
        notifyDataChanged();
    }

    /**
     * Reassigned on every bind that has a comment, so it only refers to the photo adapter of the
     * most recently bound row.
     */
    private CommentImageAdapter imageAdapter;

    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder (CommentViewHolder holder, int position) {
        CommentListData data = comments.get(position);
        if (data == null) {
            return;
        }

        final CommentBean comment = data.getComment();
        UserData user = data.getUser();
        if (user != null) {
            String img = user.getImg();
            // The avatar's tag remembers the URL last loaded into this view, so a recycled holder
            // already showing the same URL skips the request, while a missing tag or a different
            // URL loads it.
            String tag = (String)holder.headImage.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
                holder.headImage.setTag(img);
                ImageLoader.with(context)
                        .load(holder.headImage, img, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
            }
            holder.nameText.setText(user.getName());
            // Only a level of exactly 3 shows the badge; any other value hides it, which also
            // clears a badge left over from a recycled row.
            if (user.getLevel() == 3) {
                holder.levelImage.setVisibility(View.VISIBLE);
                holder.levelImage.setImageResource(R.mipmap.icon_level_vip);
            } else {
                holder.levelImage.setVisibility(View.GONE);
            }
        } else {
            // Clearing the tag makes the next user bound here load their avatar, since a null tag
            // always fails the check above.
            holder.headImage.setTag(null);
            holder.headImage.setImageResource(R.mipmap.icon_personal_default);
            holder.nameText.setText("");
            holder.levelImage.setVisibility(View.GONE);
        }

        if (comment != null) {
            holder.createTimeText.setText(comment.getCreateTime());
            // Empty or null content hides the text view rather than leaving a blank line.
            if (TextUtils.isEmpty(comment.getContent())) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setText(comment.getContent());
                holder.contentText.setVisibility(View.VISIBLE);
            }
            holder.ratingBar.setRating(comment.getRank());
            final ArrayList<ImageData> images = comment.getImgs();
            // A new photo adapter per bind keeps each row's grid to its own comment's images; a
            // null images list gives an empty grid because setImages swaps null for an empty list.
            imageAdapter = new CommentImageAdapter(context);
            holder.imageList.setAdapter(imageAdapter);

            imageAdapter.setOnImageClickListener(new CommentImageAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    // Built at tap time from the same list passed to setImages, so the index lines
                    // up with the tapped cell; tapping the second of three photos sends three URLs
                    // and index 1.
                    ArrayList<String> pics = new ArrayList<>();
                    for (ImageData data : images) {
                        pics.add(data.getImg());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_pics", pics);
                    bundle.putInt("extra_image_index", position);
                    bundle.putSerializable("extra_comment", comment);
                    ((BaseActivity)context).navigateTo(GalleryUrlActivity.class, bundle);
                }
            });

            imageAdapter.setImages(images);

            // The commentOffice and mutileTime texts appear only when commentOffice has text;
            // otherwise the whole block is hidden.
            if (!TextUtils.isEmpty(comment.getCommentOffice())) {
                holder.officeLayout.setVisibility(View.VISIBLE);
                holder.officeText.setText(comment.getCommentOffice());
                holder.mutileTimeText.setText(comment.getMutileTime());
            } else {
                holder.officeLayout.setVisibility(View.GONE);
            }
        }

        // The listener is read at click time, so one set after binding still receives taps; the
        // comment passed may be null when the data had none.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCommentClick(comment);
                }
            }
        });
    }

    /**
     * Holds one row's views; it is an inner class because its constructor needs the adapter's
     * context for the photo grid.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView headImage;
        public TextView nameText;
        public ImageView levelImage;
        public TextView createTimeText;
        public TextView contentText;
        public TextView mutileTimeText;
        public TextView officeText;
        public View officeLayout;
        public RatingBar ratingBar;
        public RecyclerView imageList;

        public CommentViewHolder(View view) {
            super(view);
            rootView = view;
            headImage = (SimpleDraweeView)view.findViewById(R.id.ivHead);
            nameText = (TextView)view.findViewById(R.id.tvName);
            levelImage = (ImageView)view.findViewById(R.id.ivLevel);
            createTimeText = (TextView)view.findViewById(R.id.tvCreateTime);
            contentText = (TextView)view.findViewById(R.id.tvContent);
            mutileTimeText = (TextView)view.findViewById(R.id.tvMutileTime);
            officeText = (TextView)view.findViewById(R.id.tvCommentOffice);
            officeLayout = view.findViewById(R.id.layoutCommentOffice);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            imageList = (RecyclerView)view.findViewById(R.id.recyclerView);
            // Photos are laid out three to a row, scrolling vertically.
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            imageList.setLayoutManager(linearLayoutManager);
        }
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        clickListener = listener;
    }

    private OnCommentClickListener clickListener;
    public interface OnCommentClickListener {
        void onCommentClick(CommentBean comment);
    }
}
