/*
 * Renders the home page's mixed list of sections in a RecyclerView. Each entry is either a
 * SubjectData, whose numeric type picks a layout (banner, image subject, single goods row,
 * two-goods grid row, horizontal goods strip, flash-sale pager or note), or a GoodsTitleResult
 * shown as a row of titles. getItemViewType maps each entry to an ItemType ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by checking the
 * holder class and then the entry class. Goods taps open the detail screen, add-cart taps post to
 * CartApi after a login check, and title and note taps go to the ItemClickListener supplied by the
 * caller.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsTagData;
import com.zallefen.wst.bean.GoodsTitleBean;
import com.zallefen.wst.bean.GoodsTitleResult;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.SecKillBean;
import com.zallefen.wst.bean.SubjectData;
import com.zallefen.wst.bean.SubjectListNoteData;
import com.zallefen.wst.bean.SubjectNoteData;
import com.zallefen.wst.bean.UserData;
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
import com.zallefen.wst.view.ImageBannerView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.SubjectView;
import com.zallefen.wst.view.TagAdapter;
import com.zallefen.wst.view.WrapContentHeightViewPager;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Header rows and change notification come from HeaderFooterAdapter; this class supplies only the
 * item rows. The shared state is the items list, the listener and the most recently created child
 * adapters.
 */
