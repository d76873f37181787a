/*
 * Binds a list of GoodsData records into rows of a HeaderFooterAdapter and reports row clicks,
 * cart taps and checkbox toggles to a single OnGoodsActionListener. setGoods replaces the list and
 * addGoods extends it, and each is followed by notifyDataChanged. setSelectionMode flips a shared
 * flag that onBindViewHolder reads to show or hide the checkbox on each row. The selection itself
 * lives on the GoodsData objects, so it survives rebinding and is cleared in bulk when selection
 * mode is turned off. onBindViewHolder builds the title with prefixed badges and picks one of two
 * price layouts, depending on whether an exclusive price is present.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共的商品记录适配器
 */
public class GoodsRecordAdapter extends HeaderFooterAdapter<GoodsRecordAdapter.GoodsRecordViewHolder> {

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnGoodsActionListener listener) {
        // A later call replaces the listener. With null, row clicks, checkbox taps and cart taps
        // do nothing.
        this.listener = listener;
    }

    /**
     * Callbacks for the three row interactions. Each one receives the GoodsData object that was
     * bound to the row when it was last bound.
     */
    public interface OnGoodsActionListener {
        void onItemClick(GoodsData goodsData, int position);

        void onAddToCart(GoodsData goodsData);

        /**
         * Called after the GoodsData selected flag has already been set to the new value passed
         * here.
         */
        void onSelectionChanged(boolean selected, GoodsData goodsData);
    }


    /**
     * Starts empty, and setGoods turns null into an empty list, so getItemCount never calls size()
     * on null.
     */
    private List<GoodsData> goods = new ArrayList<>();
    /**
     * Only onBindViewHolder reads this, so a change becomes visible through the rebind that
     * setSelectionMode requests.
     */
    private boolean selectionMode = false;//选择模式
    private Context context;
    private OnGoodsActionListener listener;

    /**
     * @param context
     */
    public GoodsRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置新的商品记录数据
     *
     * @param goods
     */
    public void setGoods(List<GoodsData> goods) {
        // The caller's list is kept by reference, not copied, so a later addGoods appends into
        // that same list object.
        this.goods = goods == null ? new ArrayList<GoodsData>() : goods;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * 新增商品记录数据
     *
     * @param goods
     */
    public void addGoods(List<GoodsData> goods) {
        // Reassigning the parameter only turns a null into an empty list; this.goods is not
        // touched until addAll.
        goods = goods == null ? new ArrayList<GoodsData>() : goods;
        this.goods.addAll(goods);
        notifyDataChanged();
    }

    @Override
    public GoodsRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_goods_records, parent, false));
    }

    /**
     * 设置是否处于可以选择状态
     *
     * @param selectionMode
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {//非选择状态，全部置为未选中状态
            for (GoodsData g : goods) {
                g.setSelected(false);
            }
        }
        // A rebind is needed in both directions: entering selection mode shows the checkboxes, and
        // leaving it hides them and clears their check marks.
        notifyDataChanged();
    }

    @Override
    public void onBindViewHolder(GoodsRecordViewHolder holder, final int position) {
        // The position indexes goods directly. A null entry returns early and leaves the recycled
        // views as they were.
        final GoodsData goodsData = goods.get(position);
        if (goodsData == null) {
            return;
        }
        // The time header appears only on rows that carry a time. Its divider is hidden on row 0
        // so the list does not open with a line.
        if (!TextUtils.isEmpty(goodsData.getTime())) {
            holder.time.setText(goodsData.getTime());
            holder.timeLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodsData.getName())) {
            // Each badge is inserted at index 0 and spanned over [0, its own length), so the last
            // insertion ends up first. For example, name "N", warehouse "W" and actives ["A","B"]
            // give "BAWN", with the warehouse badge right next to the name.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(goodsData.getName());
            //设置仓库
            String warehouseName = goodsData.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
                stringBuilder.insert(0, warehouseName);
                RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                span.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                stringBuilder.setSpan(span, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            List<String> activeList = goodsData.getActiveList();
            if (!CollectionUtils.isEmpty(activeList)) {
                for (String active : activeList) {
                    if (!TextUtils.isEmpty(active)) {
                        stringBuilder.insert(0, active);
                        RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                        // Activity badges get white text on the group background, while the
                        // warehouse badge keeps the span's default text colour.
                        span.setTextColor(context.getResources().getColor(R.color.white));
                        span.setBackgroundResId(R.drawable.round_theme_bg_group);
                        stringBuilder.setSpan(span, 0, active.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            holder.name.setText(stringBuilder);
        } else {
            holder.name.setText("");
        }
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        //设置商品价格
        if (TextUtils.isEmpty(goodsData.getExclusivePrice())) {
            holder.price.setPrice(goodsData.getShopPrice());
            holder.marketPrice.setMarketPrice(goodsData.getMarketPrice());
            double vipPrice = goodsData.getVipPrice();
            // A VIP price of exactly 0 counts as none. The VIP slot then falls back to the
            // expected earnings, and it is hidden only when both values are 0.
            if (vipPrice == 0) {
                if (goodsData.getMakeMoney() == 0) {//既没有VIP价格也没有预计收益
                    holder.vipLayout.setVisibility(View.GONE);
                } else {//显示预计收益
                    holder.vipLayout.setVisibility(View.VISIBLE);
                    // "0.##" drops trailing zeros and keeps at most two decimals: 12.0 shows as
                    // "12", 12.5 as "12.5" and 3.456 as "3.46".
                    holder.vipPrice.setPrice(new DecimalFormat("0.##").format(goodsData.getMakeMoney()));
                    holder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                }
            } else {//存在VIP价格
                holder.vipLayout.setVisibility(View.VISIBLE);
                holder.vipPrice.setPrice(new DecimalFormat("0.##").format(vipPrice));
                holder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
            }
            // Both views are made visible again here because a recycled holder may come from an
            // exclusive-price row that hid them.
            holder.addCartButton.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
        } else {//专属价显示
            holder.addCartButton.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            String shopPrice = goodsData.getShopPrice();
            if (!TextUtils.isEmpty(shopPrice)) {
                String noExclusiveTips = context.getString(R.string.not_exclusive_price);
                // shopStr is the label, then the currency sign, then the price. The strike-through
                // starts at the label's length, so with a 5-character label only characters 5
                // onward (sign and amount) are struck.
                String shopStr = noExclusiveTips + context.getString(R.string.RMB_one) + shopPrice;
                SpannableStringBuilder builder = new SpannableStringBuilder(shopStr);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                builder.setSpan(strikethroughSpan, noExclusiveTips.length(), shopStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.marketPrice.setText(builder);
            } else {
                holder.marketPrice.setText("");
            }
            holder.vipLayout.setVisibility(View.VISIBLE);
            holder.vipPrice.setPrice(goodsData.getExclusivePrice());
            holder.vipIcon.setImageResource(R.mipmap.icon_exclusive_price);
        }
        ImageLoader.getInstance(context).loadImage(holder.image, goodsData.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
        //商品型号为空的情况也需要处理
        if (TextUtils.isEmpty(goodsData.getGoodsModel())) {
            holder.goodsModel.setVisibility(View.GONE);
        } else {
            holder.goodsModel.setVisibility(View.VISIBLE);
            holder.goodsModel.setText(goodsData.getGoodsModel());
        }
        // The check mark is restored from the model flag on every bind, because holders are reused
        // across rows.
        holder.checkBox.setChecked(goodsData.isSelected());
        // The position handed to the listener is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(goodsData, position);
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换选中状态
                if (listener != null) {
                    // The toggle flips the model flag, sets the box to match, and then notifies.
                    // Without a listener the model flag stays unchanged.
                    if (goodsData.isSelected()) {
                        holder.checkBox.setChecked(false);
                        goodsData.setSelected(false);
                        listener.onSelectionChanged(false, goodsData);
                    } else {
                        holder.checkBox.setChecked(true);
                        goodsData.setSelected(true);
                        listener.onSelectionChanged(true, goodsData);
                    }

                }
            }
        });
        holder.addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddToCart(goodsData);
                }
            }
        });

    }

    /**
     * 需要用的控件的holder封装
     */
    class GoodsRecordViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView name;
        private PriceTextView price;//当前的价格
        private PriceTextView marketPrice;//原先的价格
        private SimpleDraweeView image;
        /**
         * Shows either the VIP price or the expected earnings; vipIcon tells the user which one it
         * is.
         */
        public View vipLayout;//vip或赚的钱
        public PriceTextView vipPrice;//vip价格
        public ImageView vipIcon;//vip价格的icon
        private TextView goodsModel;//商品型号
        private TextView time;//时间
        private View divider;

        private View timeLayout;//时间区域
        private ImageView addCartButton;//添加到购物车


        public GoodsRecordViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            marketPrice = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            divider = itemView.findViewById(R.id.viewLine);
            timeLayout = itemView.findViewById(R.id.layoutTime);
            addCartButton = (ImageView) itemView.findViewById(R.id.ivAddCart);
            vipLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPrice = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }
}
