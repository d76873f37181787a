/*
 * Shows goods in a RecyclerView grid, each cell with an image, a name and a shop price, and
 * reports taps to an OnGoodsClickListener. setGoods replaces the list and calls notifyDataChanged.
 * onCreateViewHolder always inflates item_grid_goods_note into a GoodsViewHolder, and
 * onBindViewHolder fills it from the goods entry at the same index. The listener is read when a
 * cell is tapped, so it can be attached after binding.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends HeaderFooterAdapter {

    private Context context;

    private OnGoodsClickListener listener;

    /**
     * Starts empty so the grid reports no items until setGoods is called.
     */
    private List<GoodsData> goods = new ArrayList<>();

    public GoodsGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only GoodsViewHolder instances are bound; any other holder passed in is left untouched.
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final GoodsData item = goods.get(position);
            // A null entry leaves the cell with whatever it was last bound to, including its old
            // click handler.
            if (item == null) {
                return;
            }
            ImageLoader.with(context).display(goodsHolder.imageView, item.getImg());
            goodsHolder.nameView.setText(item.getName());
            // Price formatting is left to PriceTextView.setShopPrice.
            goodsHolder.priceView.setShopPrice(item.getShopPrice());

            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(item);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_goods_note, parent, false));
    }

    public void setGoods(List<GoodsData> goods) {
        // A null argument becomes an empty list; a non-null list is stored as the caller's own
        // object.
        this.goods = goods == null ? new ArrayList<GoodsData>() : goods;
        notifyDataChanged();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView nameView;
        public PriceTextView priceView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            priceView = (PriceTextView) itemView.findViewById(R.id.tvPrice);
        }
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsData goods);
    }
}
