/*
 * Shows goods rows with an image, name, optional shop and market prices and a new-people tag, and
 * opens a target screen when a row is tapped. It extends RecyclerView.Adapter directly, so
 * setGoods refreshes with notifyDataSetChanged. onBindViewHolder fills each row from its GoodsData
 * and wires the row click to onGoodsClick. onGoodsClick chooses between the goods detail screen
 * and CommonUtils.handleBannerClick, based on the item's subject id.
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

public class GoodsAdapter2 extends RecyclerView.Adapter<GoodsAdapter2.GoodsViewHolder> {

    /**
     * Never null: setGoods keeps a non-null list as given and swaps null for an empty list.
     */
    private ArrayList<GoodsData> goods = new ArrayList<>();
    private Context context;

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public GoodsAdapter2(Context context) {
        this.context = context;
    }

    public void setGoods(ArrayList<GoodsData> goods) {
        this.goods = goods != null ? goods : new ArrayList<GoodsData>();
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_h_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        final GoodsData goodsData = goods.get(position);
        // A null item returns before any view or click handler is set.
        if (goodsData == null) {
            return;
        }
        String img = goodsData.getImg();
        // The tag remembers the URL last loaded into this image view, so rebinding a recycled
        // holder to the same image skips a reload. An empty tag or a changed URL triggers one.
        String preImg = (String) holder.image.getTag();
        if (TextUtils.isEmpty(preImg) || !preImg.equals(img)) {
            holder.image.setTag(img);
            ImageLoader.with(context).load(holder.image, img, R.mipmap.default_pic, R.mipmap.default_pic);
        }
        holder.name.setText(goodsData.getName());

        // Each price view is shown only when its string is non-empty, and hidden otherwise, so a
        // recycled row does not keep a previous item's price.
        if (!TextUtils.isEmpty(goodsData.getShopPrice())) {
            holder.price.setShopPrice(goodsData.getShopPrice());
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(goodsData.getMarketPrice())) {
            holder.marketPrice.setPrice(goodsData.getMarketPrice());
            holder.marketPrice.setVisibility(View.VISIBLE);
            // The strike-through flag is ORed into the paint's current flags, which leaves the
            // other flags intact.
            holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.marketPrice.setVisibility(View.GONE);
        }

        // Any non-zero isNewPeople value shows the tag.
        if (goodsData.getIsNewPeople() == 0) {
            holder.newPeopleTag.setVisibility(View.GONE);
        } else {
            holder.newPeopleTag.setVisibility(View.VISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoodsClick(goodsData);
            }
        });
    }

    private void onGoodsClick(GoodsData data) {
        // An item with neither a subject id nor a goods id does nothing on tap. A non-empty
        // subject id takes precedence: with subjectId "s1" and id "g1", the banner path runs.
        if (TextUtils.isEmpty(data.getSubjectId()) && TextUtils.isEmpty(data.getId())) {
            return;
        }
        if (TextUtils.isEmpty(data.getSubjectId())) {
            // The goods id travels under the "extra_goods_id" key. The context must be a
            // BaseActivity here, or the cast throws ClassCastException.
            Bundle bundle = new Bundle();
            bundle.putString("extra_goods_id", data.getId());
            ((BaseActivity) context).navigateTo(GoodsDetailActivity.class, bundle);
        } else {
            // Only the subject id, title, goods ids and image type are copied into the ImageData
            // handed to handleBannerClick.
            ImageData imageData = new ImageData();
            imageData.setId(data.getSubjectId());
            imageData.setTitle(data.getTitle());
            imageData.setGoodsIds(data.getGoodsIds());
            imageData.setImgType(data.getImgType());
            CommonUtils.handleBannerClick(context, imageData);
        }
    }


    /**
     * Views are found by id once. rootView is the item view itself and carries the click listener.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;
        public PriceTextView marketPrice;
        public ImageView newPeopleTag;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            marketPrice = (PriceTextView) itemView.findViewById(R.id.tvMarketPrice);
            newPeopleTag = (ImageView) itemView.findViewById(R.id.ivNewPeople);
        }
    }


}
