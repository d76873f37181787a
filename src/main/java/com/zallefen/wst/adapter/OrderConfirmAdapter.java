/*
 * Shows an order-confirmation list that mixes GoodsData rows and OrderConfirmBottomData rows in
 * one List<Object>. getItemViewType picks a layout from the item's class through ItemType
 * ordinals, and onCreateViewHolder and onBindViewHolder branch on the same choice. Goods rows show
 * labelled names, model, spec, count, picture and one of two price layouts, plus an optional HTML
 * tip whose delivery phrase is made clickable and reported to OnTagClickListener as an index.
 * Items come from the constructor or from setItems, which refreshes through HeaderFooterAdapter's
 * notifyDataChanged.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.OrderConfirmBottomData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapter extends HeaderFooterAdapter {
	/**
	 * May be null after setItems(null), in which case getItemCount reports 0; the constructor
	 * swaps null for an empty list.
	 */
	private List<Object> items;
	private Context context;
	private OnTagClickListener listener;

	public OrderConfirmAdapter(Context context, ArrayList<Object> items) {
		if (items == null) {
			this.items = new ArrayList<>();
		} else {
			this.items = items;
		}
		this.context = context;
	}

	public OrderConfirmAdapter(Context context) {
		this(context, null);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// GOODS maps to 0 and BOTTOM to 1 as enum ordinals. onCreateViewHolder compares against
		// the same ordinals, so both sides follow any reordering of ItemType together.
		Object item = items.get(position);
		if (item instanceof GoodsData) {
			return ItemType.GOODS.ordinal();
		} else if (item instanceof OrderConfirmBottomData) {
			return ItemType.BOTTOM.ordinal();
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof OrderGoodsViewHolder) {
			OrderGoodsViewHolder goodsViewHolder = (OrderGoodsViewHolder) holder;
			GoodsData data = (GoodsData) items.get(position);
			if (data == null) {
				return;
			}

			if (!TextUtils.isEmpty(data.getName())) {
				SpannableStringBuilder builder = new SpannableStringBuilder(data.getName());
				String warehouse = data.getWarehouseName();
				if (!TextUtils.isEmpty(warehouse)) {
					// Each insert goes to index 0, so the text reads: last non-empty active label,
					// earlier labels, warehouse, then name. Earlier spans move right because text
					// inserted at their start is outside a SPAN_EXCLUSIVE_EXCLUSIVE span, and
					// every span here gets padding 5.
					builder.insert(0, warehouse);
					RoundBackgroundSpan warehouseSpan = new RoundBackgroundSpan(context);
					warehouseSpan.setPadding(5);
					warehouseSpan.setBackgroundResource(R.drawable.round_theme_theme3_bg);
					builder.setSpan(warehouseSpan, 0, warehouse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				List<String> activeList = data.getActiveList();
				if (!CollectionUtils.isEmpty(activeList)) {
					for (String s : activeList) {
						if (TextUtils.isEmpty(s)) {
							continue;
						}
						builder.insert(0, s);
						RoundBackgroundSpan labelSpan = new RoundBackgroundSpan(context);
						labelSpan.setPadding(5);
						labelSpan.setTextColor(context.getResources().getColor(R.color.white));
						labelSpan.setBackgroundResource(R.drawable.round_theme_bg_group);
						builder.setSpan(labelSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				goodsViewHolder.name.setText(builder);
			} else {
				goodsViewHolder.name.setText("");
			}

			goodsViewHolder.model.setText(data.getGoodsModel());
			goodsViewHolder.spec.setText(data.getSpec());
			goodsViewHolder.count.setText(context.getString(R.string.count) + data.getGoodsNumber());

			//价格赚钱处理
			if (TextUtils.isEmpty(data.getExclusivePrice())) {
				// With no exclusive price, the shop and tax prices show, and the make-money strip
				// appears only when getMakeMoney is nonzero. "0.##" keeps at most two decimals and
				// drops trailing zeros, so 12.50 shows as "12.5" and 3.0 as "3".
				goodsViewHolder.price.setPrice(data.getShopPrice());
				goodsViewHolder.taxPrice.setTextWithPrefix(context.getResources().getString(R.string.tax_price), data.getTaxPrice());
				if (data.getMakeMoney() == 0.0) {
					goodsViewHolder.makeMoneyLayout.setVisibility(View.GONE);
				} else {
					goodsViewHolder.makeMoneyLayout.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("0.##");
					goodsViewHolder.makeMoneyPrice.setPrice(df.format(data.getMakeMoney()));
					goodsViewHolder.makeMoneyIcon.setImageResource(R.mipmap.icon_make_money);
				}
				goodsViewHolder.price.setVisibility(View.VISIBLE);
			} else {
				// With an exclusive price, the normal price is hidden and taxPrice takes the tip
				// text followed by the currency sign and shop price. The strikethrough runs from
				// tip.length() to the end, so only the sign and amount are struck out, and the
				// strip shows the exclusive price with its own icon.
				goodsViewHolder.price.setVisibility(View.GONE);
				String shopPrice = data.getShopPrice();
				if (!TextUtils.isEmpty(shopPrice)) {
					String tip = context.getString(R.string.not_exclusive_price);
					String showPrice = tip + context.getString(R.string.RMB_one) + shopPrice;
					SpannableStringBuilder builder = new SpannableStringBuilder(showPrice);
					builder.setSpan(new StrikethroughSpan(), tip.length(), showPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					goodsViewHolder.taxPrice.setText(builder);
				} else {
					// Cleared so a recycled row keeps no old struck price.
					goodsViewHolder.taxPrice.setText("");
				}

				goodsViewHolder.makeMoneyLayout.setVisibility(View.VISIBLE);
				goodsViewHolder.makeMoneyPrice.setPrice(data.getExclusivePrice());
				goodsViewHolder.makeMoneyIcon.setImageResource(R.mipmap.icon_exclusive_price);
			}

			String pic = data.getImg();
			String tag = (String) goodsViewHolder.picture.getTag();
			// The URL is remembered in the view's tag, and the image reloads only when it changes
			// or no tag is set.
			if (TextUtils.isEmpty(tag) || !tag.equals(pic)) {
				goodsViewHolder.picture.setTag(pic);
				ImageLoader.getInstance(context).loadImageWithPlaceholder(goodsViewHolder.picture, pic, R.mipmap.default_pic, R.mipmap.default_pic);
			}

			if (!TextUtils.isEmpty(data.getTip())) {
				goodsViewHolder.tip.setVisibility(View.VISIBLE);
				goodsViewHolder.tip.setText(Html.fromHtml(data.getTip()));
				// The HTML is rendered first and read back as plain text, so the span offsets
				// below count visible characters, not markup.
				String text = goodsViewHolder.tip.getText().toString();
				if (TextUtils.isEmpty(text)) {
					// Returning ends the bind early, but every other view in the row is already
					// set by this point.
					return;
				}

				SpannableString spanString = new SpannableString(text);
				// Only the first occurrence gets a span, and the four-character phrase wins when
				// both appear. The ends startIndex + 4 and startIndex + 2 equal the lengths of the
				// searched phrases, so a changed phrase needs a matching length. A tap reports
				// index 0 for the four-character phrase and 1 for the two-character one.
				if (text.contains("到店自提")) {

					int startIndex = text.indexOf("到店自提");
					ClickableSpan pickupSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							if (listener != null) {
								listener.onTagClick(0);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							// No underline and the theme colour mark the phrase while it stays
							// clickable.
							ds.setUnderlineText(false);
							ds.setColor(context.getResources().getColor(R.color.theme_main_color));
						}
					};
					spanString.setSpan(pickupSpan, startIndex, startIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					goodsViewHolder.tip.setText(spanString);
					// LinkMovementMethod routes touches on the text to the ClickableSpan; without
					// it onClick never fires.
					goodsViewHolder.tip.setMovementMethod(LinkMovementMethod.getInstance());
				} else if (text.contains("快递")) {
					int startIndex = text.indexOf("快递");
					ClickableSpan expressSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {

							if (listener != null) {
								listener.onTagClick(1);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false);
							ds.setColor(context.getResources().getColor(R.color.theme_main_color));
						}
					};
					spanString.setSpan(expressSpan, startIndex, startIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					goodsViewHolder.tip.setText(spanString);
					goodsViewHolder.tip.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} else {
				goodsViewHolder.tip.setVisibility(View.GONE);
			}
		} else if (holder instanceof BottomViewHolder) {
			BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
			OrderConfirmBottomData item = (OrderConfirmBottomData) items.get(position);
			if (item == null) {
				return;
			}
			// The block hides only when classify and type are both empty. If just one is set, both
			// are still written and the other shows empty.
			if (TextUtils.isEmpty(item.getClassify()) && TextUtils.isEmpty(item.getType())) {
				bottomViewHolder.container.setVisibility(View.GONE);
			} else {
				bottomViewHolder.container.setVisibility(View.VISIBLE);
				bottomViewHolder.classify.setText(item.getClassify());
				bottomViewHolder.type.setText(item.getType());
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == ItemType.GOODS.ordinal()) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_order_confirm, parent, false);
			return new OrderGoodsViewHolder(view);
		} else if (viewType == ItemType.BOTTOM.ordinal()) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_order_confirm, parent, false);
			return new BottomViewHolder(view);
		}
		return null;
	}

	class BottomViewHolder extends RecyclerView.ViewHolder {
		public TextView type, classify;
		public View container;

		public BottomViewHolder(View itemView) {
			super(itemView);
			type = (TextView) itemView.findViewById(R.id.tvType);
			classify = (TextView) itemView.findViewById(R.id.tvClassify);
			container = itemView.findViewById(R.id.layoutContent);
		}
	}

	private enum ItemType {
		GOODS, BOTTOM
	}

	public class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
		public TextView count, name, model, tip, spec;
		public PriceTextView price, taxPrice;
		public SimpleDraweeView picture;

		public View makeMoneyLayout;
		public PriceTextView makeMoneyPrice;
		public ImageView makeMoneyIcon;

		public OrderGoodsViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tvName);
			model = (TextView) itemView.findViewById(R.id.tvGoodsModel);
			price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
			taxPrice = (PriceTextView) itemView.findViewById(R.id.tvTaxPrice);
			count = (TextView) itemView.findViewById(R.id.tvCount);
			picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
			taxPrice = (PriceTextView) itemView.findViewById(R.id.tvTaxPrice);
			tip = (TextView) itemView.findViewById(R.id.tvTip);
			spec = (TextView) itemView.findViewById(R.id.tvSpec);
			makeMoneyLayout = itemView.findViewById(R.id.layoutMakeMoney);
			makeMoneyPrice = (PriceTextView) itemView.findViewById(R.id.tvMakeMoney);
			makeMoneyIcon = (ImageView) itemView.findViewById(R.id.ivMakeMoney);
		}
	}

	/**
	 * Stores the given list as is, null included, unlike the constructor.
	 */
	public void setItems(List<Object> items) {
		this.items = items;
		notifyDataChanged();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public interface OnTagClickListener {
		void onTagClick(int index);
	}
}
