/*
 * Renders goods as RecyclerView grid cells on top of HeaderFooterAdapter. setGoods replaces the
 * data and addGoods appends to it, and both call the inherited notifyDataChanged. onBindViewHolder
 * fills the cell's views from the item at that position. It builds a tag list for a flow layout,
 * shows or hides the spec, promotion image and promotion text, and picks which secondary price to
 * show. The choice is made among an exclusive price, a VIP price and a make-money amount. Cell
 * clicks and add-to-cart clicks go to the optional OnGoodsClickListener.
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
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsTagData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.ActiveDescTextView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends HeaderFooterAdapter {

    private Context context;

    private OnGoodsClickListener listener;

    /**
     * Never null: it starts empty and both setters turn null input into an empty list.
     */
    private List<GoodsData> goods = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsData item = goods.get(position);
        // A null entry returns before any view of the cell is set.
        if (item == null) {
            return;
        }
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        ImageLoader.getInstance(context).loadImage(viewHolder.image, item.getImg());
        viewHolder.name.setText(item.getName());
        // Tags are gathered in a fixed order: the warehouse (type 1), then non-empty active tags
        // (type 2), then non-empty sale tags (type 3). For example, warehouse "A", active ["x",
        // ""] and sale ["y"] give A/1, x/2, y/3.
        List<GoodsTagData> mTags = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getWarehouseName())) {
            GoodsTagData goodsTagData = new GoodsTagData();
            goodsTagData.setTag(item.getWarehouseName());
            goodsTagData.setType(1);
            mTags.add(goodsTagData);
        }
        List<String> activeTagList = item.getActiveList();
        if (!CollectionUtils.isEmpty(activeTagList)) {
            for (String tag : activeTagList) {
                if (!TextUtils.isEmpty(tag)) {
                    GoodsTagData goodsTagData = new GoodsTagData();
                    goodsTagData.setTag(tag);
                    goodsTagData.setType(2);
                    mTags.add(goodsTagData);
                }
            }
        }
        List<String> tagList = item.getSaleList();
        if (!CollectionUtils.isEmpty(tagList)) {
            for (String tag : tagList) {
                if (!TextUtils.isEmpty(tag)) {
                    GoodsTagData goodsTagData = new GoodsTagData();
                    goodsTagData.setTag(tag);
                    goodsTagData.setType(3);
                    mTags.add(goodsTagData);
                }
            }
        }
        if (!CollectionUtils.isEmpty(mTags)) {
            // A new TagAdapter is built on every bind. Its getView inflates one text view per tag
            // into this cell's flow layout.
            TagAdapter tagAdapter = new TagAdapter<GoodsTagData>(mTags) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsTagData o) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods,
                            viewHolder.tagLayout, false);
                    if (o != null) {
                        // Type 1 gets theme-coloured text on the light rounded background, and
                        // types 2 and 3 get white text on the theme background. Any other type
                        // keeps the colours from the inflated layout.
                        switch (o.getType()) {
                            case 1://仓库标签
                                tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                break;
                            case 2://活动标签
                            case 3://商品标签
                                tv.setTextColor(context.getResources().getColor(R.color.white));
                                tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                break;
                        }
                        tv.setText(o.getTag());
                    }
                    return tv;
                }
            };
            // With no tags at all, the flow layout is hidden rather than given an empty adapter.
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setAdapter(tagAdapter);
        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }
        viewHolder.goodsModel.setText(item.getGoodsModel());
        // Spec, promotion image and promotion text are each hidden when their string is empty.
        // This way a recycled cell never shows stale values.
        if (!TextUtils.isEmpty(item.getSpec())) {
            viewHolder.spec.setVisibility(View.VISIBLE);
            viewHolder.spec.setText(item.getSpec());
        } else {
            viewHolder.spec.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getActiveImg())) {
            ImageLoader.getInstance(context).loadImage(viewHolder.activeImage, item.getActiveImg());
            viewHolder.activeImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.activeImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getActiveDesc())) {
            viewHolder.activeDesc.setText(item.getActiveDesc());
            viewHolder.activeDesc.setVisibility(View.VISIBLE);
            // The promotion background colour is applied only when one is given. Otherwise the
            // view keeps its current background.
            if (!TextUtils.isEmpty(item.getActiveDescBgColor())) {
                viewHolder.activeDesc.setActiveBackGroundColor(item.getActiveDescBgColor());
            }
        } else {
            viewHolder.activeDesc.setVisibility(View.GONE);
        }
        viewHolder.price.setPrice(item.getShopPrice());
        //如果没有专享价，才显示原价和VIP价
        if (TextUtils.isEmpty(item.getExclusivePrice())){
            viewHolder.oldPrice.setMarketPrice(item.getMarketPrice());
            double vipPrice = item.getVipPrice();
            // Both checks are exact comparisons with 0.0. A non-zero VIP price wins with the VIP
            // icon; failing that, a non-zero make-money amount is shown with its own icon; with
            // neither, the slot is hidden.
            if (vipPrice == 0.0) {
                if (item.getMakeMoney() == 0.0) {
                    viewHolder.vipPriceLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    // The pattern "0.##" drops trailing zeros and keeps at most two decimals. For
                    // example, 12.0 gives "12", 12.5 gives "12.5" and 3.456 gives "3.46".
                    viewHolder.vipPrice.setPrice(new DecimalFormat("0.##").format(item.getMakeMoney()));
                    viewHolder.vipPriceIcon.setImageResource(R.mipmap.icon_make_money);
                }
            } else {
                viewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                viewHolder.vipPrice.setPrice(new DecimalFormat("0.##").format(vipPrice));
                viewHolder.vipPriceIcon.setImageResource(R.mipmap.icon_vip_price);
            }
            viewHolder.addCartButton.setVisibility(View.VISIBLE);
            viewHolder.oldPrice.setVisibility(View.VISIBLE);
        } else {
            // With an exclusive price, add-to-cart and the original price are hidden. The same VIP
            // slot is reused to show the exclusive price string with the exclusive icon.
            viewHolder.addCartButton.setVisibility(View.GONE);
            viewHolder.oldPrice.setVisibility(View.GONE);
            viewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
            viewHolder.vipPrice.setPrice(item.getExclusivePrice());
            viewHolder.vipPriceIcon.setImageResource(R.mipmap.icon_exclusive_price);
        }
        // The add-to-cart handler is attached even when the button is hidden. It reads listener at
        // click time and passes this cell's item.
        viewHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddCartClick(item);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_goods, parent, false));
    }

    /**
     * Appends to the current list, and a null argument adds nothing but still refreshes. After
     * setGoods, the list appended to is the very list the caller passed in.
     */
    public void addGoods(List<GoodsData> goods) {
        if (goods == null) {
            goods = new ArrayList<>();
        }
        this.goods.addAll(goods);
        notifyDataChanged();
    }

    /**
     * Keeps a reference to the caller's list rather than copying it.
     */
    public void setGoods(List<GoodsData> goods) {
        if (goods == null) {
            goods = new ArrayList<>();
        }
        this.goods = goods;
        notifyDataChanged();
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches every view of the grid cell once per inflated layout. vipPriceLayout is a plain View
     * that groups the icon and the secondary price.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;//图片
        public PriceTextView price;//售价
        public PriceTextView oldPrice;//原价
        public TextView name;//商品名称
        public STagFlowLayout tagLayout;//标签
        public ImageView addCartButton;//加入购物车
        public View vipPriceLayout;//VIP价格的布局
        public PriceTextView vipPrice;//VIP价格
        public TextView spec;//商品规格
        public TextView goodsModel;//规格型号
        public ImageView vipPriceIcon;//vip价图标
        public SimpleDraweeView activeImage;//促销活动图标
        public ActiveDescTextView activeDesc;//促销活动描述

        public GoodsViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            price = (PriceTextView) view.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView) view.findViewById(R.id.tvOldPrice);
            name = (TextView) view.findViewById(R.id.tvName);
            tagLayout = (STagFlowLayout) view.findViewById(R.id.flowLayout);
            addCartButton = (ImageView) view.findViewById(R.id.ivAddCart);
            vipPriceLayout = view.findViewById(R.id.layoutVIPPrice);
            vipPrice = (PriceTextView) view.findViewById(R.id.tvVIPPrice);
            spec = (TextView) view.findViewById(R.id.tvSpec);
            goodsModel = (TextView) view.findViewById(R.id.tvGoodsModel);
            vipPriceIcon = (ImageView) view.findViewById(R.id.ivVIPPrice);
            activeImage = (SimpleDraweeView) view.findViewById(R.id.ivActive);
            activeDesc = (ActiveDescTextView) view.findViewById(R.id.tvActiveDesc);
        }

    }

    /**
     * onItemClick fires for a tap on the whole cell and onAddCartClick only for the cart button.
     */
    public interface OnGoodsClickListener {
        void onItemClick(GoodsData goods);

        void onAddCartClick(GoodsData goods);
    }
}
