/*
 * Shows brands as rows of logo and name, and opens the brand search screen when a row is tapped.
 * setBrands replaces the backing list and triggers a refresh. onCreateViewHolder inflates each
 * row, and onBindViewHolder fills it from the BrandBean at that position, using the logo view's
 * tag to skip image loads it has already done.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.bean.BrandBean;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends HeaderFooterAdapter<BrandAdapter.BrandViewHolder> {
    private Context context;
    private List<BrandBean> brands;

    public BrandAdapter(Context context){
        this.context = context;
        brands = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * A null list becomes an empty one, so getItemCount never sees null. The given list is kept by
     * reference, not copied.
     */
    public void setBrands(List<BrandBean> list){
        if (list == null) {
            list = new ArrayList<>();
        }
        brands = list;
        notifyDataChanged();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position){
        // A null entry returns early, so the row keeps whatever it was last bound with.
        final BrandBean brand = brands.get(position);
        if (brand == null) {
            return;
        }
        holder.nameView.setText(brand.getBrandname());
        String url = brand.getBrandlogo();
        // The logo view's tag holds the URL it last loaded. A recycled holder rebound with the
        // same URL, for example tag "a" and url "a", skips the load, so the image is not fetched
        // again and does not flicker.
        String existUrl = (String) holder.logoView.getTag();
        if(TextUtils.isEmpty(existUrl) || !existUrl.equals(url)){
            holder.logoView.setTag(url);
            ImageLoader.with(context).load(holder.logoView, url,
                    R.mipmap.default_pic, R.mipmap.default_pic);
        }
        // 跳转品牌
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_brand_id", brand.getId());
                // Navigation needs a BaseActivity as the context; with any other context the tap
                // does nothing.
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).navigateTo(SearchListActivity.class, bundle);
                }
            }
        });
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        public SimpleDraweeView logoView;
        public TextView nameView;

        public BrandViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
        }
    }
}
