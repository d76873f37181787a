/*
 * Backs an image picker grid of up to nine chosen images plus a trailing add tile. getItemCount
 * and isAddItem decide whether the slot after the last image is the add tile. onBindViewHolder
 * draws either the add icon or the image with its delete button, and forwards taps to the
 * OnImageActionListener set by the caller. The caller owns the list and calls setImages after each
 * change.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.net.Uri;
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

public class ImageSelectAdapter extends HeaderFooterAdapter<ImageSelectAdapter.ImageViewHolder> {
    private Context context;
    private List<ImageItem> images;
    /**
     * View type values: 0 marks the add tile and 1 an image; both are inflated from the same
     * layout.
     */
    private int addItemType = 0;
    private int imageItemType = 1;
    private OnImageActionListener actionListener;

    public ImageSelectAdapter(Context context){
        this.context = context;
        images = new ArrayList<>();
    }

    private boolean isAddItem(int position){
        // Both branches give images.size(), so the add tile sits at the index just past the last
        // image; with 3 images it is at position 3.
        int laseIndex = images.size() == 0 ? 0 : images.size();
        if(position == laseIndex){
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Below nine images, one extra slot is counted for adding, so 3 images give 4 items. At
        // nine or more, no add slot is counted.
        if(images.size() < 9){
            return images.size() + 1;
        }
        return images.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(isAddItem(position)){
            return addItemType;
        }
        return imageItemType;
    }

    public void setImages(List<ImageItem> list){
        if(list == null){
            list = new ArrayList<>();
        }
        images = list;
        notifyDataChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_comment_edit, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // With nine images the count equals the list size, so this branch is not reached then.
        if(position == images.size()){
            ImageLoader.with(context).load(holder.imageView, "res:///" + R.mipmap.icon_add_pic,
                    R.mipmap.default_pic, R.mipmap.default_pic);
            holder.cleanView.setVisibility(View.GONE);
        }else {
            ImageItem item = images.get(position);
            if(!TextUtils.isEmpty(item.getImagePath())){
                String url;
                if(item.getImagePath().contains("http") && item.isNet()){
                    url = item.getImagePath();
                    ImageLoader.with(context).load(holder.imageView, url,
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }else {
                    url = "file:///" + item.getImagePath();
                    ImageLoader.with(context).load(holder.imageView, url,
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }
            }else {
                // An empty path clears any image left over from a recycled row before the
                // placeholder background is shown.
                holder.imageView.setImageURI((Uri) null);
                holder.imageView.setBackgroundResource(R.mipmap.default_pic);
            }
            holder.cleanView.setVisibility(View.VISIBLE);
        }
        // 图片点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Tapping the add tile reports a position equal to images.size(), which lets
                    // the listener tell it apart from an image.
                    actionListener.onImageClick(position);
                }
            }
        });
        // 图片删除
        holder.cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onImageDelete(position);
                }
            }
        });
    }

    public void setOnImageActionListener(OnImageActionListener actionListener){
        this.actionListener = actionListener;
    }

    public interface OnImageActionListener{
        void onImageClick(int position);
        void onImageDelete(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        public SimpleDraweeView imageView;
        public ImageView cleanView;

        public ImageViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            cleanView = (ImageView) itemView.findViewById(R.id.ivClean);
        }
    }
}
