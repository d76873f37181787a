/*
 * Renders refund records as RecyclerView rows from one flat list: an OrderData becomes a header
 * with refund number, apply time and status, a RefundGoodsBean becomes a goods row reusing the
 * order goods layout, and any other object gets a footer with a deliver button. onBindViewHolder
 * checks the data's real class for each holder and returns early on a mismatch instead of casting
 * blindly. Taps are passed to the OnRefundActionListener from setListener, and each handler checks
 * it for null first.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.OrderBottomBean;
import com.zallefen.wst.bean.OrderData;
import com.zallefen.wst.bean.RefundGoodsBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw HeaderFooterAdapter type, so the holder type in overrides is declared explicitly as
 * RecyclerView.ViewHolder.
 */
public class OrderRefundListAdapter extends HeaderFooterAdapter {

    private Context context;

    private List<Object> items = new ArrayList<>();
    private OnRefundActionListener listener;

    public OrderRefundListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so later addItems append into it; null becomes an empty
     * list.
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
        // Any object that is neither OrderData nor RefundGoodsBean, including null, becomes a
        // footer row; it is only filled in if it is an OrderBottomBean.
        Object object = items.get(position);
        if (object instanceof OrderData) {
            return ItemType.TOP.ordinal();
        }
        if (object instanceof RefundGoodsBean) {
            return ItemType.MIDDLE.ordinal();
        }
        return ItemType.BOTTOM.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ItemType.TOP.ordinal()) {
            // Inflates with the adapter's own context rather than the parent's.
            return new RefundTopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_refund_list_top, viewGroup, false));
        }
        if (viewType == ItemType.MIDDLE.ordinal()) {
            return new RefundGoodsViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_order_in, viewGroup, false));
        }
        return new RefundDeliverViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_order_refund_list_bottom, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RefundTopViewHolder) {
            RefundTopViewHolder viewHolder = (RefundTopViewHolder) holder;
            Object obj = items.get(position);
            // The divider is hidden only on the first row, so the list doesn't start with a line;
            // this runs before the data check, so it applies even when binding stops early.
            if (position == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            if (obj == null || !(obj instanceof OrderData)) {
                return;
            }
            final OrderData orderData = (OrderData) obj;
            if (orderData != null) {
                // Each field is written only when it is non-null.
                if (orderData.getBackOrderSn() != null) {
                    viewHolder.orderSn.setText(context.getString(R.string.refund_order_money_no) +
                            orderData.getBackOrderSn());
                }
                if (orderData.getCreateTime() != null) {
                    viewHolder.createTime.setText(context.getString(R.string.apply_time) +
                            orderData.getCreateTime());
                }

                if (orderData.getStatusMsg() != null) {
                    viewHolder.statusMsg.setText(orderData.getStatusMsg());
                }
                // The header click reports the refund record's id through the orderId parameter.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(orderData.getId());
                        }
                    }
                });
            }
        } else if (holder instanceof RefundGoodsViewHolder) {
            RefundGoodsViewHolder viewHolder = (RefundGoodsViewHolder) holder;
            Object obj = items.get(position);
            if (obj == null || !(obj instanceof RefundGoodsBean)) {
                return;
            }
            final RefundGoodsBean goodsBean = (RefundGoodsBean) obj;
            if (goodsBean != null) {
                // The image is requested on every bind, with default_pic as both placeholder and
                // failure image.
                ImageLoader.with(context).display(viewHolder.image, goodsBean.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
                if (!TextUtils.isEmpty(goodsBean.getName())) {
                    // Same warehouse-prefix scheme as the order list, but with the span's default
                    // corner radius.
                    SpannableStringBuilder builder = new SpannableStringBuilder(goodsBean.getName());
                    String warehouseName = goodsBean.getWarehouseName();
                    if (!TextUtils.isEmpty(warehouseName)) {
                        builder.insert(0, warehouseName);
                        RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                        span.setBackgroundResource(R.drawable.round_theme_theme3_bg);
                        builder.setSpan(span, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.name.setText(builder);
                } else {
                    viewHolder.name.setText("");
                }

                if (goodsBean.getShopPrice() != null) {
                    viewHolder.price.setPrice(goodsBean.getShopPrice());
                }

                if (goodsBean.getNumber() != null) {
                    // Quantity is shown as "x" plus the number, e.g. "x2".
                    viewHolder.count.setText("x" + goodsBean.getNumber());
                }
                viewHolder.spec.setText(goodsBean.getSpec());
                viewHolder.goodsModel.setText(goodsBean.getGoodsModel());
                // The shared goods layout has a status view that refund rows always hide.
                viewHolder.status.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A goods tap reports the goods' own order id, not a refund id.
                            listener.onItemClick(goodsBean.getOrderId());
                        }

                    }
                });
            }
        } else if (holder instanceof RefundDeliverViewHolder) {
            RefundDeliverViewHolder viewHolder = (RefundDeliverViewHolder) holder;
            Object obj = items.get(position);
            if (obj == null || !(obj instanceof OrderBottomBean)) {
                return;
            }

            final OrderBottomBean bottomBean = (OrderBottomBean) obj;
            // Label comes from the order_btn_deliver resource on every bind.
            viewHolder.deliverButton.setText(context.getResources().getString(R.string.order_btn_deliver));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bottomBean.getOrder_id());
                    }
                }
            });

            // Passes both the footer's rec id and its order id to the listener.
            viewHolder.deliverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeliverClick(bottomBean.getRecId(),bottomBean.getOrder_id());
                    }
                }
            });
        }
    }

    /**
     * Appends to the current list and refreshes the whole adapter; null adds nothing.
     */
    public void addItems(List<Object> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }


    public void setListener(OnRefundActionListener listener) {
        this.listener = listener;
    }


    /**
     * Ordinals are the view type ints shared by getItemViewType and onCreateViewHolder.
     */
    public enum ItemType {TOP, BOTTOM, MIDDLE}

    /**
     * onItemClick receives a refund id from headers but an order id from goods and footer rows.
     */
    public interface OnRefundActionListener {
        void onItemClick(String orderId);
        void onDeliverClick(String recId,String orderId);
    }

    /**
     * divider sits at the top of the header layout and separates consecutive refunds.
     */
    class RefundTopViewHolder extends RecyclerView.ViewHolder {
        private TextView orderSn;
        private TextView createTime;
        private TextView statusMsg;
        private View divider;

        public RefundTopViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            orderSn = (TextView) itemView.findViewById(R.id.tvOrderSn);
            createTime = (TextView) itemView.findViewById(R.id.tvCreateTime);
            statusMsg = (TextView) itemView.findViewById(R.id.tvStatusMsg);
        }
    }

    class RefundGoodsViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView name;
        private PriceTextView price;
        private TextView count;
        private TextView status;
        public TextView goodsModel;
        public TextView spec;

        public RefundGoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
        }
    }

    /**
     * Holds only the deliver button, looked up by its tvBtnRefund id in the footer layout.
     */
    class RefundDeliverViewHolder extends RecyclerView.ViewHolder {
        private TextView deliverButton;

        public RefundDeliverViewHolder(View itemView) {
            super(itemView);
            deliverButton = (TextView) itemView.findViewById(R.id.tvBtnRefund);
        }
    }
}
