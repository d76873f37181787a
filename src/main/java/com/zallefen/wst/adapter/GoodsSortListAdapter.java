/*
 * Binds a list of goods into a RecyclerView, using either a list-row or a grid-cell layout chosen
 * by layoutManagerType. onCreateViewHolder inflates one of the two layouts, and onBindViewHolder
 * fills the matching holder with the item's name, tags, spec, activity image and text, prices,
 * main picture and click handlers. setGoods replaces the data and addGoods appends to it. Tapping
 * the cart icon runs addToCart, which checks login and then posts the item through CartApi.
 * Tapping the item opens GoodsDetailActivity with the goods id, going through the fragment when
 * one is set and otherwise through the context as a BaseActivity.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsTagData;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.ActiveDescTextView;
import com.zallefen.wst.view.TagAdapter;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.STagFlowLayout;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类列表  商品适配器
 */
public class GoodsSortListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder>  {

    /**
     * Selects the item layout in onCreateViewHolder. Any value other than LINEAR_LAYOUT_MANAGER,
     * including null, gives the grid layout.
     */
    public enum LayoutManagerType{
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    /**
     * Read only when holders are created, so setLayoutManagerType must be called before the
     * RecyclerView asks for holders. Holders that already exist keep their layout.
     */
    private LayoutManagerType layoutManagerType;

    /**
     * Used to inflate tag views, load images and show toasts. When fragment is null it is also
     * cast to BaseActivity for navigation, so it must be one in that case.
     */
    private Context context;
    /**
     * A single request helper shared by every add-to-cart tap in this adapter.
     */
    private CartApi cartRequest = new CartApi();
    /**
     * Holds the caller's list object itself, not a copy, so addGoods appends into that same list.
     */
    private List<GoodsData> goodsList;
    /**
     * When non-null, item taps open the detail page through this fragment, cast to BaseFragment,
     * instead of through the activity.
     */
    private Fragment fragment;

    public GoodsSortListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts only the goods; before setGoods has supplied a list this is 0.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes goodsList directly, so it must fall within 0 to getItemCount() - 1.
        final GoodsData goods = goodsList.get(position);
        // The holder class follows the layout onCreateViewHolder inflated; every holder that is
        // not a ListViewHolder is cast to GridViewHolder in the else branch.
        if(holder instanceof ListViewHolder) {
            final ListViewHolder listHolder = (ListViewHolder)holder;
            listHolder.nameText.setText(goods.getName());
            //标签
            List<GoodsTagData> tagList = new ArrayList<>();
            // Tags are collected in a fixed order: the warehouse name first, then activity tags,
            // then sale tags. A goods with warehouse "A" and activity tags ["x", ""] yields two
            // tags, because the empty entry is skipped.
            if(!TextUtils.isEmpty(goods.getWarehouseName())){
                GoodsTagData tagData = new GoodsTagData();
                tagData.setTag(goods.getWarehouseName());
                // Type 1 marks the warehouse tag, 2 an activity tag and 3 a sale tag; getView
                // below picks colours from this code.
                tagData.setType(1);
                tagList.add(tagData);
            }
            List<String> activeTagList = goods.getActiveList();
            if(!CollectionUtils.isEmpty(activeTagList)){
                for(String str : activeTagList){
                    if(TextUtils.isEmpty(str)){
                        continue;
                    }
                    GoodsTagData tagData = new GoodsTagData();
                    tagData.setTag(str);
                    tagData.setType(2);
                    tagList.add(tagData);
                }
            }
            List<String> saleTagList = goods.getSaleList();
            if(!CollectionUtils.isEmpty(saleTagList)){
                for(String str : saleTagList){
                    if(TextUtils.isEmpty(str)){
                        continue;
                    }
                    GoodsTagData tagData = new GoodsTagData();
                    tagData.setTag(str);
                    tagData.setType(3);
                    tagList.add(tagData);

                }
            }
            if(!CollectionUtils.isEmpty(tagList)){
                // A new TagAdapter is built on every bind because each item has its own tag list.
                TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, GoodsTagData bean) {
                        // The tag view is inflated against the flow layout so its layout params
                        // resolve, but it is not attached there; the flow layout adds the views it
                        // gets from the adapter.
                        TextView textView = (TextView) LayoutInflater.from(context)
                                .inflate(R.layout.item_flowlayout_tag_goods, listHolder.tagFlowLayout, false);
                        if(bean != null){
                            int type = bean.getType();
                            // Type 1 gets theme-coloured text on the theme3 background, and types
                            // 2 and 3 get white text on the theme background. Any other type keeps
                            // the defaults from the tag layout.
                            if(type == 1){
                                textView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                textView.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                            } else if(type == 2 || type == 3){
                                textView.setTextColor(context.getResources().getColor(R.color.white));
                                textView.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                            }
                            textView.setText(bean.getTag());
                        }
                        return textView;
                    }
                };
                // Visibility is set on both branches because holders are recycled, and a GONE left
                // by an earlier item would otherwise hide this item's tags.
                listHolder.tagFlowLayout.setVisibility(View.VISIBLE);
                listHolder.tagFlowLayout.setAdapter(tagAdapter);
            } else {
                listHolder.tagFlowLayout.setVisibility(View.GONE);
            }
            //型号名称
            listHolder.goodsModelText.setText(goods.getGoodsModel());
            //规格
            if(!TextUtils.isEmpty(goods.getSpec())){
                listHolder.specText.setVisibility(View.VISIBLE);
                listHolder.specText.setText(goods.getSpec());
            } else {
                listHolder.specText.setVisibility(View.GONE);
            }
            //活动图片
            if(!TextUtils.isEmpty(goods.getActiveImg())){
                // Loaded only when a URL is present; otherwise the view is hidden so a recycled
                // holder doesn't show an earlier item's activity image.
                ImageLoader.with(context).load(listHolder.activeImage,goods.getActiveImg());
                listHolder.activeImage.setVisibility(View.VISIBLE);
            } else {
                listHolder.activeImage.setVisibility(View.GONE);
            }

