/*
 * Shows one comment's photos as image cells and reports the tapped cell's position to a listener.
 * The owner passes the list with setImages, and the listener can be set before or after, since it
 * is read only when a cell is tapped.
 */
package com.zallefen.wst.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.HeaderFooterAdapter;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends HeaderFooterAdapter<CommentImageAdapter.ImageViewHolder> {
    /**
     * Never null: setImages replaces null with an empty list, which leaves the grid empty.
     */
    private List<ImageData> images = new ArrayList<>();
    private Context context;

    public CommentImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setImages(List<ImageData> list) {
        images = list == null ? new ArrayList<ImageData>() : list;
        notifyDataChanged();
    }

    @Override
    public CommentImageAdapter.ImageViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_order_return, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder (CommentImageAdapter.ImageViewHolder holder, final int position) {
        String img = images.get(position).getImg();
        // The tag holds the URL already loaded into this view, so rebinding the same URL skips the
        // request; a null or empty tag always triggers a load.
        String tag = (String)holder.imageView.getTag();
        if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
            holder.imageView.setTag(img);
            ImageLoader.with(context).load(holder.imageView, img, R.mipmap.default_pic, R.mipmap.default_pic);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position captured at bind time is passed on, and the owner uses it as an
                    // index into the same list it gave to setImages.
                    listener.onImageClick(position);
                }
            }
        });
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public SimpleDraweeView imageView;
        public ImageViewHolder(View view) {
            super(view);
            itemView = view;
            imageView = (SimpleDraweeView)view.findViewById(R.id.ivPic);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    private OnImageClickListener listener;
    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
