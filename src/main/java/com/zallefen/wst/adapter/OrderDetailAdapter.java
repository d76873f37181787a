/*
 * Lists the goods of one order. Each row shows the picture, a name prefixed with a rounded
 * warehouse badge, the price, tax, count, an optional earn amount, spec, model and quality name.
 * The list stays null until setGoods is called, and getItemCount reports zero meanwhile. A tap on
 * the row calls onGoodsClick. A tap on the picture calls onQualityClick with the quality URL when
 * there is one, and otherwise falls back to onGoodsClick. Both do nothing until
 * setOnGoodsClickListener has set a listener.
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
import com.zallefen.wst.bean.OrderGoodsBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends HeaderFooterAdapter<OrderDetailAdapter.OrderDetailHolder> {
    private Context context;
    /**
     * May be null; getItemCount treats null as an empty list.
     */
    private List<OrderGoodsBean> goodsList;
    private OrderGoodsClickListener listener;

    /**
     * 商品点击事件
     */
    public interface OrderGoodsClickListener {
        //点击商品
        void onGoodsClick(OrderGoodsBean data);

        //点击质检
        void onQualityClick(String data);
    }

    public OrderDetailAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    public void setGoods(List<OrderGoodsBean> goodsList) {
        // Stores the caller's list object as is; null is allowed and shows no rows.
        this.goodsList = goodsList;
        notifyDataChanged();
    }

    @Override
    public OrderDetailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_order_detail, viewGroup, false);
        return new OrderDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderDetailHolder holder, int position) {
        final OrderGoodsBean goodsBean = goodsList.get(position);
        if (goodsBean == null) return;
        String imgUrl = goodsBean.getGoods_img();
        String lastUrl = (String) holder.imageView.getTag();
        // The last loaded URL is kept in the view's tag, so the same picture is not reloaded when
        // a row rebinds; an empty tag always loads.
        if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(imgUrl)) {
            holder.imageView.setTag(imgUrl);
            ImageLoader.getInstance(context).loadImage(holder.imageView, imgUrl, R.mipmap.default_pic, R.mipmap.default_pic);
        }
        //商品名称
        String goodName = goodsBean.getName();
        if (!TextUtils.isEmpty(goodName)) {
            SpannableStringBuilder spBuilder = new SpannableStringBuilder(goodName);
            String warehouseName = goodsBean.getWarehouseName();
            // The warehouse name is put in front of the goods name, and the span covers only its
            // characters. For example, warehouse "HK" and name "Milk" give "HKMilk" with the
            // rounded background on the first two characters.
            if (!TextUtils.isEmpty(warehouseName)) {
                spBuilder.insert(0, warehouseName);
                RoundBackgroundSpan colorSpan = new RoundBackgroundSpan(context);
                colorSpan.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                spBuilder.setSpan(colorSpan, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameText.setText(spBuilder);
        } else {
            // An empty name clears the text even when a warehouse name exists, so no bare badge is
            // shown.
            holder.nameText.setText("");
        }
        //商品价格
        holder.priceText.setPrice(goodsBean.getShopprice());
        //税费
        holder.taxPriceText.setTextWithPrefix(context.getResources().getString(R.string.tax_price), goodsBean.getTaxPrice());
        //商品件数
        holder.countText.setText(context.getString(R.string.count) + goodsBean.getGoods_number());
        // An exact zero hides the earn box; any other amount is shown with "0.##", so 5.0 shows as
        // "5" and 2.345 as "2.35".
        if (goodsBean.getMakeMoney() == 0.00d) {
            holder.makeMoneyLayout.setVisibility(View.GONE);
        } else {
            holder.makeMoneyLayout.setVisibility(View.VISIBLE);
            holder.makeMoneyPriceText.setPrice(new DecimalFormat("0.##").format(goodsBean.getMakeMoney()));
        }
        //商品规格
        if (!TextUtils.isEmpty(goodsBean.getSpec())) {
            holder.specText.setVisibility(View.VISIBLE);
            holder.specText.setText(goodsBean.getSpec());
        } else {
            holder.specText.setVisibility(View.GONE);
        }
        //商品货号
        holder.goodsModelText.setText(goodsBean.getGoodsModel());
        //点击条目查看商品
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsClick(goodsBean);
                }
            }
        });
        //商品质检
        if (!TextUtils.isEmpty(goodsBean.getQualityName())) {
            holder.qualityText.setVisibility(View.VISIBLE);
            holder.qualityText.setText(goodsBean.getQualityName());
        } else {
            holder.qualityText.setVisibility(View.GONE);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The quality URL takes priority for picture taps; without one, the picture
                    // behaves like a tap on the row.
                    if (!TextUtils.isEmpty(goodsBean.getQualityUrl())) {
                        listener.onQualityClick(goodsBean.getQualityUrl());
                    } else {
                        listener.onGoodsClick(goodsBean);
                    }
                }
            }
        });
    }

    public void setOnGoodsClickListener(OrderGoodsClickListener listener) {
        this.listener = listener;
    }

    public class OrderDetailHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView nameText;
        public PriceTextView priceText;
        public TextView countText;
        public TextView specText;
        public TextView goodsModelText;
        public View rootView;
        private PriceTextView taxPriceText;
        private TextView qualityText;
        public View makeMoneyLayout;//赚取金额布局
        public PriceTextView makeMoneyPriceText;//赚取金额

        public OrderDetailHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tvName);
            priceText = itemView.findViewById(R.id.tvPrice);
            countText = itemView.findViewById(R.id.tvCount);
            TextView statusText = itemView.findViewById(R.id.tvStatus);
            imageView = itemView.findViewById(R.id.ivPic);
            goodsModelText = itemView.findViewById(R.id.tvGoodsModel);
            taxPriceText = itemView.findViewById(R.id.tvTaxPrice);
            qualityText = itemView.findViewById(R.id.tvQuality);
            specText = itemView.findViewById(R.id.tvSpec);
            makeMoneyLayout = itemView.findViewById(R.id.layoutMakeMoney);
            makeMoneyPriceText = itemView.findViewById(R.id.tvMakeMoney);
        }
    }
}