            //活动描述
            if(!TextUtils.isEmpty(goods.getActiveDesc())){
                listHolder.activeDescText.setText(goods.getActiveDesc());
                listHolder.activeDescText.setVisibility(View.VISIBLE);

                // The background colour string is handed to the view only when one is provided.
                if(!TextUtils.isEmpty(goods.getActiveDescBgColor())){
                    listHolder.activeDescText.setActiveBackGroundColor(goods.getActiveDescBgColor());
                }
            } else {
                listHolder.activeDescText.setVisibility(View.GONE);
            }

            // The shop price is always shown; the branch below decides what appears next to it.
            listHolder.priceText.setShopPrice(goods.getShopPrice());
            // With no exclusive price, the market price and the cart icon are shown and the extra
            // price slot is filled by priority: VIP price if non-zero, else the earnings amount if
            // non-zero, else the slot is hidden.
            if(TextUtils.isEmpty(goods.getExclusivePrice())){ // 独家价格为空
                listHolder.oldPriceText.setMarketPrice(goods.getMarketPrice());
                double vipPrice = goods.getVipPrice();
                if (vipPrice == 0) {
                    if (goods.getMakeMoney() == 0) {
                        listHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        listHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        // "0.##" drops trailing zeros and keeps at most two decimals: 12.0 shows
                        // as "12", 12.5 as "12.5" and 3.456 as "3.46".
                        listHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(goods.getMakeMoney()));
                        listHolder.vipPriceImage.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    listHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    listHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                    listHolder.vipPriceImage.setImageResource(R.mipmap.icon_vip_price);
                }
                listHolder.addCartImage.setVisibility(View.VISIBLE);
                listHolder.oldPriceText.setVisibility(View.VISIBLE);
            } else {
                // An exclusive price takes over the extra price slot and hides both the market
                // price and the cart icon, so such goods can't be added from this list.
                listHolder.addCartImage.setVisibility(View.GONE);
                listHolder.oldPriceText.setVisibility(View.GONE);
                listHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                // The exclusive price is already a string and is passed on unformatted.
                listHolder.vipPriceText.setPrice(goods.getExclusivePrice());
                listHolder.vipPriceImage.setImageResource(R.mipmap.icon_exclusive_price);
            }

