/*
 * Lists income records as rows built from one flat items list, where each element's class picks
 * the row: OrderTopData gives a header row, OrderBottomData a footer row, and every other element
 * a goods row. getItemViewType and onCreateViewHolder agree through the ItemType ordinals, and
 * onBindViewHolder casts the element at the same position to the class that matches the holder.
 * Every row passes one string id to the single OnOrderClickListener on a tap. setItems replaces
 * the list and addItems appends to it, and each ends with notifyDataChanged.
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
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.OrderBottomData;
import com.zallefen.wst.bean.OrderTopData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class IncomeListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    public enum ItemType {
        TOP, BOTTOM, MIDDLE
    }

    private OnOrderClickListener listener;
    /**
     * Replaced by reference in setItems, so later addItems calls append to the list the caller
     * passed.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;

    public IncomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument becomes a new empty list, so getItemCount never dereferences null.
     */
    public void setItems(List<Object> items) {
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items = items;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);

        if (o instanceof OrderTopData) {
            return ItemType.TOP.ordinal();
        } else if (o instanceof OrderBottomData) {
            return ItemType.BOTTOM.ordinal();
        } else return ItemType.MIDDLE.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = items.get(position);

        if (holder instanceof TopViewHolder) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The cast relies on getItemViewType having produced this holder from an OrderTopData
            // at the same position.
            final OrderTopData topData = (OrderTopData) o;
            if (topData == null) return;
            ImageLoader.with(context).load(topViewHolder.head, topData.getImg());
            topViewHolder.name.setText(topData.getName());
            topViewHolder.mobile.setText(topData.getTel());
            topViewHolder.income.setPrice(topData.getIncome());

            topViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // topData is captured at bind time, so the tap reports the id of the item
                        // this row showed when it was bound.
                        listener.onOrderClick(topData.getId());
                    }
                }
            });

        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            final OrderBottomData bottomData = (OrderBottomData) o;
            bottomViewHolder.time.setText(bottomData.getMsgTime());
            bottomViewHolder.statusMsg.setText(bottomData.getStatusMsg());

            bottomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Footer rows report their own getId, while goods rows report getOrderId
                        // instead.
                        listener.onOrderClick(bottomData.getId());
                    }
                }
            });
        } else if (holder instanceof IncomeGoodsViewHolder) {
            IncomeGoodsViewHolder goodsViewHolder = (IncomeGoodsViewHolder) holder;
            final GoodsData goodsData = (GoodsData) o;

            ImageLoader.with(context).load(goodsViewHolder.image, goodsData.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);

            // Builds the same labels as the guess list: each label goes in at index 0, so name
            // "Cup", warehouse "W" and activities ["X"] read "XWCup". Activity labels are drawn in
            // white on the group background, and the warehouse label on the theme background.
            if (!TextUtils.isEmpty(goodsData.getName())) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(goodsData.getName());
                String warehouseName = goodsData.getWarehouseName();
                if (!TextUtils.isEmpty(warehouseName)) {
                    stringBuilder.insert(0, warehouseName);
                    RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                    span.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                    stringBuilder.setSpan(span, 0, warehouseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                List<String> activeList = goodsData.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String activity : activeList) {
                        if (!TextUtils.isEmpty(activity)) {
                            stringBuilder.insert(0, activity);
                            RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                            span.setTextColor(context.getResources().getColor(R.color.white));
                            span.setBackgroundRes(R.drawable.round_theme_bg_group);
                            stringBuilder.setSpan(span, 0, activity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                goodsViewHolder.name.setText(stringBuilder);
            } else {
                goodsViewHolder.name.setText("");
            }

            goodsViewHolder.price.setPrice(goodsData.getShopPrice());

            // The count label's resource string is joined directly to the number, with no space
            // added here.
            goodsViewHolder.count.setText(context.getString(R.string.count) + goodsData.getGoodsNumber());

            // An empty spec hides the view with GONE, so the row closes up; the old text is not
            // cleared, but it stays hidden until a later bind sets new text.
            if (!TextUtils.isEmpty(goodsData.getSpec())) {
                goodsViewHolder.spec.setText(goodsData.getSpec());
                goodsViewHolder.spec.setVisibility(View.VISIBLE);
            } else {
                goodsViewHolder.spec.setVisibility(View.GONE);
            }
            goodsViewHolder.goodsModel.setText(goodsData.getGoodsModel());

            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(goodsData.getOrderId());
                    }
                }
            });
        }

    }

    /**
     * There is no fallback type: anything that is not TOP or BOTTOM gets the middle goods layout,
     * matching getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.TOP.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_top, parent, false);
            return new TopViewHolder(view);
        } else if (viewType == ItemType.BOTTOM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_bottom, parent, false);
            return new BottomViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_order_middle, parent, false);
        return new IncomeGoodsViewHolder(view);
    }

    /**
     * Null is treated as nothing to add, and the call still ends with notifyDataChanged.
     */
    public void addItems(List<Object> list) {
        if (list == null) list = new ArrayList<Object>();
        items.addAll(list);
        notifyDataChanged();
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public interface OnOrderClickListener {
        void onOrderClick(String orderId);
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView head;
        public TextView name;
        public TextView mobile;
        public PriceTextView income;

        public TopViewHolder(View itemView) {
            super(itemView);
            head = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            name = (TextView) itemView.findViewById(R.id.tvName);
            mobile = (TextView) itemView.findViewById(R.id.tvMobile);
            income = (PriceTextView) itemView.findViewById(R.id.tvIncome);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView statusMsg;

        public BottomViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            statusMsg = (TextView) itemView.findViewById(R.id.tvStatusMsg);
        }
    }

    class IncomeGoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;
        public TextView count;
        public TextView goodsModel;
        public TextView spec;

        public IncomeGoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
        }
    }
}
