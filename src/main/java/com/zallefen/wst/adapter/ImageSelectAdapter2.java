/*
 * Shows a row of image thumbnails, optionally followed by an add-picture cell. When returnType is
 * "0" or "5" and there are fewer than three images, one extra slot is appended at index
 * images.size() and gets the add icon. Other return types, or a null or empty returnType, show
 * only the images. With hidden set, the adapter reports zero items and collapses any row it binds.
 * Every bound cell, the add slot included, reports its position to the click listener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter2 extends HeaderFooterAdapter<ImageSelectAdapter2.ImageViewHolder> {

    private List<ImageItem> images = new ArrayList<>();
    private Context context;
    private OnImageClickListener onImageClickListener;
    /**
     * These are the two values getItemViewType returns. onCreateViewHolder ignores viewType, so
     * both kinds use the same layout.
     */
    private int addViewType = 0;
    private int imageViewType = 1;
    private boolean hidden;
    /**
     * Defaults to "0", one of the two return types that allow adding pictures. Every check uses
     * TextUtils.isEmpty first, so a null set through setReturnType behaves like empty.
     */
    private String returnType = "0";

    public ImageSelectAdapter2(Context context) {
        this.context = context;
    }

    /**
     * True only for the slot just past the last image, and only for return types "0" and "5". With
     * two images, for example, position 2 is the add slot.
     */
    private boolean isAddPosition(int position) {
        if (!TextUtils.isEmpty(returnType)) {
            if (returnType.equals("0") || returnType.equals("5")) {
                if (position == (images.size() == 0 ? 0 : images.size())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        if (!hidden) {
            if (!TextUtils.isEmpty(returnType)) {
                if (returnType.equals("0") || returnType.equals("5")) {
                    // The add slot exists only while there are fewer than three images. Two images
                    // give 3 items, and three images give exactly 3 items with no add slot.
                    if (images.size() < 3) {
                        return images.size() + 1;
                    }
                    return images.size();
                } else {
                    return images.size();
                }
            } else {
                return images.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (!hidden) {
            if (!TextUtils.isEmpty(returnType)) {
                if (returnType.equals("0") || returnType.equals("5")) {
                    if (isAddPosition(position))
                        return addViewType;
                    else
                        return imageViewType;
                } else {
                    return imageViewType;
                }
            } else {
                return imageViewType;
            }
        }
        return 0;
    }

    /**
     * Changes the item count and view types without notifying the adapter, so the list only
     * updates on the next refresh, such as setImages.
     */
    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_list_order_return, parent, false);
        return new ImageViewHolder(view);
    }

    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataChanged();
    }

    /**
     * Like setReturnType, this does not refresh the list by itself.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        if (!hidden) {
            if (!TextUtils.isEmpty(returnType)) {
                if (returnType.equals("0") || returnType.equals("5")) {
                    // In these return types the slot at images.size() is the add button, so
                    // images.get is never reached for that slot.
                    if (position == images.size()) {// 添加图片按钮
                        ImageLoader.getInstance(context).loadImage(holder.picture, "res:///" + R.mipmap.icon_add_pic,
                                R.mipmap.default_pic, R.mipmap.default_pic);

                        if (position == 3) {
                            holder.picture.setVisibility(View.GONE);
                        }

                    } else {

                        ImageItem imageItem = images.get(position);
                        // 已经选择的图片
                        if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                            if (imageItem.getImagePath().contains("http")
                                    && imageItem.isNet()) {
                                ImageLoader.getInstance(context).loadImage(holder.picture,
                                        imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);

                            } else {
                                ImageLoader.getInstance(context).loadImage(holder.picture,
                                        "file:///" + imageItem.getImagePath(),
                                        R.mipmap.default_pic, R.mipmap.default_pic);
                            }
                        } else {
                            // An item with no path shows the default picture as the view
                            // background rather than through the loader.
                            holder.picture.setBackgroundResource(R.mipmap.default_pic);
                        }
                    }

                } else {

                    // 已经选择的图片
                    ImageItem imageItem = images.get(position);
                    if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                        if (imageItem.getImagePath().contains("http")
                                && imageItem.isNet()) {
                            ImageLoader.getInstance(context).loadImage(holder.picture,
                                    imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                        } else {
                            ImageLoader.getInstance(context).loadImage(holder.picture,
                                    "file:///" + imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                        }
                    } else {
                        holder.picture.setBackgroundResource(R.mipmap.default_pic);
                    }
                }
            } else {

                // 已经选择的图片
                ImageItem imageItem = images.get(position);
                if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                    if (imageItem.getImagePath().contains("http")
                            && imageItem.isNet()) {
                        ImageLoader.getInstance(context).loadImage(holder.picture,
                                imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                    } else {
                        ImageLoader.getInstance(context).loadImage(holder.picture,
                                "file:///" + imageItem.getImagePath(), R.mipmap.default_pic, R.mipmap.default_pic);
                    }
                } else {
                    holder.picture.setBackgroundResource(R.mipmap.default_pic);
                }
            }

            // The captured position is the one at bind time. setOnImageClickListener must be
            // called before any tap, since onImageClick is invoked directly.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClickListener.onImageClick(position);
                }
            });

        } else {
            // With hidden set, the row is collapsed instead of being bound.
            holder.root.setVisibility(View.GONE);
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * root is the inflated row and takes the clicks. picture is the drawee view inside it.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView picture;

        public ImageViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

}
