/*
 * Shows picked images in a grid that ends with an add tile, holding at most six images before the
 * add tile disappears. getItemCount adds one slot for the add tile while fewer than six images are
 * held. getItemViewType marks the slot right after the last image as the add type, and
 * onBindViewHolder treats the position equal to images.size() the same way. Both kinds of slot
 * inflate the same layout, and binding chooses between the add icon and an image with a clean
 * button. Taps on a tile and on its clean button go by position to the OnImageActionListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片网格及添加按钮适配器
 */

public class ImageGridAdapter
        extends HeaderFooterAdapter<ImageGridAdapter.ImageViewHolder> {

    private Context context;

    private List<ImageItem> images = new ArrayList<>();

    private OnImageActionListener listener;

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds the same holder
     * whichever code it receives.
     */
    private int addViewType = 0, imageViewType = 1;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both branches of the conditional yield count, so the add slot is always at index
     * images.size(). For example, two images put it at position 2, and no images put it at
     * position 0.
     */
    private boolean isAddPosition(int position) {
        int count = images.size();
        return position == (count == 0 ? 0 : count);
    }

    @Override
    public int getItemCount() {
        // Below six images one extra slot holds the add tile, so three images give four items. At
        // six or more only the images are counted, so no position equals images.size() and the add
        // branch in onBindViewHolder is not reached.
        if (images.size() < 6) {
            return images.size() + 1;
        }
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return addViewType;
        } else {
            return imageViewType;
        }
    }

    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_comment_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        if (position == images.size()) {
            ImageLoader.getInstance(context).loadImage(holder.imageView, "res:///" + R.mipmap.icon_add_pic,
                    R.mipmap.default_pic, R.mipmap.default_pic);
            if (position == 6) {
                holder.imageView.setVisibility(View.GONE);
            }
            holder.cleanButton.setVisibility(View.GONE);
        } else {
            ImageItem image = images.get(position);
            // An item with a null or empty path gets default_pic set as its background, with no
            // load at all.
            if (!TextUtils.isEmpty(image.getImagePath())) {
                // A path that contains "http" and is marked isNet is loaded as is; other paths load
                // as local files.
                if (image.getImagePath().contains("http") && image.isNet()) {
                    ImageLoader.getInstance(context).loadImage(holder.imageView, image.getImagePath(),
                            R.mipmap.default_pic, R.mipmap.default_pic);
                } else {
                    ImageLoader.getInstance(context).loadImage(holder.imageView, "file:///" + image.getImagePath(),
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }
            } else {
                holder.imageView.setBackgroundResource(R.mipmap.default_pic);
            }
            holder.cleanButton.setVisibility(View.VISIBLE);
        }

        // Both listeners capture the bind-time position. A tap on the add tile therefore reports
        // images.size() to onItemClick, and onCleanClick receives the index of the image in
        // images.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });
        holder.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCleanClick(position);
            }
        });
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public interface OnImageActionListener {
        void onItemClick(int position);

        void onCleanClick(int position);
    }

    /**
     * Serves both view types: imageView is a SimpleDraweeView loaded through ImageLoader, and
     * cleanButton is shown only on image slots.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView imageView;
        public ImageView cleanButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            cleanButton = (ImageView) itemView.findViewById(R.id.ivClean);
        }
    }
}
