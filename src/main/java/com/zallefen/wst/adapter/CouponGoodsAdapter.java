/*
 * Binds a list of GoodsData to picture-only rows and passes picture taps to an optional listener.
 * setGoods replaces the backing list, turning null into an empty list, and asks the base adapter
 * to refresh. onBindViewHolder then reads the item at each position. An entry whose id and image
 * are both "more" gets a bundled drawable instead of an image loaded through ImageLoader.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CouponGoodsAdapter extends HeaderFooterAdapter {

    private Context context;
    private List<GoodsData> goods = new ArrayList<>();
    private OnGoodsClickListener onGoodsClickListener;

    public CouponGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast relies on onCreateViewHolder, which only ever builds GoodsViewHolder.
        GoodsViewHolder holder = (GoodsViewHolder) h;

        final GoodsData goodsData = goods.get(position);
        // A null entry returns before the image or the click handler is set.
        if (goodsData == null) return;

        String img = goodsData.getImg();
        if ("more".equals(goodsData.getId()) && "more".equals(img)) {
            Uri uri = Uri.parse("res:///" + R.mipmap.coupon_goods_more);
            holder.picture.setImageURI(uri);
        } else {
            ImageLoader.getInstance(context).loadImage(holder.picture, img);
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps. goodsData is final so the anonymous class can capture it.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsClickListener != null) {
                    onGoodsClickListener.onGoodsClick(goodsData);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_goods,
                parent, false);
        return new GoodsViewHolder(view);
    }

    public void setGoods(List<GoodsData> goods) {
        this.goods = goods == null ? new ArrayList<>() : goods;
        notifyDataChanged();
    }

    public void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.onGoodsClickListener = onGoodsClickListener;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picture;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
        }
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsData goodsData);
    }

}
