/*
 * Binds a horizontal list of GoodsData into a plain RecyclerView.Adapter and opens the matching
 * screen when an item is tapped. setGoods replaces the list and calls notifyDataSetChanged.
 * onBindViewHolder shows the image, name, flash-sale price, struck-through market price and
 * new-customer tag. Taps go to openGoods, which picks the topic-page banner handler, the goods
 * detail screen or, in selection mode, a toast. The selectionMode flag is read only at tap time,
 * so changing it needs no rebind.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;

import java.util.ArrayList;

/**
 * 横向商品列表适配器
 */
public class HorizontalGoodsAdapter extends RecyclerView.Adapter<HorizontalGoodsAdapter.GoodsViewHolder> {

    /**
     * Starts empty, and setGoods turns null into an empty list, so getItemCount never calls size()
     * on null.
     */
    private ArrayList<GoodsData> goods=new ArrayList<>();
    private boolean selectionMode=false;
    private Context context;

    public HorizontalGoodsAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * 设置商品信息
     * @param goods
     */
    public void setGoods(ArrayList<GoodsData> goods) {
        // The caller's list is kept by reference, not copied.
        this.goods = goods==null? new ArrayList<GoodsData>():goods;
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context; the stored context is used for image loading,
        // toasts and navigation.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_h_goods, parent, false);
        return new GoodsViewHolder(v);
    }

    /**
     * 设置是否是选择模式
     * @param selectionMode
     */
    public void setSelectionMode(boolean selectionMode){
        this.selectionMode=selectionMode;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        final GoodsData goodsData=goods.get(position);
        if( goodsData==null ){
            return;
        }
        // The image URL is kept as the view's tag. A load is requested only when the tag is empty
        // or differs, so rebinding the same item leaves its current image in place.
        String image=goodsData.getImg();
        String lastTag=(String)holder.image.getTag();
        if( TextUtils.isEmpty(lastTag)||!lastTag.equals(image) ){
            holder.image.setTag(image);
            ImageLoader.getInstance(context).loadImage(holder.image, image, R.mipmap.default_pic, R.mipmap.default_pic);
        }
        holder.name.setText(goodsData.getName());
        // The price slot shows only the flash-sale price and is hidden when there is none.
        if( !TextUtils.isEmpty(goodsData.getSecKillGoodsPrice()) ){//存在秒杀价格
            holder.price.setShopPrice(goodsData.getSecKillGoodsPrice());
            holder.price.setVisibility(View.VISIBLE);
        }else{
            holder.price.setVisibility(View.GONE);
        }
        if( !TextUtils.isEmpty(goodsData.getMarketPrice()) ){//市场价显示
            holder.marketPrice.setPrice(goodsData.getMarketPrice());
            holder.marketPrice.setVisibility(View.VISIBLE);
            // Strike-through is added to the paint's existing flag set.
            holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.marketPrice.setVisibility(View.GONE);
        }
        // Any nonzero value shows the new-customer tag.
        if( goodsData.getIsNewPeople()==0 ){
            holder.newPeopleTag.setVisibility(View.GONE);
        }else{
            holder.newPeopleTag.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoods(goodsData);
            }
        });
    }

    /**
     * The checks run in order: with neither id the tap does nothing, a subject id wins over a
     * goods id, and a goods id alone opens the detail screen unless selectionMode is on.
     */
    private void openGoods(GoodsData goodsData){
        //跳转到商品详情页面
        if( TextUtils.isEmpty(goodsData.getSubjectId())&&TextUtils.isEmpty(goodsData.getId()) ){
            return;
        }
        if( TextUtils.isEmpty(goodsData.getSubjectId())) {
            if (selectionMode) {//选择模式
                CommonUtils.showToast(context, context.getString(R.string.active_has_end));
            } else {
                // The navigation call below casts context to BaseActivity, so this branch needs
                // the adapter to have been built with a BaseActivity.
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id",goodsData.getId());
                bundle.putString("extra_field_id",goodsData.getFieldId());
                ((BaseActivity) context).navigateTo(GoodsDetailActivity.class, bundle);
            }
        }else{//专题活动跳转
            // The topic fields are copied into an ImageData so the same handler used for banner
            // clicks can route the tap.
            ImageData data = new ImageData();
            data.setId(goodsData.getSubjectId());
            data.setTitle(goodsData.getTitle());
            data.setGoodsIds(goodsData.getGoodsIds());
            data.setImgType(goodsData.getImgType());
            data.setFieldId(goodsData.getFieldId());
            data.setUrl(goodsData.getUrl());
            CommonUtils.handleBannerClick(context, data);
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that is passed to super.
         */
        private View itemView;
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;
        public PriceTextView marketPrice;
        public ImageView newPeopleTag;//新人专享标签

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            image=(SimpleDraweeView)itemView.findViewById(R.id.ivPic);
            name=(TextView)itemView.findViewById(R.id.tvName);
            price=(PriceTextView)itemView.findViewById(R.id.tvPrice);
            marketPrice=(PriceTextView)itemView.findViewById(R.id.tvMarketPrice);
            newPeopleTag=(ImageView)itemView.findViewById(R.id.ivNewPeople);
        }
    }
}
