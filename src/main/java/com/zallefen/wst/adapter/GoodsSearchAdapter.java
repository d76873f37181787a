/*
 * Lists GoodsData search results, each row showing picture, name and brand, and hands a tapped
 * item to the OnGoodsClickListener. setGoods replaces the list and appendGoods adds a further
 * page. Both call notifyDataChanged, which refreshes the outer wrapper built by
 * HeaderFooterAdapter.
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

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchAdapter extends HeaderFooterAdapter {
	private List<GoodsData> goods = new ArrayList<>();
	private Context context;
	private OnGoodsClickListener listener;

	public GoodsSearchAdapter(Context context) {
		this.context = context;
	}

	public void setGoods(List<GoodsData> goods) {
		if (goods == null) {
			goods = new ArrayList<>();
		}
		// The caller's list is kept, not copied, so later appendGoods calls add into that same
		// list.
		this.goods = goods;
		notifyDataChanged();
	}

	@Override
	public int getItemCount() {
		return goods.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The base class is used raw, so holders arrive as RecyclerView.ViewHolder. Only
		// GoodsViewHolder, the one type onCreateViewHolder makes, is bound.
		if (holder instanceof GoodsViewHolder) {
			GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
			final GoodsData data = goods.get(position);
			// There is no tag check here, so the image is requested again on every bind.
			ImageLoader.getInstance(context).loadImage(goodsHolder.picture, data.getImg());
			goodsHolder.name.setText(data.getName());
			goodsHolder.brand.setText(data.getBrandName());

			goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener is read at tap time, and the closure passes this row's
						// data.
						listener.onGoodsClick(data);
					}
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_note_search_goods, parent, false));
	}

	public void appendGoods(List<GoodsData> goods) {
		// Null counts as an empty page, so the list is still refreshed without adding rows.
		if (goods == null) {
			goods = new ArrayList<>();
		}
		this.goods.addAll(goods);
		notifyDataChanged();
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {
		public TextView name, brand;
		public SimpleDraweeView picture;

		public GoodsViewHolder(View itemView) {
			super(itemView);
			picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
			name = (TextView) itemView.findViewById(R.id.tvName);
			brand = (TextView) itemView.findViewById(R.id.tvBrand);
		}
	}

	public void setOnGoodsClickListener(OnGoodsClickListener listener) {
		this.listener = listener;
	}

	public interface OnGoodsClickListener {
		void onGoodsClick(GoodsData data);
	}
}
