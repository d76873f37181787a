/*
 * Shows goods rows, each with an image, name, optional model, spec, earn amount, shop price,
 * market price, coupon amount and a share button. setGoods replaces the backing list and calls
 * notifyDataChanged. onBindViewHolder fills each EarnGoodsViewHolder from the matching
 * EarnBalanceGoodsData. Share taps and row taps both pass that data item to the one
 * OnEarnGoodsListener, if one is set.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.EarnBalanceGoodsData;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EarnBalanceGoodsAdapter extends HeaderFooterAdapter {

    /**
     * Never null: setGoods replaces null with an empty list and keeps non-null lists as given,
     * without copying them.
     */
    private List<EarnBalanceGoodsData> goods = new ArrayList<>();
    private Context context;

    public EarnBalanceGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only EarnGoodsViewHolder rows are filled; any other holder type passed in is left
        // untouched.
        if (holder instanceof EarnGoodsViewHolder) {
            final EarnGoodsViewHolder goodsViewHolder = (EarnGoodsViewHolder) holder;
            final EarnBalanceGoodsData goodsData = goods.get(position);
            // A null item returns before any view or click handler is set.
            if (goodsData == null) {
                return;
            }
            // The image is requested on every bind, with no check against the last one loaded;
            // default_pic is passed for both drawable arguments.
            ImageLoader.with(context).load(goodsViewHolder.image, goodsData.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            goodsViewHolder.name.setText(goodsData.getName());
            // The model line is hidden when it is empty or null and shown again otherwise, since a
            // recycled row may have hidden it for an earlier item.
            if (TextUtils.isEmpty(goodsData.getGoodsModel())) {
                goodsViewHolder.goodsModel.setVisibility(View.GONE);
            } else {
                goodsViewHolder.goodsModel.setVisibility(View.VISIBLE);
                goodsViewHolder.goodsModel.setText(goodsData.getGoodsModel());
            }
            goodsViewHolder.spec.setText(goodsData.getSpec());
            // Only the earn amount is formatted here, with "0.##" (12.50 becomes "12.5" and 8.0
            // becomes "8"). The other prices go to PriceTextView as returned.
            goodsViewHolder.makeMoney.setPrice(new DecimalFormat("0.##").format(goodsData.getEarnPrice()));
            goodsViewHolder.price.setPrice(goodsData.getShopPrice());
            goodsViewHolder.oldPrice.setMarketPrice(goodsData.getMarketPrice());
            goodsViewHolder.couponAmount.setPrice(goodsData.getCouponAmount());

            // Both click handlers read listener at click time, so setListener may be called after
            // binding. With no listener set, taps do nothing.
            goodsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(goodsData);
                    }
                }
            });

            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(goodsData);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EarnGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_earn_balance, parent, false));
    }

    public void setGoods(List<EarnBalanceGoodsData> goods) {
        this.goods = goods != null ? goods : new ArrayList<EarnBalanceGoodsData>();
        notifyDataChanged();
    }

    /**
     * A non-static inner class whose views are found once by id and reused on each bind.
     */
    class EarnGoodsViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView name;
        private TextView spec;
        private TextView goodsModel;
        public PriceTextView makeMoney;
        private PriceTextView price;
        private PriceTextView oldPrice;
        private ImageView shareButton;
        private PriceTextView couponAmount;

        public EarnGoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            makeMoney = (PriceTextView) itemView.findViewById(R.id.tvMakeMoney);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            shareButton = (ImageView) itemView.findViewById(R.id.ivShare);
            couponAmount = (PriceTextView) itemView.findViewById(R.id.tvCouponAmount);
        }
    }

    /**
     * Both callbacks receive the whole data item, not just an id.
     */
    public interface OnEarnGoodsListener {
        void onShareClick(EarnBalanceGoodsData goods);

        void onGoodsClick(EarnBalanceGoodsData goods);
    }

    private OnEarnGoodsListener listener;

    public void setListener(OnEarnGoodsListener listener) {
        this.listener = listener;
    }
}
