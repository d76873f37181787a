/*
 * Binds each OrderGoodsBean of an order to a goods row and routes taps to an
 * OnOrderActionListener. A row shows the picture, the name with an optional warehouse badge,
 * count, spec, model, quality label and prices. The order-wide values orderStatus, actionType and
 * deliveryMode come from setters that do not refresh the list, so they must be set before the rows
 * are bound. Each goods status code picks the status text and the gray button's label, and that
 * label later decides whether a gray-button tap counts. Whether the button area shows at all is
 * settled last, from actionType and orderStatus.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter2 extends HeaderFooterAdapter<OrderDetailAdapter2.OrderGoodsHolder> {

    private List<OrderGoodsBean> goods;
    private OnOrderActionListener actionListener;
    private Context context;
    private String orderStatus;
    private String actionType;
    private String deliveryMode;

    /**
     * Delegates with a null list, which the other constructor replaces with an empty one.
     */
    public OrderDetailAdapter2(Context context) {
        this(context, null);
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * The given list is kept by reference, so changes made to it later show after a refresh.
     */
    public OrderDetailAdapter2(Context context, ArrayList<OrderGoodsBean> goods) {
        if (goods == null) {
            this.goods = new ArrayList<>();
        } else {
            this.goods = goods;
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Only the value "pickUpGoods" has an effect: it swaps in the store wording for goods statuses
     * 2 and 3.
     */
    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    /**
     * Any value other than "buy", null included, hides every row's button area.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public OrderGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_order_detail, parent, false);
        return new OrderGoodsHolder(view);
    }

    /**
     * Unlike the constructor, this stores null as is. getItemCount returns 0 for a null list.
     */
    public void setGoods(List<OrderGoodsBean> goods) {
        this.goods = goods;
        notifyDataChanged();
    }

    @Override
    public void onBindViewHolder(OrderGoodsHolder holder, int position) {

        // A null bean returns early and skips every view update for that row.
        final OrderGoodsBean bean = goods.get(position);
        if (bean == null) return;

        String goods_img = bean.getGoods_img();

        // The tag remembers which URL the recycled view already shows, so binding the same
        // goods_img again skips the reload. A new URL replaces the tag before loading.
        String tag = (String) holder.picture.getTag();
        if (TextUtils.isEmpty(tag) || !tag.equals(goods_img)) {
            holder.picture.setTag(goods_img);
            ImageLoader.getInstance(context).loadImage(holder.picture,
                    goods_img, R.mipmap.default_pic, R.mipmap.default_pic);
        }

        // An empty name clears nameText.
        if (!TextUtils.isEmpty(bean.getName())) {
            String name = bean.getName();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
            String warehouseName = bean.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
              // The warehouse name is put before the goods name, and the badge span covers only
              // that prefix. Warehouse "HK" with name "Milk" gives "HKMilk", with the span over
              // indices 0 to 2.
              spannableStringBuilder.insert(0, warehouseName);
              RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
              roundBackgroundSpan.setBackgroundResource(R.drawable.round_theme_theme3_bg);
              spannableStringBuilder.setSpan(roundBackgroundSpan, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameText.setText(spannableStringBuilder);
        } else {
            holder.nameText.setText("");
        }

        // The count label string is followed directly by the number, with no separator added.
        holder.countText.setText(context.getString(R.string.count) +
                bean.getGoods_number());

        // 独家价
        if (TextUtils.isEmpty(bean.getExclusivePrice())) {
            holder.priceText.setPrice(bean.getShopprice());
            holder.taxPriceText.setTextWithPrefix(context.getResources().getString(R.string.tax_price),
                    bean.getTaxPrice());
            if (bean.getMakeMoney() == 0) {
                holder.makeMoneyLayout.setVisibility(View.GONE);
            } else {
                holder.makeMoneyLayout.setVisibility(View.VISIBLE);
                // The 0.## pattern drops trailing zeros: 12.50 prints as 12.5 and 3.00 prints as
                // 3.
                holder.makeMoneyText.setPrice(new DecimalFormat("0.##").format(bean.getMakeMoney()));
                holder.makeMoneyIcon.setImageResource(R.mipmap.icon_make_money);
            }
            // Each price branch sets the visibility of all four price views, so a recycled row
            // never keeps the other branch's layout.
            holder.priceText.setVisibility(View.VISIBLE);
            holder.exclusivePriceText.setVisibility(View.GONE);
            holder.taxPriceText.setVisibility(View.VISIBLE);

        } else {
            // With an exclusive price, the regular price is shown struck through and the exclusive
            // price takes the earnings strip's place, with its own icon.
            String shopprice = bean.getShopprice();
            if (!TextUtils.isEmpty(shopprice)) {
                String notExclusive = context.getString(R.string.not_exclusive_price);
                String exclusiveStr = notExclusive + context.getString(R.string.RMB_one) + shopprice;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(exclusiveStr);
                StrikethroughSpan span = new StrikethroughSpan();
                // The strike starts at the end of the label. For a shop price of 99 it covers the
                // currency sign and 99 and leaves the not-exclusive label plain.
                spannableStringBuilder.setSpan(span, notExclusive.length(), exclusiveStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.exclusivePriceText.setText(spannableStringBuilder);
            }
            holder.priceText.setVisibility(View.GONE);
            holder.taxPriceText.setVisibility(View.GONE);
            holder.exclusivePriceText.setVisibility(View.VISIBLE);
            holder.makeMoneyLayout.setVisibility(View.VISIBLE);
            // Here makeMoneyText shows the exclusive price itself, not an earnings amount.
            holder.makeMoneyText.setPrice(bean.getExclusivePrice());
            holder.makeMoneyIcon.setImageResource(R.mipmap.icon_exclusive_price);
        }

        if (!TextUtils.isEmpty(bean.getSpec())) {
            holder.specText.setVisibility(View.VISIBLE);
            holder.specText.setText(bean.getSpec());
        } else {
            holder.specText.setVisibility(View.GONE);
        }
        holder.modelText.setText(bean.getGoodsModel());
        String goodsStatusStr = bean.getGoods_status();
        // Each case sets statusText and the gray button's label for one goods status. The
        // buttonLayout visibility set here is always overwritten by the actionType block below.
        switch (goodsStatusStr) {
            case "0":
                // Status 0 has no status text. The gray button offers refund unless hiddenRefund
                // is 1, which hides both buttons and their area.
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("");
                if (bean.getHiddenRefund() == 1) {//是否隐藏售后 1 隐藏
                    holder.buttonLayout.setVisibility(View.GONE);
                    holder.grayButton.setText("");
                    holder.grayButton.setVisibility(View.GONE);
                    holder.pinkButton.setVisibility(View.GONE);
                } else {
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.grayButton.setText(context.getString(R.string.order_btn_refund));
                    holder.grayButton.setVisibility(View.VISIBLE);
                    holder.pinkButton.setVisibility(View.GONE);
                }
                break;
            // Statuses 1, 4 and 5 differ only in status text, and each puts the refunded label on
            // the gray button.
            case "1":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.order_goods_status_1));
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.grayButton.setText(context.getString(R.string.order_btn_refunded));
                holder.grayButton.setVisibility(View.VISIBLE);
                holder.pinkButton.setText("");
                holder.pinkButton.setVisibility(View.GONE);
                break;
            case "2":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                // For store pickup, status 2 shows the store wording and the refunded label
                // instead of the deliver label.
                if ("pickUpGoods".equals(deliveryMode)) {
                    holder.statusText.setText(context.getString(R.string.order_goods_store_status_2));
                    holder.grayButton.setText(context.getString(R.string.order_btn_refunded));
                } else {
                    holder.statusText.setText(context.getString(R.string.order_goods_status_2));
                    holder.grayButton.setText(context.getString(R.string.order_btn_deliver));
                }
                holder.grayButton.setVisibility(View.VISIBLE);
                holder.pinkButton.setText("");
                holder.pinkButton.setVisibility(View.GONE);
                break;
            // Status 3 changes only its status text by delivery mode. The gray button always reads
            // refunded.
            case "3":
                holder.statusText.setVisibility(View.VISIBLE);
                if ("pickUpGoods".equals(deliveryMode)) {
                    holder.statusText.setText(context.getString(R.string.order_goods_store_status_3));

                } else {
                    holder.statusText.setText(context.getString(R.string.order_goods_status_3));
                }
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.grayButton.setText(context.getString(R.string.order_btn_refunded));
                holder.grayButton.setVisibility(View.VISIBLE);
                holder.pinkButton.setText("");
                holder.pinkButton.setVisibility(View.GONE);
                break;
            case "4":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.order_goods_status_4));
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.grayButton.setText(context.getString(R.string.order_btn_refunded));
                holder.grayButton.setVisibility(View.VISIBLE);
                holder.pinkButton.setVisibility(View.GONE);
                break;
            case "5":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.order_goods_status_6));
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.grayButton.setText(context.getString(R.string.order_btn_refunded));
                holder.grayButton.setVisibility(View.VISIBLE);
                holder.pinkButton.setText("");
                holder.pinkButton.setVisibility(View.GONE);
                break;
        }

        // 点买
        if ("buy".equals(actionType)) {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            switch (orderStatus) {
                case "0":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "3":
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "5":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "A":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "B":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "C":
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                default:
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.buttonLayout.setVisibility(View.GONE);
        }

        // A tap counts only if the gray button shows one of the three labels set above. All three
        // lead to onRefundClick with this row's bean.
        holder.grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read from the view at tap time, so it reflects the most recent
                // bind.
                TextView tv = (TextView) v;
                String buttonText = tv.getText().toString();
                if (!context.getString(R.string.order_btn_refund).equals(buttonText) &&
                        !context.getString(R.string.order_btn_refunded).equals(buttonText) &&
                        !context.getString(R.string.order_btn_deliver).equals(buttonText))
                    return;

                if (actionListener != null) {
                    actionListener.onRefundClick(bean);
                }
            }
        });

        // The pink button reacts only when its text equals the cancel-refund string.
        holder.pinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String buttonText = tv.getText().toString();
                if (!context.getString(R.string.order_btn_cancel_refund).equals(buttonText))
                    return;

                if (actionListener != null) {
                    actionListener.onCancelRefundClick(bean);
                }
            }
        });

        // Taps on the row outside the views that have their own listeners report onItemClick.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(bean);
                }
            }
        });

        if (!TextUtils.isEmpty(bean.getQualityName())) {
            holder.qualityText.setVisibility(View.VISIBLE);
            holder.qualityText.setText(bean.getQualityName());
        } else {
            holder.qualityText.setVisibility(View.GONE);
        }

        // A picture tap opens the quality link when the bean has one, and otherwise acts like a
        // row tap.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    if (!TextUtils.isEmpty(bean.getQualityUrl())) {
                        actionListener.onQualityClick(bean.getQualityUrl());
                    } else {
                        actionListener.onItemClick(bean);
                    }
                }
            }
        });
    }

    public void setOnActionListener(OnOrderActionListener onOrderActionListener) {
        this.actionListener = onOrderActionListener;
    }

    /**
     * The views are looked up once per inflated row. The private fields are still reachable from
     * the enclosing adapter because this is an inner class.
     */
    public class OrderGoodsHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView picture;
        public TextView nameText;
        private TextView qualityText;
        public TextView specText;
        public TextView modelText;
        private PriceTextView taxPriceText;
        public PriceTextView priceText;
        public TextView countText;
        public TextView statusText;
        public TextView grayButton;
        public TextView pinkButton;
        public View makeMoneyLayout;
        public ImageView makeMoneyIcon;
        public PriceTextView makeMoneyText;
        public TextView exclusivePriceText;
        private View buttonLayout;

        public OrderGoodsHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            countText = (TextView) itemView.findViewById(R.id.tvCount);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            grayButton = (TextView) itemView.findViewById(R.id.tvBtnGray);
            pinkButton = (TextView) itemView.findViewById(R.id.tvBtnPink);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            buttonLayout = itemView.findViewById(R.id.layoutBtn);
            modelText = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            taxPriceText = (PriceTextView) itemView.findViewById(R.id.tvTaxPrice);
            qualityText = (TextView) itemView.findViewById(R.id.tvQuality);
            specText = (TextView) itemView.findViewById(R.id.tvSpec);
            makeMoneyLayout = itemView.findViewById(R.id.layoutMakeMoney);
            makeMoneyText = (PriceTextView) itemView.findViewById(R.id.tvMakeMoney);
            exclusivePriceText = (TextView) itemView.findViewById(R.id.tvExclusivePrice);
            makeMoneyIcon = (ImageView) itemView.findViewById(R.id.ivMakeMoney);
        }
    }

    /**
     * Callbacks fire only after setOnActionListener, since every call site checks for null first.
     */
    public interface OnOrderActionListener {
        void onItemClick(OrderGoodsBean bean);

        void onQualityClick(String qualityUrl);

        /**
         * This one method serves the refund, refunded and deliver labels alike, so a receiver can
         * tell them apart only through the bean's own fields.
         */
        void onRefundClick(OrderGoodsBean bean);

        /**
         * 取消退款
         */
        void onCancelRefundClick(OrderGoodsBean bean);
    }

}