            String url = goods.getImg();
            // The view's tag remembers the URL it last loaded. The image is reloaded only when
            // that URL differs, so rebinding the same item doesn't restart the load, while a
            // recycled view with another item's URL does.
            String lastUrl = (String) listHolder.picImage.getTag();
            if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(url)) {
                listHolder.picImage.setTag(url);
                ImageLoader.with(context).loadWithPlaceholder(listHolder.picImage, url, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            // Listeners are reassigned on every bind so that a recycled view acts on the goods it
            // currently shows, which the final local captures.
            listHolder.addCartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(goods);
                }
            });
            // A value of 0 hides the new-customer badge; any other value shows it.
            if(goods.getIsNewPeople() == 0){
                listHolder.newPeopleImage.setVisibility(View.GONE);
            } else {
                listHolder.newPeopleImage.setVisibility(View.VISIBLE);
            }
            listHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail page receives only the goods id, under the key "extra_goods_id".
                    bundle.putString("extra_goods_id",goods.getId());
                    // With no fragment set, navigation goes through the context, which must then
                    // be a BaseActivity.
                    if(fragment == null){
                        ((BaseActivity)context).navigateTo(GoodsDetailActivity.class,bundle);
                    } else {
                        ((BaseFragment)fragment).openPage(GoodsDetailActivity.class,bundle);
                    }
                }
            });
        } else {
            // Grid binding repeats the list branch step for step on the grid holder's views, so a
            // change to one branch has to be copied to the other.
            final GridViewHolder gridHolder = (GridViewHolder)holder;
            gridHolder.nameText.setText(goods.getName());
            //标签
            List<GoodsTagData> tagList = new ArrayList<>();
            if(!TextUtils.isEmpty(goods.getWarehouseName())){
                GoodsTagData tagData = new GoodsTagData();
                tagData.setTag(goods.getWarehouseName());
                tagData.setType(1);
                tagList.add(tagData);
            }

            List<String> activeTagList = goods.getActiveList();
            if(!CollectionUtils.isEmpty(activeTagList)){
                for(String str : activeTagList){
                    if(TextUtils.isEmpty(str)){
                        continue;
                    }
                    GoodsTagData tagData = new GoodsTagData();
                    tagData.setTag(str);
                    tagData.setType(2);
                    tagList.add(tagData);
                }
            }
            List<String> saleTagList = goods.getSaleList();
            if(!CollectionUtils.isEmpty(saleTagList)){
                for(String str : saleTagList){
                    if(TextUtils.isEmpty(str)){
                        continue;
                    }
                    GoodsTagData tagData = new GoodsTagData();
                    tagData.setTag(str);
                    tagData.setType(3);
                    tagList.add(tagData);

                }
            }
            // Same tag rules as the list branch: type 1 uses theme colours, types 2 and 3 use
            // white on the theme background.
            if(!CollectionUtils.isEmpty(tagList)){
                TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, GoodsTagData bean) {
                        TextView textView = (TextView) LayoutInflater.from(context)
                                .inflate(R.layout.item_flowlayout_tag_goods, gridHolder.tagFlowLayout, false);
                        if(bean != null){
                            int type = bean.getType();
                            if(type == 1){
                                textView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                textView.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                            } else if(type == 2 || type == 3){
                                textView.setTextColor(context.getResources().getColor(R.color.white));
                                textView.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                            }
                            textView.setText(bean.getTag());
                        }
                        return textView;
                    }
                };
                gridHolder.tagFlowLayout.setVisibility(View.VISIBLE);
                gridHolder.tagFlowLayout.setAdapter(tagAdapter);
            } else {
                gridHolder.tagFlowLayout.setVisibility(View.GONE);
            }

            //型号名称
            gridHolder.goodsModelText.setText(goods.getGoodsModel());

            //规格
            if(!TextUtils.isEmpty(goods.getSpec())){
                gridHolder.specText.setVisibility(View.VISIBLE);
                gridHolder.specText.setText(goods.getSpec());
            } else {
                gridHolder.specText.setVisibility(View.GONE);
            }
            //活动图片
            if(!TextUtils.isEmpty(goods.getActiveImg())){
                ImageLoader.with(context).load(gridHolder.activeImage,goods.getActiveImg());
                gridHolder.activeImage.setVisibility(View.VISIBLE);
            } else {
                gridHolder.activeImage.setVisibility(View.GONE);
            }

            //活动描述
            if(!TextUtils.isEmpty(goods.getActiveDesc())){
                gridHolder.activeDescText.setText(goods.getActiveDesc());
                gridHolder.activeDescText.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(goods.getActiveDescBgColor())){
                    gridHolder.activeDescText.setActiveBackGroundColor(goods.getActiveDescBgColor());
                }
            } else {
                gridHolder.activeDescText.setVisibility(View.GONE);
            }

            gridHolder.priceText.setShopPrice(goods.getShopPrice());
            // Same price priority as the list branch: exclusive price, else VIP price, else
            // earnings amount, else the slot is hidden.
            if(TextUtils.isEmpty(goods.getExclusivePrice())){ //独家价格为空
                gridHolder.oldPriceText.setMarketPrice(goods.getMarketPrice());
                double vipPrice = goods.getVipPrice();
                if(vipPrice == 0){
                    if(goods.getMakeMoney() == 0){
                        gridHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        gridHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        gridHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(goods.getMakeMoney()));
                        gridHolder.vipPriceImage.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    gridHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    gridHolder.vipPriceText.setPrice( new DecimalFormat("0.##").format(vipPrice));
                    gridHolder.vipPriceImage.setImageResource(R.mipmap.icon_vip_price);
                }
                gridHolder.addCartImage.setVisibility(View.VISIBLE);
                gridHolder.oldPriceText.setVisibility(View.VISIBLE);
            } else {
                gridHolder.addCartImage.setVisibility(View.GONE);
                gridHolder.oldPriceText.setVisibility(View.GONE);
                gridHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                gridHolder.vipPriceText.setPrice(goods.getExclusivePrice());
                gridHolder.vipPriceImage.setImageResource(R.mipmap.icon_exclusive_price);
            }
            String url = goods.getImg();
            String lastUrl = (String) gridHolder.picImage.getTag();
            // Skips reloading when the recycled view already holds this URL.
            if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(url)) {
                gridHolder.picImage.setTag(url);
                ImageLoader.with(context).loadWithPlaceholder(gridHolder.picImage, url, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            // Rebound on every bind so that the tap adds the goods now shown.
            gridHolder.addCartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(goods);
                }
            });
            if(goods.getIsNewPeople() == 0){
                gridHolder.newPeopleImage.setVisibility(View.GONE);
            } else {
                gridHolder.newPeopleImage.setVisibility(View.VISIBLE);
            }
            gridHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id",goods.getId());
                    if(fragment == null){
                        ((BaseActivity)context).navigateTo(GoodsDetailActivity.class,bundle);
                    } else {
                        ((BaseFragment)fragment).openPage(GoodsDetailActivity.class,bundle);
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every holder comes from layoutManagerType, so list and grid holders
        // are never mixed at the same time.
        if(layoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_goods, parent, false);
            return new ListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_goods, parent, false);
            return new GridViewHolder(v);
        }
    }

    /**
     * Replaces the data with the given list, which the adapter keeps by reference. A null argument
     * leaves the adapter with a count of 0.
     */
    public void setGoods(List<GoodsData> goods){
        if(goodsList == null){
            goodsList = new ArrayList<>();
        }
        // The empty list made just above is overwritten here, so goodsList ends up as exactly the
        // argument.
        goodsList = goods;
        notifyDataChanged();
    }

    /**
     * Takes effect only for holders created afterwards.
     */
    public void setLayoutManagerType(LayoutManagerType layoutManagerType){
        this.layoutManagerType = layoutManagerType;
    }

    /**
     * Appends a page of goods to the list given by setGoods. A null page is treated as empty, so
     * nothing is added but the data is still marked as changed.
     */
    public void addGoods(List<GoodsData> goods){
        if(goods == null){
            goods = new ArrayList<>();
        }
        goodsList.addAll(goods);
        notifyDataChanged();
    }

    /**
     * Adds one unit of the goods to the cart. If the user is not logged in, it shows the login tip
     * and sends nothing; a null goods is ignored.
     */
    private void addToCart(GoodsData goods){
        if(!PreferenceStore.isLoggedIn()){
            CommonUtils.showLoginTip(context);
            return;
        }
        if(goods != null){
            // The loading dialog stays up until one of the callbacks below dismisses it; both
            // dismiss it first.
            LoadingDialogUtil.show(context,true);
            // The quantity is sent as the string "1", so each tap adds a single unit.
            cartRequest.addGoodToCart(goods.getId(), "1", new StringCallback() {
                @Override
                public void onSuccess(String string) {
                    LoadingDialogUtil.dismiss();
                    try {
                        BaseBean baseBean = JsonUtils2.fromJson(string, BaseBean.class);
                        // A zero error code means the item was added; any other code, with its
                        // message, goes to the shared error handler.
                        if (CommonUtils.isZero(baseBean.error)) {
                            CommonUtils.showToast(context, context.getString(R.string.add_cart_success));
                        } else {
                            CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                        }
                    } catch (JSONException e) {
                        // A response that doesn't parse, or any other exception while handling it,
                        // shows the same "not JSON" toast.
                        CommonUtils.showToast(context, context.getString(R.string.not_json));
                        e.printStackTrace();
                    } catch (Exception e) {
                        CommonUtils.showToast(context, context.getString(R.string.not_json));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg, Throwable allException) {
                    LoadingDialogUtil.dismiss();
                    // Transport failures are handed to the shared request-error handler with the
                    // thrown exception.
                    CommonUtils.handleRequestError(context,allException);
                }
            });
        }

    }

    /**
     * grid
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view; binding puts the tap-to-open-details listener on it.
         */
        private View rootView;
        public SimpleDraweeView picImage; //图片
        public SimpleDraweeView activeImage;//活动图片
        public TextView nameText; // 名称
        public TextView goodsModelText; //型号名称
        public PriceTextView priceText; //价格
        public PriceTextView oldPriceText; //原价
        public STagFlowLayout tagFlowLayout; //标签
        public TextView specText; //规格
        public ActiveDescTextView activeDescText; //活动描述
        public PriceTextView vipPriceText; //vip价格
        public View vipPriceLayout; //vip价格布局
        public ImageView vipPriceImage; //vip标签图片
        public ImageView addCartImage; // 加入购物车
        public ImageView newPeopleImage; // 新人专享

        /**
         * Looks every child view up once per holder, so binding never has to search the layout
         * again. The grid layout must contain all of these ids.
         */
        public GridViewHolder(View view) {
            super(view);
            rootView = view;
            picImage = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            nameText = (TextView) view.findViewById(R.id.tvName);
            priceText = (PriceTextView) view.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) view.findViewById(R.id.tvOldPrice);
            addCartImage = (ImageView) view.findViewById(R.id.ivAddCart);
            newPeopleImage = (ImageView) view.findViewById(R.id.ivNewPeople);
            tagFlowLayout = (STagFlowLayout) view.findViewById(R.id.flowLayout);

            vipPriceLayout = view.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) view.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) view.findViewById(R.id.ivActive);
            activeDescText = (ActiveDescTextView) view.findViewById(R.id.tvActiveDesc);
            specText = (TextView) view.findViewById(R.id.tvSpec);
            goodsModelText = (TextView) view.findViewById(R.id.tvGoodsModel);

            // The icon beside the extra price; binding switches it between the VIP, earnings and
            // exclusive-price images.
            vipPriceImage = (ImageView) view.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * list
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view; binding puts the tap-to-open-details listener on it.
         */
        private View rootView;
        public SimpleDraweeView picImage; //图片
        public SimpleDraweeView activeImage;//活动图片
        public TextView nameText; // 名称
        public TextView goodsModelText; //型号名称
        public PriceTextView priceText; //价格
        public PriceTextView oldPriceText; //原价
        public STagFlowLayout tagFlowLayout; //标签
        public TextView specText; //规格
        public ActiveDescTextView activeDescText; //活动描述
        public PriceTextView vipPriceText; //vip价格
        public View vipPriceLayout; //vip价格布局
        public ImageView vipPriceImage; //vip图片
        public ImageView addCartImage; // 加入购物车
        public ImageView newPeopleImage; // 新人专享


        /**
         * Uses the same view ids as GridViewHolder, so the list layout must contain every one of
         * them as well.
         */
        public ListViewHolder(View view) {
            super(view);
            rootView = view;
            picImage = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            nameText = (TextView) view.findViewById(R.id.tvName);
            priceText = (PriceTextView) view.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) view.findViewById(R.id.tvOldPrice);
            addCartImage = (ImageView) view.findViewById(R.id.ivAddCart);
            newPeopleImage = (ImageView) view.findViewById(R.id.ivNewPeople);
            tagFlowLayout = (STagFlowLayout) view.findViewById(R.id.flowLayout);

            vipPriceLayout = view.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) view.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) view.findViewById(R.id.ivActive);
            activeDescText = (ActiveDescTextView) view.findViewById(R.id.tvActiveDesc);
            specText = (TextView) view.findViewById(R.id.tvSpec);
            goodsModelText = (TextView) view.findViewById(R.id.tvGoodsModel);

            // The icon beside the extra price; binding switches it between the VIP, earnings and
            // exclusive-price images.
            vipPriceImage = (ImageView) view.findViewById(R.id.ivVIPPrice);
        }
    }
}