public class HomePageChildListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources, image loading and dialogs. goToGoodsDetail casts it to
     * BaseActivity, so goods taps need a BaseActivity here.
     */
    private Context context;
    /**
     * Stays null until setItems runs. getItemCount treats null as zero rows, so nothing is bound
     * before the first setItems.
     */
    private List<Object> items;
    /**
     * One cart client is shared by every add-cart tap from every row.
     */
    private CartApi api = new CartApi();
    private ItemClickListener listener;
    /**
     * Replaced on every bind of a horizontal goods row, so it refers only to the adapter of the
     * last such row bound.
     */
    private GoodsAdapter2 goodsAdapter;
    /**
     * Replaced on every flash-sale bind that has data. stopAutoScroll can only reach the adapter
     * held here, which is the one from the latest bind.
     */
    private SecKillPagerAdapter secKillAdapter;

    public HomePageChildListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Call when the list leaves the screen so the flash-sale timers stop. It does nothing if no
     * flash-sale row has been bound yet.
     */
    public void stopAutoScroll() {
        if (secKillAdapter != null) {
            secKillAdapter.cancelTimers();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only item rows. Any header or footer rows are the base class's concern.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's class, and for SubjectData its numeric type, decide the layout. For example
        // a SubjectData with type 3 becomes GOODS_LIST, and types 6 or 8, or any value not listed,
        // become DEF.
        Object object = items.get(position);
        if (object instanceof SubjectData) {
            int type = ((SubjectData) object).getType();
            if (type == 1) {
                return ItemType.BANNER.ordinal();
            } else if (type == 2) {
                return ItemType.SUBJECT_IMAGE.ordinal();
            } else if (type == 3) {
                return ItemType.GOODS_LIST.ordinal();
            } else if (type == 4) {
                return ItemType.GOODS_GRID.ordinal();
            } else if (type == 5) {
                return ItemType.GOODS_HORIZONTAL.ordinal();
            } else if (type == 7) {
                return ItemType.SEC_KILL.ordinal();
            } else if (type == 9) {
                return ItemType.NOTE.ordinal();
            }
            return ItemType.DEF.ordinal();
        } else if (object instanceof GoodsTitleResult) {
            // GoodsTitleResult carries no type field, so it always maps to the title row.
            return ItemType.TITLE.ordinal();
        }
        // Any other class of object, for example a plain String, falls back to the empty default
        // row.
        return ItemType.DEF.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when the list uses a grid. A linear manager already
        // gives every row the full width.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions include the header rows, so shift back to the item index
                    int itemViewType = getItemViewType(position - getHeaderCount());
                    // Every ItemType currently takes the whole span count, so each section fills
                    // one grid row by itself. A new type that should share a row needs its own
                    // branch returning a smaller span.
                    if (itemViewType == ItemType.BANNER.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.SUBJECT_IMAGE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_LIST.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_GRID.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.TITLE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_HORIZONTAL.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.SEC_KILL.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.DEF.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (itemViewType == ItemType.NOTE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry ends binding here. The recycled holder then keeps whatever it showed
        // before.
        final Object o = items.get(position);
        if (o == null) {
            return;
        }
        if (holder instanceof SubjectImageViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                SubjectImageViewHolder vh = (SubjectImageViewHolder) holder;
                ArrayList<ImageData> images = data.getImg();
                // An empty image list returns before removeAllViews, so the holder keeps its
                // previous images rather than going blank.
                if (CollectionUtils.isEmpty(images)) return;
                vh.subjectView.removeAllViews();
                vh.subjectView.setData(images);
            }
        } else if (holder instanceof GoodsHorizontalViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                final GoodsHorizontalViewHolder vh = (GoodsHorizontalViewHolder) holder;
                // A new GoodsAdapter2 is created on every bind, not reused per holder. The
                // horizontal layout manager is already set in the holder's constructor.
                goodsAdapter = new GoodsAdapter2(context);
                vh.recyclerView.setAdapter(goodsAdapter);
                ArrayList<GoodsData> goodsList = data.getGoods();
                goodsAdapter.setGoods(goodsList);
            }
        } else if (holder instanceof SecKillViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                if (data == null) return;
                ArrayList<SecKillBean> list = data.getSecKillList();
                // A missing or empty flash-sale list returns without touching the pager, so a
                // recycled holder keeps its previous adapter and pages.
                if (CollectionUtils.isEmpty(list)) return;
                final SecKillViewHolder vh = (SecKillViewHolder) holder;
                // A new pager adapter is made on each bind and stored in the field, which replaces
                // the one stopAutoScroll would cancel.
                secKillAdapter = new SecKillPagerAdapter(context);
                vh.viewPager.setAdapter(secKillAdapter);
                secKillAdapter.setSecKills(list);
                // The adapter drives paging through this listener. next jumps to page 1 and
                // previous to page 0, so it only switches between the first two pages.
                secKillAdapter.setPageListener(new SecKillPagerAdapter.SecKillPageListener() {
                    @Override
                    public void next() {
                        // With one child or none there is no second page to move to, so the call
                        // is skipped.
                        if (vh.viewPager.getChildCount() > 1) {
                            vh.viewPager.setCurrentItem(1);
                        }
                    }

                    @Override
                    public void previous() {
                        if (vh.viewPager.getChildCount() > 1) {
                            vh.viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        } else if (holder instanceof BannerViewHolder) {
            if (o instanceof SubjectData) {
                ArrayList<ImageData> images = ((SubjectData) o).getImg();
                BannerViewHolder vh = (BannerViewHolder) holder;
                vh.banner.setBanners(images);
                // The scroll callback is set to an empty body, so scroll events from the banner
                // have no effect here.
                vh.banner.setOnItemScrollListener(new ImageBannerView.OnItemScrollListener() {
                    @Override
                    public void onItemScroll(boolean first) {

                    }
                });
            }
        } else if (holder instanceof GoodsListViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                final GoodsListViewHolder vh = (GoodsListViewHolder) holder;
                ArrayList<GoodsData> goodsList = data.getGoods();
                // Only the first goods of the list is shown in this row. An empty list or a null
                // first goods leaves the recycled row unchanged.
                if (CollectionUtils.isEmpty(goodsList)) return;
                final GoodsData goods = goodsList.get(0);
                if (goods == null) return;
                vh.name.setText(goods.getName());
                // Tags are collected in a fixed order: the warehouse name first (type 1), then
                // each non-empty activity text (type 2), then each non-empty sale text (type 3).
                // For example warehouse "A", activities ["x", ""] and no sale list give two tags,
                // A of type 1 and x of type 2.
                List<GoodsTagData> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(goods.getWarehouseName())) {
                    GoodsTagData tagData = new GoodsTagData();
                    tagData.setTag(goods.getWarehouseName());
                    tagData.setType(1);
                    tags.add(tagData);
                }
                List<String> activeList = goods.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String active : activeList) {
                        if (!TextUtils.isEmpty(active)) {
                            GoodsTagData tagData = new GoodsTagData();
                            tagData.setTag(active);
                            tagData.setType(2);
                            tags.add(tagData);
                        }
                    }
                }
                List<String> saleList = goods.getSaleList();
                if (!CollectionUtils.isEmpty(saleList)) {
                    for (String sale : saleList) {
                        if (!TextUtils.isEmpty(sale)) {
                            GoodsTagData tagData = new GoodsTagData();
                            tagData.setTag(sale);
                            tagData.setType(3);
                            tags.add(tagData);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(tags)) {
                    // Each tag view is inflated against the flow layout with attachToRoot false,
                    // so the flow layout itself places it.
                    TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tags) {
                        @Override
                        public View getView(FlowLayout parent, int position, GoodsTagData o) {
                            TextView tv = (TextView)
                                    LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods,
                                            vh.tagLayout, false);
                            if (o != null) {
                                int type = o.getType();
                                // Type 1 gets theme-colored text on the light tag background.
                                // Types 2 and 3 get white text on the solid theme background, and
                                // any other type keeps the layout's default look.
                                if (type == 1) {
                                    tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                } else if (type == 2 || type == 3) {
                                    tv.setTextColor(context.getResources().getColor(R.color.white));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                }
                                tv.setText(o.getTag());
                            }
                            return tv;
                        }
                    };
                    vh.tagLayout.setVisibility(View.VISIBLE);
                    vh.tagLayout.setAdapter(tagAdapter);
                } else {
                    // With no tags at all the flow layout is removed from the row instead of
                    // showing empty space.
                    vh.tagLayout.setVisibility(View.GONE);
                }
                vh.goodsModel.setText(goods.getGoodsModel());
                if (!TextUtils.isEmpty(goods.getSpec())) {
                    vh.spec.setVisibility(View.VISIBLE);
                    vh.spec.setText(goods.getSpec());
                } else {
                    vh.spec.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(goods.getActiveImg())) {
                    ImageLoader.with(context).load(vh.activeImage, goods.getActiveImg());
                    vh.activeImage.setVisibility(View.VISIBLE);
                } else {
                    vh.activeImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(goods.getActiveDesc())) {
                    vh.activeDesc.setText(goods.getActiveDesc());
                    vh.activeDesc.setVisibility(View.VISIBLE);
                    // The background color is applied only when one is given. Otherwise the view
                    // keeps the color it already had, which on a recycled row may come from
                    // earlier goods.
                    if (!TextUtils.isEmpty(goods.getActiveDescBgColor())) {
                        vh.activeDesc.setActiveBackGroundColor(goods.getActiveDescBgColor());
                    }
                } else {
                    vh.activeDesc.setVisibility(View.GONE);
                }
                vh.price.setShopPrice(goods.getShopPrice());
                vh.oldPrice.setMarketPrice(goods.getMarketPrice());
                // The extra price slot shows the VIP price when it is non-zero, otherwise the
                // earning amount when that is non-zero, and otherwise it is hidden. The icon next
                // to it tells which of the two is shown.
                double vipPrice = goods.getVipPrice();
                if (vipPrice == 0.0D) {
                    double makePrice = goods.getMakeMoney();
                    if (makePrice == 0.0D) {
                        vh.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        vh.vipPriceLayout.setVisibility(View.VISIBLE);
                        // The pattern "0.##" keeps at most two decimals and drops trailing zeros,
                        // so 12.0 shows as "12", 12.5 as "12.5" and 3.456 as "3.46".
                        DecimalFormat df = new DecimalFormat("0.##");
                        vh.vipPrice.setPrice(df.format(goods.getMakeMoney()));
                        vh.vipPriceIcon.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    vh.vipPriceLayout.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("0.##");
                    vh.vipPrice.setPrice(df.format(vipPrice));
                    vh.vipPriceIcon.setImageResource(R.mipmap.icon_vip_price);
                }
                final String img = goods.getImg();
                // The view's tag holds the URL last loaded into it. When a recycled row is bound
                // to the same image again, the load is skipped and the picture does not flicker
                // back to the placeholder.
                String tag = (String) vh.picture.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
                    vh.picture.setTag(img);
                    ImageLoader.with(context).load(vh.picture, img, R.mipmap.default_pic,
                            R.mipmap.default_pic);
                }
                // The listener captures this row's goods, so a recycled row is rebound with new
                // goods before its button can be tapped again.
                vh.addCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(goods);
                    }
                });
                // Only the value 0 hides the new-user badge. Any other value shows it.
                if (goods.getIsNewPeople() == 0) {
                    vh.newPeople.setVisibility(View.GONE);
                } else {
                    vh.newPeople.setVisibility(View.VISIBLE);
                }
                vh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToGoodsDetail(goods.getId());
                    }
                });
            }
        } else if (holder instanceof GoodsGridViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                final GoodsGridViewHolder vh = (GoodsGridViewHolder) holder;
                ArrayList<GoodsData> goodsList = data.getGoods();
                // An empty list hides both cells and stops, so the row keeps its height but shows
                // no goods.
                if (CollectionUtils.isEmpty(goodsList)) {
                    vh.goodsLayout1.setVisibility(View.GONE);
                    vh.goodsLayout2.setVisibility(View.GONE);
                    return;
                }
                // After the empty check this branch is always taken. The else that hides the first
                // cell cannot be reached by a non-empty list.
                if (goodsList.size() >= 1) {
                    final GoodsData goods = goodsList.get(0);
                    // A null first goods stops the whole bind, so the second cell also keeps
                    // whatever it showed before.
                    if (goods == null) return;
                    vh.name1.setText(goods.getName());
                    // The first cell repeats the list row's rules for tags, spec, activity,
                    // prices, picture caching and badge, but writes to the views ending in 1.
                    List<GoodsTagData> tags = new ArrayList<>();
                    if (!TextUtils.isEmpty(goods.getWarehouseName())) {
                        GoodsTagData tagData = new GoodsTagData();
                        tagData.setTag(goods.getWarehouseName());
                        tagData.setType(1);
                        tags.add(tagData);
                    }
                    List<String> activeList = goods.getActiveList();
                    if (!CollectionUtils.isEmpty(activeList)) {
                        for (String active : activeList) {
                            if (!TextUtils.isEmpty(active)) {
                                GoodsTagData tagData = new GoodsTagData();
                                tagData.setTag(active);
                                tagData.setType(2);
                                tags.add(tagData);
                            }
                        }
                    }
                    List<String> saleList = goods.getSaleList();
                    if (!CollectionUtils.isEmpty(saleList)) {
                        for (String sale : saleList) {
                            if (!TextUtils.isEmpty(sale)) {
                                GoodsTagData tagData = new GoodsTagData();
                                tagData.setTag(sale);
                                tagData.setType(3);
                                tags.add(tagData);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(tags)) {
                        TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tags) {
                            @Override
                            public View getView(FlowLayout parent, int position, GoodsTagData o) {
                                TextView tv = (TextView)
                                        LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods,
                                                vh.tagLayout1, false);
                                if (o != null) {
                                    int type = o.getType();
                                    if (type == 1) {
                                        tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                    } else if (type == 2 || type == 3) {
                                        tv.setTextColor(context.getResources().getColor(R.color.white));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                    }
                                    tv.setText(o.getTag());
                                }
                                return tv;
                            }
                        };
                        vh.tagLayout1.setVisibility(View.VISIBLE);
                        vh.tagLayout1.setAdapter(tagAdapter);
                    } else {
                        vh.tagLayout1.setVisibility(View.GONE);
                    }
                    vh.goodsModel1.setText(goods.getGoodsModel());
                    if (!TextUtils.isEmpty(goods.getSpec())) {
                        vh.spec1.setVisibility(View.VISIBLE);
                        vh.spec1.setText(goods.getSpec());
                    } else {
                        vh.spec1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(goods.getActiveImg())) {
                        ImageLoader.with(context).load(vh.activeImage1, goods.getActiveImg());
                        vh.activeImage1.setVisibility(View.VISIBLE);
                    } else {
                        vh.activeImage1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(goods.getActiveDesc())) {
                        vh.activeDesc1.setText(goods.getActiveDesc());
                        vh.activeDesc1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(goods.getActiveDescBgColor())) {
                            vh.activeDesc1.setActiveBackGroundColor(goods.getActiveDescBgColor());
                        }
                    } else {
                        vh.activeDesc1.setVisibility(View.GONE);
                    }
                    vh.price1.setShopPrice(goods.getShopPrice());
                    vh.oldPrice1.setMarketPrice(goods.getMarketPrice());
                    double vipPrice = goods.getVipPrice();
                    if (vipPrice == 0.0D) {
                        double makePrice = goods.getMakeMoney();
                        if (makePrice == 0.0D) {
                            vh.vipPriceLayout1.setVisibility(View.GONE);
                        } else {
                            vh.vipPriceLayout1.setVisibility(View.VISIBLE);
                            // Same "0.##" formatting as the list row, so 8.10 shows as "8.1".
                            DecimalFormat df = new DecimalFormat("0.##");
                            vh.vipPrice1.setPrice(df.format(goods.getMakeMoney()));
                            vh.vipPriceIcon1.setImageResource(R.mipmap.icon_make_money);
                        }
                    } else {
                        vh.vipPriceLayout1.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.##");
                        vh.vipPrice1.setPrice(df.format(vipPrice));
                        vh.vipPriceIcon1.setImageResource(R.mipmap.icon_vip_price);
                    }
                    final String img = goods.getImg();
                    String tag = (String) vh.picture1.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
                        vh.picture1.setTag(img);
                        ImageLoader.with(context).load(vh.picture1, img, R.mipmap.default_pic,
                                R.mipmap.default_pic);
                    }
                    vh.addCart1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToCart(goods);
                        }
                    });
                    if (goods.getIsNewPeople() == 0) {
                        vh.newPeople1.setVisibility(View.GONE);
                    } else {
                        vh.newPeople1.setVisibility(View.VISIBLE);
                    }
                    // The whole first cell opens this goods' detail page. The add-cart icon inside
                    // it has its own listener, which runs instead for taps on that icon.
                    vh.goodsLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGoodsDetail(goods.getId());
                        }
                    });
                    // Shown only after all fields are bound, so a cell that was hidden by an
                    // earlier empty bind comes back with current data.
                    vh.goodsLayout1.setVisibility(View.VISIBLE);
                } else {
                    vh.goodsLayout1.setVisibility(View.GONE);
                }
                if (goodsList.size() >= 2) {
                    final GoodsData goods = goodsList.get(1);
                    // A null second goods stops here, leaving the second cell's views as they were
                    // last bound.
                    if (goods == null) return;
                    vh.name2.setText(goods.getName());
                    // The second cell follows the same rules as the first, writing to the views
                    // ending in 2.
                    List<GoodsTagData> tags = new ArrayList<>();
                    if (!TextUtils.isEmpty(goods.getWarehouseName())) {
                        GoodsTagData tagData = new GoodsTagData();
                        tagData.setTag(goods.getWarehouseName());
                        tagData.setType(1);
                        tags.add(tagData);
                    }
                    List<String> activeList = goods.getActiveList();
                    if (!CollectionUtils.isEmpty(activeList)) {
                        for (String active : activeList) {
                            if (!TextUtils.isEmpty(active)) {
                                GoodsTagData tagData = new GoodsTagData();
                                tagData.setTag(active);
                                tagData.setType(2);
                                tags.add(tagData);
                            }
                        }
                    }
                    List<String> saleList = goods.getSaleList();
                    if (!CollectionUtils.isEmpty(saleList)) {
                        for (String sale : saleList) {
                            if (!TextUtils.isEmpty(sale)) {
                                GoodsTagData tagData = new GoodsTagData();
                                tagData.setTag(sale);
                                tagData.setType(3);
                                tags.add(tagData);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(tags)) {
                        TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tags) {
                            @Override
                            public View getView(FlowLayout parent, int position, GoodsTagData o) {
                                TextView tv = (TextView)
                                        LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods,
                                                vh.tagLayout2, false);
                                if (o != null) {
                                    int type = o.getType();
                                    if (type == 1) {
                                        tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                    } else if (type == 2 || type == 3) {
                                        tv.setTextColor(context.getResources().getColor(R.color.white));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                    }
                                    tv.setText(o.getTag());
                                }
                                return tv;
                            }
                        };
                        vh.tagLayout2.setVisibility(View.VISIBLE);
                        vh.tagLayout2.setAdapter(tagAdapter);
                    } else {
                        vh.tagLayout2.setVisibility(View.GONE);
                    }
                    vh.goodsModel2.setText(goods.getGoodsModel());
                    if (!TextUtils.isEmpty(goods.getSpec())) {
                        vh.spec2.setVisibility(View.VISIBLE);
                        vh.spec2.setText(goods.getSpec());
                    } else {
                        vh.spec2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(goods.getActiveImg())) {
                        ImageLoader.with(context).load(vh.activeImage2, goods.getActiveImg());
                        vh.activeImage2.setVisibility(View.VISIBLE);
                    } else {
                        vh.activeImage2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(goods.getActiveDesc())) {
                        vh.activeDesc2.setText(goods.getActiveDesc());
                        vh.activeDesc2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(goods.getActiveDescBgColor())) {
                            vh.activeDesc2.setActiveBackGroundColor(goods.getActiveDescBgColor());
                        }
                    } else {
                        vh.activeDesc2.setVisibility(View.GONE);
                    }
                    vh.price2.setShopPrice(goods.getShopPrice());
                    vh.oldPrice2.setMarketPrice(goods.getMarketPrice());
                    double vipPrice = goods.getVipPrice();
                    if (vipPrice == 0.0D) {
                        double makePrice = goods.getMakeMoney();
                        if (makePrice == 0.0D) {
                            vh.vipPriceLayout2.setVisibility(View.GONE);
                        } else {
                            vh.vipPriceLayout2.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.##");
                            vh.vipPrice2.setPrice(df.format(goods.getMakeMoney()));
                            vh.vipPriceIcon2.setImageResource(R.mipmap.icon_make_money);
                        }
                    } else {
                        vh.vipPriceLayout2.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.##");
                        vh.vipPrice2.setPrice(df.format(vipPrice));
                        vh.vipPriceIcon2.setImageResource(R.mipmap.icon_vip_price);
                    }
                    final String img = goods.getImg();
                    String tag = (String) vh.picture2.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
                        vh.picture2.setTag(img);
                        ImageLoader.with(context).load(vh.picture2, img, R.mipmap.default_pic,
                                R.mipmap.default_pic);
                    }
                    vh.addCart2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToCart(goods);
                        }
                    });
                    if (goods.getIsNewPeople() == 0) {
                        vh.newPeople2.setVisibility(View.GONE);
                    } else {
                        vh.newPeople2.setVisibility(View.VISIBLE);
                    }
                    vh.goodsLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToGoodsDetail(goods.getId());
                        }
                    });
                    vh.goodsLayout2.setVisibility(View.VISIBLE);
                } else {
                    // A single goods makes the second cell INVISIBLE rather than GONE, so it keeps
                    // its space in the layout.
                    vh.goodsLayout2.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof TitleViewHolder) {
            if (o instanceof GoodsTitleResult) {
                GoodsTitleResult data = (GoodsTitleResult) o;
                TitleViewHolder vh = (TitleViewHolder) holder;
                // Each title bean becomes one TextView in the row. The row is cleared first
                // because the holder may be recycled with a different set of titles.
                final ArrayList<GoodsTitleBean> titleList = data.getTag();
                vh.titleLayout.removeAllViews();
                for (final GoodsTitleBean bean : titleList) {
                    TextView tv = new TextView(context);
                    tv.setText(bean.getName());
                    // A value of 1 marks the selected title in the theme color. Any other value is
                    // drawn in the secondary text color.
                    if (bean.getIsCheck() == 1) {
                        tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.text_secondary_color));
                    }
                    tv.setGravity(Gravity.CENTER);
                    // The view is added before its layout params are read, because addView is what
                    // gives it LinearLayout params. Reading them earlier would return null.
                    vh.titleLayout.addView(tv);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    // Weight 1 on every title splits the row width equally among them. The params
                    // object is changed in place, so no setLayoutParams call follows.
                    layoutParams.weight = 1;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the title that is already selected does nothing. Only
                            // unselected titles are reported, and only when a listener has been
                            // set.
                            if (bean.getIsCheck() == 0 && listener != null) {
                                listener.onTitleClick(bean);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof NoteViewHolder) {
            if (o instanceof SubjectData) {
                SubjectData data = (SubjectData) o;
                NoteViewHolder vh = (NoteViewHolder) holder;
                SubjectListNoteData postsData = data.getPostsData();
                if (postsData != null) {
                    SubjectNoteData post = postsData.getPosts();
                    // With a post present, the image, text and click target are set from it.
                    // Without one they are cleared so a recycled row does not keep the previous
                    // post or its click.
                    if (post != null) {
                        ImageLoader.with(context).load(vh.postImage, post.getImgUrl());
                        vh.content.setText(post.getContent());
                        final String postId = post.getId();
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The post id is captured when the row is bound. Taps are ignored
                                // if it is empty or no listener is set.
                                if (listener != null && !TextUtils.isEmpty(postId)) {
                                    listener.onNoteClick(postId);
                                }
                            }
                        });
                    } else {
                        vh.postImage.setImageURI((Uri) null);
                        vh.content.setText(null);
                        vh.itemView.setOnClickListener(null);
                    }
                    UserData user = postsData.getUser();
                    // A missing user leaves the avatar and name unchanged, so a recycled row may
                    // still show an earlier author. A missing postsData skips every field of the
                    // row.
                    if (user != null) {
                        ImageLoader.with(context).load(vh.headImage, user.getImg());
                        vh.userName.setText(user.getName());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type has its own layout. Every view is inflated against the parent with
        // attachToRoot false, because RecyclerView attaches the item views itself.
        if (viewType == ItemType.BANNER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_banner,
                    parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == ItemType.GOODS_LIST.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_goods,
                    parent, false);
            return new GoodsListViewHolder(view);
        } else if (viewType == ItemType.GOODS_GRID.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_goods2,
                    parent, false);
            return new GoodsGridViewHolder(view);
        } else if (viewType == ItemType.SUBJECT_IMAGE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_view,
                    parent, false);
            return new SubjectImageViewHolder(view);
        } else if (viewType == ItemType.GOODS_HORIZONTAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_goods,
                    parent, false);
            return new GoodsHorizontalViewHolder(view);
        } else if (viewType == ItemType.TITLE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_title,
                    parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == ItemType.SEC_KILL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_sec_kill,
                    parent, false);
            return new SecKillViewHolder(view);
        } else if (viewType == ItemType.NOTE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_note,
                    parent, false);
            return new NoteViewHolder(view);
        }
        // Any unknown view type gets the default layout with a holder that binds nothing.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def,
                parent, false);
        return new DefViewHolder(view);
    }

    /**
     * The given list is kept by reference, not copied, so later changes by the caller show up at
     * the next notify. Null becomes an empty list, so the adapter then shows no rows rather than
     * failing.
     */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
        // The base class's notify is used so any header and footer rows are handled along with the
        // items.
        notifyDataChanged();
    }

    /**
     * The goods id goes to the detail screen under the "extra_goods_id" key. The context must be a
     * BaseActivity or the cast fails.
     */
    private void goToGoodsDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_goods_id", id);
        BaseActivity activity = (BaseActivity) context;
        activity.navigateTo(GoodsDetailActivity.class, bundle);
    }

    /**
     * Adds one unit of the given goods to the cart. The user must be logged in first, and the
     * loading dialog is dismissed on both success and failure.
     */
    private void addToCart(final GoodsData goods) {
        // Without a login only the login tip is shown and no request is sent.
        if (!PreferenceStore.isLoggedIn()) {
            CommonUtils.showLoginTip(context);
            return;
        }
        // A null goods is ignored silently, with no dialog and no request.
        if (goods != null) {
            LoadingDialogUtil.showLoading(context, true);
            // The quantity is always the string "1". A tap never adds more than one unit.
            api.addGoodToCart(goods.getId(), "1", new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtil.dismissLoading();
                    BaseBean bean;
                    try {
                        bean = JsonUtils2.fromJson(result, BaseBean.class);
                        // The server reports success with an error field of zero. Any other code
                        // goes to the shared error handler together with its message.
                        if (CommonUtils.isZero(bean.error)) {
                            CommonUtils.showToast(context, context.getString(R.string.add_cart_success));
                        } else {
                            CommonUtils.handleErrorCode(context, bean.error, bean.err_msg);
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(context, context.getString(R.string.not_json));
                        e.printStackTrace();
                    } catch (Exception e) {
                        CommonUtils.showToast(context, context.getString(R.string.not_json));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String failMessage, Throwable throwable) {
                    LoadingDialogUtil.dismissLoading();
                    // Network or request failures are handed to the shared handler with the
                    // throwable. The result string is never read on this path.
                    CommonUtils.handleRequestError(context, throwable);
                }
            });
        }
    }

    /**
     * The listener may be set or replaced at any time. Click handlers read the field when tapped,
     * so a null listener just makes title and note taps do nothing.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps that the adapter does not handle itself: a title that is not yet selected, and
     * a note whose post id is not empty.
     */
    public interface ItemClickListener {
        void onTitleClick(GoodsTitleBean bean);

        void onNoteClick(String postId);
    }

    /**
     * Holds the post image, author avatar, author name and post text of one note row.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView postImage;
        public SimpleDraweeView headImage;
        public TextView userName;
        public TextView content;

        public NoteViewHolder(View itemView) {
            super(itemView);
            postImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPostImg);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            userName = (TextView) itemView.findViewById(R.id.tvName);
            content = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * The view with id layout must be a LinearLayout, because the title binding casts both it and
     * its children's params to that type.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Used for unknown view types. It binds nothing, so those rows show only the default layout.
     */
    public class DefViewHolder extends RecyclerView.ViewHolder {
        public DefViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Ordinals are used as view type ints in getItemViewType, onCreateViewHolder and the span
     * lookup. Reordering the values changes those ints, but all three stay consistent because each
     * calls ordinal().
     */
    public enum ItemType {
        BANNER, SUBJECT_IMAGE, GOODS_LIST, GOODS_GRID, GOODS_HORIZONTAL, DEF, TITLE, SEC_KILL, NOTE
    }

    /**
     * Holds two goods cells side by side. Fields ending in 1 belong to the first cell and fields
     * ending in 2 to the second, each with its own container that is clicked and hidden.
     */
    public class GoodsGridViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picture1;
        public TextView name1;
        public PriceTextView price1;
        public PriceTextView oldPrice1;
        public ImageView addCart1;
        public ImageView newPeople1;
        public STagFlowLayout tagLayout1;
        public PriceTextView vipPrice1;
        public View vipPriceLayout1;
        public SimpleDraweeView activeImage1;
        public ActiveDescTextView activeDesc1;
        public TextView spec1;
        public TextView goodsModel1;
        public ImageView vipPriceIcon1;
        public View goodsLayout1;

        public SimpleDraweeView picture2;
        public TextView name2;
        public PriceTextView price2;
        public PriceTextView oldPrice2;
        public ImageView addCart2;
        public ImageView newPeople2;
        public STagFlowLayout tagLayout2;
        public PriceTextView vipPrice2;
        public View vipPriceLayout2;
        public SimpleDraweeView activeImage2;
        public ActiveDescTextView activeDesc2;
        public TextView spec2;
        public TextView goodsModel2;
        public ImageView vipPriceIcon2;
        public View goodsLayout2;

        public GoodsGridViewHolder(View itemView) {
            super(itemView);
            goodsLayout1 = itemView.findViewById(R.id.layoutGoods1);
            picture1 = (SimpleDraweeView) itemView.findViewById(R.id.ivPic1);
            name1 = (TextView) itemView.findViewById(R.id.tvName1);
            price1 = (PriceTextView) itemView.findViewById(R.id.tvPrice1);
            oldPrice1 = (PriceTextView) itemView.findViewById(R.id.tvOldPrice1);
            addCart1 = (ImageView) itemView.findViewById(R.id.ivAddCart1);
            newPeople1 = (ImageView) itemView.findViewById(R.id.ivNewPeople1);
            tagLayout1 = (STagFlowLayout) itemView.findViewById(R.id.flowLayout1);
            vipPrice1 = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice1);
            vipPriceLayout1 = itemView.findViewById(R.id.layoutVIPPrice1);
            activeImage1 = (SimpleDraweeView) itemView.findViewById(R.id.ivActive1);
            activeDesc1 = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc1);
            spec1 = (TextView) itemView.findViewById(R.id.tvSpec1);
            goodsModel1 = (TextView) itemView.findViewById(R.id.tvGoodsModel1);
            vipPriceIcon1 = (ImageView) itemView.findViewById(R.id.ivVIPPrice1);

            goodsLayout2 = itemView.findViewById(R.id.layoutGoods2);
            picture2 = (SimpleDraweeView) itemView.findViewById(R.id.ivPic2);
            name2 = (TextView) itemView.findViewById(R.id.tvName2);
            price2 = (PriceTextView) itemView.findViewById(R.id.tvPrice2);
            oldPrice2 = (PriceTextView) itemView.findViewById(R.id.tvOldPrice2);
            addCart2 = (ImageView) itemView.findViewById(R.id.ivAddCart2);
            newPeople2 = (ImageView) itemView.findViewById(R.id.ivNewPeople2);
            tagLayout2 = (STagFlowLayout) itemView.findViewById(R.id.flowLayout2);
            vipPrice2 = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice2);
            vipPriceLayout2 = itemView.findViewById(R.id.layoutVIPPrice2);
            activeImage2 = (SimpleDraweeView) itemView.findViewById(R.id.ivActive2);
            activeDesc2 = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc2);
            spec2 = (TextView) itemView.findViewById(R.id.tvSpec2);
            goodsModel2 = (TextView) itemView.findViewById(R.id.tvGoodsModel2);
            vipPriceIcon2 = (ImageView) itemView.findViewById(R.id.ivVIPPrice2);
        }
    }

    /**
     * Holds one goods row. root is the whole item view, so a tap anywhere outside the add-cart
     * icon opens the goods detail.
     */
    public class GoodsListViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picture;
        public TextView name;
        public PriceTextView price;
        public PriceTextView oldPrice;
        public ImageView addCart;
        public ImageView newPeople;
        public STagFlowLayout tagLayout;
        public PriceTextView vipPrice;
        public View vipPriceLayout;
        public SimpleDraweeView activeImage;
        public ActiveDescTextView activeDesc;
        public TextView spec;
        public TextView goodsModel;
        public ImageView vipPriceIcon;
        private View root;

        public GoodsListViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            addCart = (ImageView) itemView.findViewById(R.id.ivAddCart);
            newPeople = (ImageView) itemView.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPrice = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) itemView.findViewById(R.id.ivActive);
            activeDesc = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            vipPriceIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageBannerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ImageBannerView) itemView.findViewById(R.id.bannerView);
        }
    }

    /**
     * The horizontal layout manager is set once when the holder is created, so each bind only
     * needs to swap in a new goods adapter.
     */
    public class GoodsHorizontalViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public GoodsHorizontalViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Uses the adapter's context, which the inner class can reach, not the item view's
            // context.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public class SubjectImageViewHolder extends RecyclerView.ViewHolder {
        public SubjectView subjectView;

        public SubjectImageViewHolder(View itemView) {
            super(itemView);
            subjectView = (SubjectView) itemView.findViewById(R.id.subjectView);
        }
    }

    /**
     * The pager's adapter and page listener are set at each bind, not here.
     */
    public class SecKillViewHolder extends RecyclerView.ViewHolder {
        private WrapContentHeightViewPager viewPager;

        public SecKillViewHolder(View itemView) {
            super(itemView);
            viewPager = (WrapContentHeightViewPager) itemView.findViewById(R.id.viewPager);
        }
    }
}
