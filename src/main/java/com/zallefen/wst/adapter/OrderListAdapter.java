/*
 * Renders an order list in a RecyclerView from one flat list of mixed objects: an OrderTopBean
 * becomes a header row with the order number and status, an OrderBottomBean becomes a footer row
 * with a time and action buttons, and every other object is bound as an OrderGoodsBean goods row.
 * getItemViewType maps each object's class to an ItemType ordinal, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the same object back and fills the views. Taps on
 * rows and buttons are forwarded to the OnOrderActionListener given to setListener. The value from
 * setOrderType decides whether footer buttons are visible.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.OrderBottomBean;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.bean.OrderTopBean;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data changes are announced through HeaderFooterAdapter's notifyDataChanged rather than
 * RecyclerView's own notify methods.
 */
public class OrderListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private Context context;

    private OnOrderActionListener listener;
    /**
     * Row type is chosen only by each element's class, so grouping rows into orders comes entirely
     * from the element order the caller supplies.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Compared with "buy" when binding footers; null or any other value makes the button area
     * invisible.
     */
    private String orderType;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * After setItems or addItems the list is never null, since null input is replaced by an empty
     * list.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    @Override
    public int getItemCount() {
        // Counts only the data items; no extra header or footer positions are added here.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a top nor a bottom bean falls to MIDDLE, and onBindViewHolder
        // casts MIDDLE data to OrderGoodsBean, so another class here would throw
        // ClassCastException.
        Object object = items.get(position);
        if (object instanceof OrderTopBean) {
            return ItemType.TOP.ordinal();
        } else if (object instanceof OrderBottomBean) {
            return ItemType.BOTTOM.ordinal();
        } else {
            return ItemType.MIDDLE.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must test the same ordinals getItemViewType returns; any unknown type inflates the goods
        // row.
        if (viewType == ItemType.TOP.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_top, parent, false);
            return new TopViewHolder(view);
        } else if (viewType == ItemType.BOTTOM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_bottom, parent, false);
            return new BottomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_in, parent, false);
            return new GoodsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = items.get(position);
        // The holder class was chosen from the same position's view type, so each cast of data
        // below matches its holder.
        if (holder instanceof TopViewHolder) {
            final TopViewHolder h = (TopViewHolder) holder;
            final OrderTopBean item = (OrderTopBean) data;
            // An empty or null active type hides both the label and its separator sign, so
            // recycled rows don't keep an old label.
            if (TextUtils.isEmpty(item.getActiveType())) {
                h.activeType.setVisibility(View.GONE);
                h.sign.setVisibility(View.GONE);
            } else {
                h.activeType.setVisibility(View.VISIBLE);
                h.sign.setVisibility(View.VISIBLE);
                h.activeType.setText(item.getActiveType());
            }
            h.orderSn.setText(context.getString(R.string.order_sn) + item.getOrder_sn());
            h.status.setText(item.getStatus_msg());
            // Only statusMsgType 1 gets the theme color; every other value gets the weakened
            // color.
            if (item.getStatusMsgType() == 1) {
                h.status.setTextColor(context.getResources().getColor(R.color.theme_main_color));
            } else {
                h.status.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOrderClick(item.getOrder_id());
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            final BottomViewHolder h = (BottomViewHolder) holder;
            final OrderBottomBean item = (OrderBottomBean) data;
            // Both strings have equals called on them below, so a null status or refund status
            // throws NullPointerException.
            String orderStatus = item.getStatus();
            String refundStatus = item.getRefund_status();
            // Statuses "1", "A", "B" and "C" show placement time; every other status, including
            // "2" to "5", shows payment time, e.g. status "3" prints the pay_time label plus
            // getPay_time().
            if (orderStatus.equals("1")) {
                h.time.setText(context.getString(R.string.place_order_time) + item.getAdd_time());
            } else if (orderStatus.equals("A")) {
                h.time.setText(context.getString(R.string.place_order_time) + item.getAdd_time());
            } else if (orderStatus.equals("B")) {
                h.time.setText(context.getString(R.string.place_order_time) + item.getAdd_time());
            } else if (orderStatus.equals("C")) {
                h.time.setText(context.getString(R.string.place_order_time) + item.getAdd_time());
            } else {
                h.time.setText(context.getString(R.string.pay_time) + item.getPay_time());
            }

            // Holders are recycled, so each branch sets visibility explicitly rather than relying
            // on the previous bind.
            if (orderStatus.equals("1")) {
                h.grayButton.setText("");
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setText(context.getString(R.string.order_btn_pay));
                h.pinkButton.setVisibility(View.VISIBLE);
            } else if (orderStatus.equals("2")) {
                h.grayButton.setText("");
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            } else if (orderStatus.equals("3")) {
                // Pick-up orders in status "3" get no buttons; other status "3" orders get express
                // tracking on the gray button and confirm receipt on the pink one.
                if ("pickUpGoods".equals(item.getAddressType()))
                {
                    h.grayButton.setText("");
                    h.pinkButton.setText("");
                    h.grayButton.setVisibility(View.GONE);
                    h.pinkButton.setVisibility(View.GONE);
                }
                else
                {
                    h.grayButton.setText(context.getString(R.string.order_btn_express));
                    h.pinkButton.setText(context.getString(R.string.order_btn_confirm));
                    h.grayButton.setVisibility(View.VISIBLE);
                    h.pinkButton.setVisibility(View.VISIBLE);
                }
            } else if (orderStatus.equals("4")) {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            } else if (orderStatus.equals("5")) {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            }
            else if(orderStatus.equals("A"))
            {
                // After these four steps both buttons are hidden and the pink text is empty.
                h.pinkButton.setVisibility(View.VISIBLE);
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setText("");
                h.pinkButton.setVisibility(View.GONE);
            }
            else if(orderStatus.equals("B"))
            {
                h.pinkButton.setVisibility(View.VISIBLE);
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setText("");
                h.pinkButton.setVisibility(View.GONE);
            }
            else if(orderStatus.equals("C"))
            {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            }
            else {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            }

            // Runs after the status block so that a refund status of "1" or "2" hides both buttons
            // whatever the order status chose.
            if (refundStatus.equals("1")) {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            } else if (refundStatus.equals("2")) {
                h.grayButton.setVisibility(View.GONE);
                h.pinkButton.setVisibility(View.GONE);
            }

            // the button's current text decides which action it triggers
            h.pinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = ((TextView) v).getText().toString();
                    // Both sides come from the same string resources, so the match holds in any
                    // locale; the pink button's bound text is the pay label, the confirm label or
                    // empty, and empty text matches no branch.
                    if (context.getString(R.string.order_btn_cancel_refund).equals(text)) {
                        if (listener != null) {
                            listener.onCancelRefundClick(item.getOrder_id());
                        }
                    } else if (context.getString(R.string.order_btn_confirm).equals(text)) {
                        if (listener != null) {
                            listener.onConfirmReceiptClick(item.getOrder_id());
                        }
                    } else if (context.getString(R.string.order_btn_pay).equals(text)) {
                        if (listener != null) {
                            listener.onPayClick(item);
                        }
                    }
                }
            });
            // Same text-dispatch scheme as the pink button; an empty or unmatched label does
            // nothing.
            h.grayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = ((TextView) v).getText().toString();
                    if (context.getString(R.string.order_btn_cancel_order).equals(text)) {
                        if (listener != null) {
                            listener.onCancelOrderClick(item.getOrder_id());
                        }
                    } else if (context.getString(R.string.order_btn_express).equals(text)) {
                        if (listener != null) {
                            listener.onExpressClick(item);
                        }
                    } else if (context.getString(R.string.order_btn_refund_money).equals(text)) {
                        if (listener != null) {
                            listener.onRefundMoneyClick(item.getOrder_id());
                        }
                    }
                }
            });
            // The add-to-cart button is wired on every footer regardless of order or refund
            // status.
            h.cartAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCartAddClick(item);
                }
            });
            // root is the footer's itemView, so tapping anywhere outside the buttons opens the
            // order.
            h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOrderClick(item.getOrder_id());
                }
            });
            // Action buttons are only shown for "buy" orders. INVISIBLE rather than GONE keeps the
            // row's height.
            h.buttonLayout.setVisibility("buy".equals(orderType) ? View.VISIBLE : View.INVISIBLE);
        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder h = (GoodsViewHolder) holder;
            final OrderGoodsBean item = (OrderGoodsBean) data;

            String imageUrl = item.getGoods_img();
            // The tag holds the URL last requested for this recycled view.
            String imageTag = (String) h.image.getTag();
            // skip reloading when the view already shows this image
            if (TextUtils.isEmpty(imageTag) || !imageTag.equals(imageUrl)) {
                // Tagging before display means the next bind compares against this URL; a null URL
                // never equals the tag, so it is requested again on each bind.
                h.image.setTag(imageUrl);
                ImageLoader.with(context).display(h.image, imageUrl, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                // With warehouse "W1" and name "Soap" the text becomes "W1Soap" and the rounded
                // background covers characters 0 to 2, only the prefix.
                SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
                String warehouseName = item.getWarehouseName();
                if(!TextUtils.isEmpty(warehouseName)) {
                    builder.insert(0,warehouseName);
                    RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                    span.setCornerRadius(4);
                    span.setBackgroundResource(R.drawable.round_theme_theme3_bg);
                    builder.setSpan(span,0,warehouseName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                h.name.setText(builder);
            } else {
                h.name.setText("");
            }
            if(!TextUtils.isEmpty(item.getSpec()))
            {
                h.spec.setVisibility(View.VISIBLE);
                h.spec.setText(item.getSpec());
            }
            else
            {
                h.spec.setVisibility(View.GONE);
            }
            h.count.setText(context.getString(R.string.count) + item.getGoods_number());
            h.goodsModel.setText(item.getGoodsModel());
            // Without an exclusive price the normal price shows, and the make-money row appears
            // only for a non-zero amount, formatted with "0.##" so 12.50 shows as "12.5" and 3.0
            // as "3".
            if(TextUtils.isEmpty(item.getExclusivePrice()))
            {
                h.price.setPrice(item.getShopprice());
                if (item.getMakeMoney() == 0) {
                    h.makeMoneyLayout.setVisibility(View.GONE);
                } else {
                    h.makeMoneyLayout.setVisibility(View.VISIBLE);
                    h.makeMoney.setPrice(new DecimalFormat("0.##").format(item.getMakeMoney()));
                    h.makeMoneyIcon.setImageResource(R.mipmap.icon_make_money);
                }
                h.price.setVisibility(View.VISIBLE);
                h.exclusivePrice.setVisibility(View.GONE);
            }
            else
            {
                // Text is the not-exclusive tip, the currency sign and the shop price; the
                // strikethrough starts right after the tip, e.g. a 5-char tip, 1-char sign and
                // "9.9" strike characters 5 to 9.
                String shopPrice = item.getShopprice();
                if(!TextUtils.isEmpty(shopPrice)) {
                    String notExclusiveTip = context.getString(R.string.not_exclusive_price);
                    String shopPriceText = notExclusiveTip + context.getString(R.string.RMB_one) + shopPrice;
                    SpannableStringBuilder builder = new SpannableStringBuilder(shopPriceText);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    builder.setSpan(strikethroughSpan, notExclusiveTip.length(), shopPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.exclusivePrice.setText(builder);
                }
                h.price.setVisibility(View.GONE);
                h.exclusivePrice.setVisibility(View.VISIBLE);
                // The make-money row is reused to show the exclusive price, marked by a different
                // icon.
                h.makeMoneyLayout.setVisibility(View.VISIBLE);
                h.makeMoney.setPrice(item.getExclusivePrice());
                h.makeMoneyIcon.setImageResource(R.mipmap.icon_exclusive_price);
            }
            // A switch on a null String throws NullPointerException; statuses "2" and "3" use
            // store-specific texts for pick-up orders.
            String status = item.getGoods_status();
            switch (status) {
                case "0":
                    h.status.setVisibility(View.GONE);
                    break;
                case "1":
                    h.status.setVisibility(View.VISIBLE);
                    h.status.setText(context.getString(R.string.order_goods_status_1));
                    break;
                case "2":
                    h.status.setVisibility(View.VISIBLE);
                    if("pickUpGoods".equals(item.getAddressType()))
                        h.status.setText(context.getString(R.string.order_goods_store_status_2));
                    else
                        h.status.setText(context.getString(R.string.order_goods_status_2));
                    break;
                case "3":
                    h.status.setVisibility(View.VISIBLE);
                    if("pickUpGoods".equals(item.getAddressType()))
                        h.status.setText(context.getString(R.string.order_goods_store_status_3));
                    else
                        h.status.setText(context.getString(R.string.order_goods_status_3));
                    break;
                case "4":
                    h.status.setVisibility(View.VISIBLE);
                    h.status.setText(context.getString(R.string.order_goods_status_4));
                    break;
                case "5":
                    h.status.setVisibility(View.VISIBLE);
                    h.status.setText(context.getString(R.string.order_goods_status_6));
                    break;
            }

            // Tapping a goods row opens the order it belongs to.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOrderClick(item.getOrder_id());
                }
            });
        }
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addItems calls append into that
     * same list; null becomes an empty list.
     */
    public void setItems(List<Object> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataChanged();
    }

    /**
     * Null adds nothing but still triggers a full refresh through notifyDataChanged.
     */
    public void addItems(List<Object> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive either the order id or the whole footer bean when the handler needs more
     * order fields.
     */
    public interface OnOrderActionListener {
        void onCartAddClick(OrderBottomBean item);

        void onOrderClick(String orderId);

        void onPayClick(OrderBottomBean item);

        void onConfirmReceiptClick(String orderId);

        void onExpressClick(OrderBottomBean item);

        void onCancelRefundClick(String orderId);

        void onCancelOrderClick(String orderId);

        void onRefundMoneyClick(String orderId);
    }

    /**
     * Ordinals serve as the view type ints in both getItemViewType and onCreateViewHolder.
     */
    public enum ItemType {TOP, BOTTOM, MIDDLE}

    /**
     * Views of the header layout item_order_top, looked up once per inflated row.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        public TextView orderSn;
        public TextView status;
        public TextView activeType;
        public TextView sign;

        public TopViewHolder(View itemView) {
            super(itemView);
            orderSn = (TextView) itemView.findViewById(R.id.tvOrderSn);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            activeType = (TextView) itemView.findViewById(R.id.tvActiveType);
            sign = (TextView) itemView.findViewById(R.id.tvSign);
        }
    }

    /**
     * Views of item_order_in; root is the row's itemView.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;
        public TextView count;
        public TextView status;
        public TextView goodsModel;
        public TextView spec;
        public PriceTextView makeMoney;
        public View makeMoneyLayout;
        public ImageView makeMoneyIcon;
        public TextView exclusivePrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
            makeMoneyLayout = itemView.findViewById(R.id.layoutMakeMoney);
            makeMoney = (PriceTextView) itemView.findViewById(R.id.tvMakeMoney);
            makeMoneyIcon = (ImageView) itemView.findViewById(R.id.ivMakeMoney);
            exclusivePrice = (TextView) root.findViewById(R.id.tvExclusivePrice);
        }
    }

    /**
     * Views of item_order_bottom; buttonLayout wraps the action buttons whose visibility follows
     * orderType.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView time;
        public TextView cartAddButton;
        public TextView pinkButton;
        public TextView grayButton;
        public View buttonLayout;

        public BottomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            time = (TextView) itemView.findViewById(R.id.tvTime);
            cartAddButton = (TextView) itemView.findViewById(R.id.tvBtnCartAdd);
            pinkButton = (TextView) itemView.findViewById(R.id.tvBtnPink);
            grayButton = (TextView) itemView.findViewById(R.id.tvBtnGray);
            buttonLayout = itemView.findViewById(R.id.layoutBtn);
        }
    }
}
