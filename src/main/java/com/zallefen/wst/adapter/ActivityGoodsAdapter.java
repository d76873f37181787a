/*
 * Shows a list of activity goods as RecyclerView rows built on HeaderFooterAdapter. setGoods
 * replaces the whole list and calls the inherited notifyDataChanged. onCreateViewHolder inflates a
 * row whose holder caches its image, text and price views. onBindViewHolder fills each view from
 * the item at that position: it adds an optional warehouse badge before the name, chooses a
 * delivery label from the express type, and shows a share button only for goods whose activity has
 * not ended. Share clicks pass the item to OnActivityGoodsClickListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ActivityGoods;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class ActivityGoodsAdapter extends HeaderFooterAdapter {

    private Context context;

    private OnActivityGoodsClickListener listener;

    /**
     * Never null: it starts empty, and setGoods swaps null or empty input for a new list.
     */
    private List<ActivityGoods> goods = new ArrayList<>();

    public ActivityGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ActivityGoods item = goods.get(position);
        // A null entry returns before any view of the row is set.
        if (item == null) {
            return;
        }
        ActivityGoodsViewHolder viewHolder = (ActivityGoodsViewHolder) holder;
        ImageLoader.getInstance(context).loadImage(viewHolder.pic, item.getImg());
        // The warehouse badge is added only when the name itself is non-empty. An empty name
        // blanks the text view instead.
        if (!TextUtils.isEmpty(item.getName())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
            String warehouseName = item.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
                // The warehouse name is put in front of the name and the rounded-background span
                // covers only its characters. For example, warehouse "W1" and name "Tea" give the
                // text "W1Tea", with the span over indexes 0 to 2.
                builder.insert(0, warehouseName);
                RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                span.setBackgroundResource(R.drawable.round_theme_theme3_bg);
                span.setSpacing(5);
                builder.setSpan(span, 0, warehouseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.name.setText(builder);
        } else {
            viewHolder.name.setText("");
        }
        viewHolder.collagePrice.setPrice(item.getCollagePrice());
        // Income price is shown after the share-to-earn label string, set as a prefix on the price
        // view.
        viewHolder.incomePrice.setTextWithPrefix(context.getString(R.string.share_make_money_count), item.getIncomePrice());
        viewHolder.shareCount.setText(item.getShareCount());
        viewHolder.orderCount.setText(item.getOrderCount());
        viewHolder.incomeAmount.setPrice(item.getIncomeAmount());
        // Express type 1 shows the store pick-up label and 2 the express label. Every other value
        // hides the view, so a recycled row never keeps an old label.
        int expressType = item.getExpressType();
        if (expressType == 1) {
            viewHolder.expressType.setVisibility(View.VISIBLE);
            viewHolder.expressType.setText(context.getString(R.string.store_pick_up));
        } else if (expressType == 2) {
            viewHolder.expressType.setVisibility(View.VISIBLE);
            viewHolder.expressType.setText(context.getString(R.string.express));
        } else {
            viewHolder.expressType.setVisibility(View.GONE);
        }
        // isEnd 0 means the activity is still running. Only then is the share button shown and
        // given a handler that passes this item to the listener.
        if (item.getIsEnd() == 0) {
            viewHolder.shareButton.setVisibility(View.VISIBLE);
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        } else {
            viewHolder.shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_list_goods, parent, false));
    }

    /**
     * Stores the caller's list itself rather than a copy. Any null or empty input becomes a new
     * empty list before the refresh.
     */
    public void setGoods(List<ActivityGoods> goods) {
        if (CollectionUtils.isEmpty(goods)) {
            goods = new ArrayList<>();
        }
        this.goods = goods;
        notifyDataChanged();
    }

    public void setOnGoodsClickListener(OnActivityGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views once per inflated layout. PriceTextView fields take prices through
     * setPrice or setTextWithPrefix rather than setText.
     */
    class ActivityGoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView pic;//图片
        public TextView name;//商品名称
        public TextView shareCount;//分享数量
        public TextView orderCount;//订单数
        public PriceTextView collagePrice;//拼团价
        public PriceTextView incomePrice;//可赚价格
        public TextView shareButton;//分享按钮
        public TextView expressType;//配送类型
        public PriceTextView incomeAmount;//收益

        public ActivityGoodsViewHolder(View view) {
            super(view);
            pic = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            name = (TextView) view.findViewById(R.id.tvName);
            shareCount = (TextView) view.findViewById(R.id.tvShareCount);
            orderCount = (TextView) view.findViewById(R.id.tvOrderCount);
            collagePrice = (PriceTextView) view.findViewById(R.id.tvCollagePrice);
            incomePrice = (PriceTextView) view.findViewById(R.id.tvIncomePrice);
            shareButton = (TextView) view.findViewById(R.id.tvBtnShare);
            expressType = (TextView) view.findViewById(R.id.tvExpressType);
            incomeAmount = (PriceTextView) view.findViewById(R.id.tvIncomeAmount);
        }

    }

    /**
     * onItemClick fires only from the share button, not from the row as a whole.
     */
    public interface OnActivityGoodsClickListener {
        void onItemClick(ActivityGoods goods);
    }
}
