/*
 * Lists favourite goods in a RecyclerView and supports an edit mode for picking several items at
 * once. Data comes in through setGoods, addGoods and removeGoods, and each of them ends in
 * notifyDataChanged. setEditMode switches each row between a delete button and a checkbox.
 * onBindViewHolder builds the labelled name, sale tags, picture, model and one of two price
 * layouts, and sends clicks to the OnGoodsActionListener. The selected flag lives on each
 * GoodsData, so selections survive rebinding and are cleared only when edit mode is left.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoriteGoodsAdapter extends HeaderFooterAdapter<FavoriteGoodsAdapter.GoodsViewHolder> {

    private Context context;
    /**
     * setGoods stores the list object itself, so addGoods and removeGoods change the caller's list
     * and need it to be mutable.
     */
    private List<GoodsData> goodsList = new ArrayList<>();
    private boolean editMode = false;

    public FavoriteGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<GoodsData> goods) {
        this.goodsList = goods == null ? new ArrayList<GoodsData>() : goods;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public void addGoods(List<GoodsData> goods) {
        goods = goods == null ? new ArrayList<GoodsData>() : goods;
        // Appends to the current list instead of replacing it; a null argument adds nothing but
        // still refreshes.
        this.goodsList.addAll(goods);
        notifyDataChanged();
    }

    public void removeGoods(List<GoodsData> goodsDataList) {
        if (goodsDataList != null) {
            // removeAll drops every element equal to any element of the argument, so removal
            // depends on GoodsData equality; a null argument skips both the removal and the
            // refresh.
            this.goodsList.removeAll(goodsDataList);
            notifyDataChanged();
        }
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_favorite_goods, parent, false));
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every item's selected flag, so coming back into edit mode shows
        // all boxes unchecked; entering edit mode keeps the existing flags.
        if (!editMode) {
            for (GoodsData data : goodsList) {
                data.setSelected(false);
            }
        }
        notifyDataChanged();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private PriceTextView priceText;
        private PriceTextView oldPriceText;
        public View vipPriceLayout;
        public PriceTextView vipPriceText;
        public ImageView vipIcon;
        private STagFlowLayout saleTagLayout;
        private ImageView deleteButton;
        private TextView modelText;
        private SimpleDraweeView picture;
        private CheckBox checkBox;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            modelText = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            saleTagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    public void setOnGoodsActionListener(OnGoodsActionListener listener) {
        this.listener = listener;
    }

    private OnGoodsActionListener listener;

    public interface OnGoodsActionListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onItemClick(GoodsData goodsData, int position);

        /**
         * Called after the item's selected flag and its checkbox have both been flipped;
         * isSelected is the new state.
         */
        void onSelectChanged(boolean isSelected, GoodsData goodsData);

        void onDelete(GoodsData goodsData);
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, final int position) {
        // A null item returns early, so the recycled row keeps its previous content.
        final GoodsData goods = goodsList.get(position);
        if (goods == null) {
            return;
        }
        // The name view is cleared when the name is empty, so labels are never shown
        // without a name.
        if (!TextUtils.isEmpty(goods.getName())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getName());
            String warehouseName = goods.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
                // Inserting at index 0 shifts any spans already in the builder right by the
                // inserted length; this pill covers only the warehouse name.
                builder.insert(0, warehouseName);
                RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                span.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                builder.setSpan(span, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            List<String> activeList = goods.getActiveList();
            if (!CollectionUtils.isEmpty(activeList)) {
                // Each tip is also inserted at index 0, so the last tip ends up first: name Tea,
                // warehouse W and tips A then B give BAWTea, with separate pills on B, A and W.
                // Empty tips are skipped.
                for (String activeTip : activeList) {
                    if (!TextUtils.isEmpty(activeTip)) {
                        builder.insert(0, activeTip);
                        RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                        span.setTextColor(context.getResources().getColor(R.color.white));
                        span.setBackgroundRes(R.drawable.round_theme_bg_group);
                        builder.setSpan(span, 0, activeTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            holder.nameText.setText(builder);
        } else {
            holder.nameText.setText("");
        }

        final List<String> saleList = goods.getSaleList();
        if (!CollectionUtils.isEmpty(saleList)) {
            // The anonymous TagAdapter reads from saleList, captured as final, and inflates each
            // tag with this holder's flow layout as parent without attaching it.
            TagAdapter saleAdapter = new TagAdapter(saleList) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_sale, holder.saleTagLayout, false);
                    TextView textView = (TextView) view;
                    textView.setText(saleList.get(position));
                    return view;
                }
            };
            holder.saleTagLayout.setAdapter(saleAdapter);
            holder.saleTagLayout.setVisibility(View.VISIBLE);
        } else {
            holder.saleTagLayout.setVisibility(View.GONE);
        }

        ImageLoader.getInstance(context).loadImageWithPlaceholder(holder.picture, goods.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);

        if (TextUtils.isEmpty(goods.getGoodsModel())) {
            holder.modelText.setVisibility(View.GONE);
        } else {
            holder.modelText.setVisibility(View.VISIBLE);
            holder.modelText.setText(goods.getGoodsModel());
        }

        // An empty exclusive price selects the normal layout, with shop and market price plus a
        // VIP price or a make-money amount; otherwise the exclusive price takes their place.
        if (TextUtils.isEmpty(goods.getExclusivePrice())) {
            // 正常价格
            holder.priceText.setPrice(goods.getShopPrice());
            holder.oldPriceText.setMarketPrice(goods.getMarketPrice());

            // VIP价格
            double vipPrice = goods.getVipPrice();
            // A VIP price of exactly 0 means there is none, so the make-money amount is shown if
            // it is non-zero; when both are zero the whole VIP row is hidden. Either amount is
            // formatted with 0.##, so 12.50 shows as 12.5.
            if (vipPrice == 0) {
                // 赚钱价格
                if (goods.getMakeMoney() == 0) {
                    holder.vipPriceLayout.setVisibility(View.GONE);
                } else {
                    holder.vipPriceLayout.setVisibility(View.VISIBLE);
                    holder.vipPriceText.setPrice(new DecimalFormat("0.##").format(goods.getMakeMoney()));
                    holder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                }
            } else {
                holder.vipPriceLayout.setVisibility(View.VISIBLE);
                holder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                holder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
            }
            // Shown again here because the exclusive branch hides it, and this holder may last
            // have shown an exclusive-priced item.
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            // 专享价格
            holder.priceText.setVisibility(View.GONE);

            String shopPrice = goods.getShopPrice();
            // With an empty shop price, oldPriceText is cleared.
            if (!TextUtils.isEmpty(shopPrice)) {
                String notExclusive = context.getString(R.string.not_exclusive_price);
                String str = notExclusive + context.getString(R.string.RMB_one) + shopPrice;
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                StrikethroughSpan span = new StrikethroughSpan();
                // The strike starts right after the not-exclusive label, so only the currency sign
                // and the shop price are crossed out.
                builder.setSpan(span, notExclusive.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.oldPriceText.setText(builder);
            } else {
                holder.oldPriceText.setText("");
            }

            // The VIP row is reused to show the exclusive price, with its own icon.
            holder.vipPriceLayout.setVisibility(View.VISIBLE);
            holder.vipPriceText.setPrice(goods.getExclusivePrice());
            holder.vipIcon.setImageResource(R.mipmap.icon_exclusive_price);
        }

        // Edit mode shows the checkbox in place of the delete button; both views are set on every
        // bind because holders are reused.
        if (editMode) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }

        // The box is set from the model flag, so a recycled row shows this item's state.
        holder.checkBox.setChecked(goods.isSelected());

        // goods and position are captured at bind time, and the click reports those values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(goods, position);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Without a listener the model flag is left alone. With one, the flag and the
                    // box are both flipped from the model's current value before the listener is
                    // told the new state.
                    if (goods.isSelected()) {
                        holder.checkBox.setChecked(false);
                        goods.setSelected(false);
                        listener.onSelectChanged(false, goods);
                    } else {
                        holder.checkBox.setChecked(true);
                        goods.setSelected(true);
                        listener.onSelectChanged(true, goods);
                    }
                }
            }
        });

        // The delete button reports through onDelete.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(goods);
                }
            }
        });
    }
}
