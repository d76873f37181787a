/*
 * Binds a mixed list of page entries to a RecyclerView. The entries are SubjectData sections,
 * single GoodsData products and GoodsTitleResult title bars. getItemViewType maps each entry to an
 * ItemType ordinal, onCreateViewHolder inflates the layout and holder for that ordinal, and
 * onBindViewHolder fills the holder by testing its class. Under a GridLayoutManager, every type
 * except GOODS spans a full row. setLayoutManagerType decides whether GOODS rows get the list or
 * the grid card, so it should be called before those holders are created. Taps go to
 * openGoodsDetail, addGoodsToCart or the OnSubjectClickListener set by setOnItemClickListener.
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
import com.zallefen.wst.bean.TagData;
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
import com.zallefen.wst.view.XTabLayout;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends HeaderFooterAdapter, which supplies getHeaderCount and notifyDataChanged. Positions in
 * items are read directly, so a lookup that starts from a full-grid position must subtract the
 * header count first, as the span lookup does.
 */
public class SubjectAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * GOODS 类型的商品项使用的布局方式
     */
    public enum LayoutManagerType {GRID_LAYOUT_MANAGER, LINEAR_LAYOUT_MANAGER}

    /**
     * View types are the ordinals of these constants. getItemViewType, the span lookup and
     * onCreateViewHolder all compare against ordinal(), so reordering the constants changes the
     * ints but keeps all three in step.
     */
    public enum ItemType {
        BANNER, SUBJECT_IMAGE, GOODS_LIST, GOODS_GRID, GOODS_HORIZONTAL, TITLE, SEC_KILL, TAG, GOODS, NOTE, DEF
    }

    /**
     * Holds the caller's list as-is, with SubjectData, GoodsData and GoodsTitleResult mixed
     * together. It stays null until setItems runs, and getItemCount reports 0 while it is null, so
     * getItemViewType and onBindViewHolder are not asked for any position before then.
     */
    private List<Object> items;             // 列表数据项
    /**
     * Left null unless setLayoutManagerType is called. In that case GOODS rows fall through to the
     * grid holder, because null never equals LINEAR_LAYOUT_MANAGER.
     */
    private LayoutManagerType layoutManagerType;

    /**
     * Used to inflate tag views, load images and read resources. openGoodsDetail casts it to
     * BaseActivity, so navigation to the detail page needs a BaseActivity here.
     */
    private Context context;
    /**
     * Replaced with a fresh SecKillPagerAdapter each time a SEC_KILL row is bound. After several
     * binds it refers only to the adapter built most recently.
     */
    private SecKillPagerAdapter secKillAdapter;
    /**
     * Rebuilt on every bind of a GOODS_HORIZONTAL row and attached to that row's inner
     * RecyclerView. With more than one such row, the field keeps only the last one bound.
     */
    private GoodsAdapter2 goodsAdapter;     // 横向的商品列表
    /**
     * May be null. Every call site in onBindViewHolder checks it before calling, so taps on
     * titles, tags and posts do nothing until setOnItemClickListener supplies one.
     */
    private OnSubjectClickListener listener;
    /**
     * One CartApi instance serves every add-to-cart tap from every row.
     */
    private CartApi cartRequest = new CartApi();
    /**
     * Overwritten for each tab created in a TAG row. Once binding ends, it points at the holder of
     * the last non-null tag bound.
     */
    private TabItemHolder tagHolder;

    /**
     * Callbacks for the rows this adapter does not handle itself. onTitleClick passes the tapped
     * GoodsTitleBean, onTagClick passes the tag and its index in the tag list, and onPostClick
     * passes a non-empty post id.
     */
    public interface OnSubjectClickListener {
        void onTitleClick(GoodsTitleBean bean);
        void onTagClick(TagData data, int index);
        void onPostClick(String postId);
    }

    public interface OnEventListener {}

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Chooses a view type from the runtime class of the entry, and for SubjectData also from its
     * numeric type code. The resulting ordinal must match the branches in onCreateViewHolder, or a
     * row gets the wrong holder and binds nothing.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof SubjectData) {
            // Type codes map 1 banner, 2 subject image, 3 single goods list, 4 two-goods grid, 5
            // horizontal goods strip, 7 sec-kill pager, 8 tag tabs and 9 note. Code 6, and any
            // code not listed, lands on DEF.
            int type = ((SubjectData) item).getType();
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
            } else if (type == 8) {
                return ItemType.TAG.ordinal();
            } else if (type == 9) {
                return ItemType.NOTE.ordinal();
            } else {
                // For example, a SubjectData with type 6 or 42 returns DEF.ordinal() and is shown
                // with the empty item_subject_def layout.
                return ItemType.DEF.ordinal();
            }
        } else if (item instanceof GoodsData) {
            return ItemType.GOODS.ordinal();
        } else if(item instanceof GoodsTitleResult) {
            return ItemType.TITLE.ordinal();
        } else {
            return ItemType.DEF.ordinal();
        }
    }

    /**
     * GridLayoutManager占满一行的控制
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Span sizes are only adjusted for a GridLayoutManager. With a LinearLayoutManager every
        // row already takes the full width, so no lookup is installed.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The grid passes a position that counts header rows, so getHeaderCount() is
                    // subtracted to reach the matching index in items. This lookup does not check
                    // whether the position falls on a header or footer row.
                    int itemViewType = getItemViewType(position - getHeaderCount());
                    // Every section type returns the full span count, so banners, titles, tabs and
                    // the other sections each take a whole row.
                    if (itemViewType == ItemType.BANNER.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.SUBJECT_IMAGE.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_LIST.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_GRID.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.TITLE.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.GOODS_HORIZONTAL.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.SEC_KILL.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.TAG.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.NOTE.ordinal()) {
                        return gridManager.getSpanCount();
                    } else if (itemViewType == ItemType.DEF.ordinal()) {
                        return gridManager.getSpanCount();
                    } else {
                        // Only GOODS reaches this branch, because every other ItemType constant is
                        // listed above. With a span count of 2, a GOODS item takes 1 span, so two
                        // products sit side by side.
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null entry returns at once and leaves the recycled holder showing whatever it
        // displayed before.
        Object item = items.get(position);
        if (item == null) {
            return;
        }

        // Each holder class is tested in turn. Each branch also checks the entry's class, so a
        // mismatched entry leaves the holder untouched instead of throwing a ClassCastException.
        if (holder instanceof SubjectImageViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData subjectData = (SubjectData) item;
                SubjectImageViewHolder subject = (SubjectImageViewHolder) holder;
                ArrayList<ImageData> imgUrls = subjectData.getImg();
                // With no images the method returns before removeAllViews. A recycled holder
                // therefore keeps the previous row's images.
                if (CollectionUtils.isEmpty(imgUrls)) {
                    return;
                }
                // Old child views are removed before setData so that images from an earlier bind
                // are not left stacked with the new ones.
                subject.subjectView.removeAllViews();
                subject.subjectView.setData(imgUrls);
            }
        } else if (holder instanceof HorizontalGoodsViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData subjectData = (SubjectData) item;
                HorizontalGoodsViewHolder recycler = (HorizontalGoodsViewHolder) holder;
                // A new GoodsAdapter2 is created and set on every bind, instead of reusing the one
                // already attached to the recycled inner list.
                goodsAdapter = new GoodsAdapter2(context);
                recycler.recyclerView.setAdapter(goodsAdapter);
                goodsAdapter.setGoods(subjectData.getGoods());
            }
        } else if (holder instanceof BannerViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData banner = (SubjectData) item;
                ArrayList<ImageData> imgUrls = banner.getImg();
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                bannerHolder.bannerView.setBanners(imgUrls);
                // The scroll callback is registered with an empty body, so banner scroll events
                // are received but change nothing here.
                bannerHolder.bannerView.setOnItemScrollListener(new ImageBannerView.OnItemScrollListener() {
                    @Override
                    public void onItemScroll(boolean b) {
                    }
                });
            }
        } else if (holder instanceof GoodsListViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData subjectData = (SubjectData) item;
                final GoodsListViewHolder goodsHolder = (GoodsListViewHolder) holder;
                // Only the first entry of the section's goods is shown in this single-item list
                // layout. An empty list, or a null first entry, returns before any view is
                // updated.
                ArrayList<GoodsData> goods = subjectData.getGoods();
                if (CollectionUtils.isEmpty(goods)) {
                    return;
                }
                final GoodsData data = goods.get(0);
                if (data == null) {
                    return;
                }
                goodsHolder.nameText.setText(data.getName());
                // 设置FlowLayout
                List<GoodsTagData> tagDatas = new ArrayList<>();
                // Tags are collected in a fixed order: warehouse name (type 1), then each active
                // label (type 2), then each sale label (type 3), skipping empty strings. For
                // example, warehouse "W", activeList ["", "A"] and a null saleList give [W type 1,
                // A type 2].
                if (!TextUtils.isEmpty(data.getWarehouseName())) {
                    GoodsTagData tag = new GoodsTagData();
                    tag.setTag(data.getWarehouseName());
                    tag.setType(1);
                    tagDatas.add(tag);
                }
                List<String> activeList = data.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String active : activeList) {
                        if (!TextUtils.isEmpty(active)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(active);
                            tag.setType(2);
                            tagDatas.add(tag);
                        }
                    }
                }
                List<String> saleList = data.getSaleList();
                if (!CollectionUtils.isEmpty(saleList)) {
                    for (String sale : saleList) {
                        if (!TextUtils.isEmpty(sale)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(sale);
                            tag.setType(3);
                            tagDatas.add(tag);
                        }
                    }
                }
                // The flow layout is shown only when at least one tag was collected. Otherwise it
                // is set to GONE, so a recycled holder does not keep the previous product's tags.
                if (!CollectionUtils.isEmpty(tagDatas)) {
                    // 设置适配器
                    TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                        @Override
                        public View getView(FlowLayout parent, int position, GoodsTagData goodsTagData) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.item_flowlayout_tag_goods,
                                    goodsHolder.tagLayout, false);
                            if (goodsTagData != null) {
                                int type = goodsTagData.getType();
                                // Type 1 uses the theme text colour on the lighter background.
                                // Types 2 and 3 share white text on the solid theme background.
                                // Any other type keeps the layout's own defaults.
                                if (type == 1) {
                                    // 仓库职位
                                    tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                } else if (type == 2 || type == 3) {
                                    // 商品活动 商品促销
                                    tv.setTextColor(context.getResources().getColor(R.color.white));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                }
                                tv.setText(goodsTagData.getTag());
                            }
                            return tv;
                        }
                    };
                    goodsHolder.tagLayout.setVisibility(View.VISIBLE);
                    goodsHolder.tagLayout.setAdapter(tagAdapter);
                } else {
                    goodsHolder.tagLayout.setVisibility(View.GONE);
                }
                // The model text is set unconditionally. The spec line is hidden when empty, so a
                // recycled card never shows a stale spec.
                goodsHolder.modelText.setText(data.getGoodsModel());
                if (!TextUtils.isEmpty(data.getSpec())) {
                    goodsHolder.specText.setVisibility(View.VISIBLE);
                    goodsHolder.specText.setText(data.getSpec());
                } else {
                    goodsHolder.specText.setVisibility(View.GONE);
                }
                // The activity badge image is loaded and shown only for a non-empty URL, and is
                // otherwise hidden.
                if (!TextUtils.isEmpty(data.getActiveImg())) {
                    String imgUrl = data.getActiveImg();
                    ImageLoader.with(context).load(goodsHolder.activeImage, imgUrl);
                    goodsHolder.activeImage.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.activeImage.setVisibility(View.GONE);
                }

                // The activity description is shown only when non-empty. Its background colour
                // string is applied only when that string is also non-empty.
                if (!TextUtils.isEmpty(data.getActiveDesc())) {
                    goodsHolder.activeDescText.setText(data.getActiveDesc());
                    goodsHolder.activeDescText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                        goodsHolder.activeDescText.setActiveBackGroundColor(data.getActiveDescBgColor());
                    }
                } else {
                    goodsHolder.activeDescText.setVisibility(View.GONE);
                }

                // The shop price and the market price go to separate PriceTextView setters, which
                // do their own formatting.
                goodsHolder.priceText.setShopPrice(data.getShopPrice());
                goodsHolder.oldPriceText.setMarketPrice(data.getMarketPrice());

                // A non-zero VIP price takes precedence and shows the VIP icon. When it is zero, a
                // non-zero make-money amount is shown with its own icon instead. When both are
                // zero, the whole price row is hidden.
                double vipPrice = data.getVipPrice();
                if (vipPrice == 0) {
                    double makeMoney = data.getMakeMoney();
                    if (makeMoney == 0) {
                        goodsHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        // DecimalFormat "0.##" keeps at most two decimals and drops trailing
                        // zeros. 12.50 becomes "12.5", 10.0 becomes "10", and 3.456 rounds to
                        // "3.46".
                        goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                        goodsHolder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                    goodsHolder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
                }

                // The image URL is cached in the view's tag, and a load is started only when the
                // tag is empty or differs from it. Rebinding the same product therefore does not
                // restart the download. A null URL is stored as a null tag, so the next bind loads
                // again.
                String iUrl = data.getImg();
                String tag = (String) goodsHolder.goodsImage.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(iUrl)) {
                    goodsHolder.goodsImage.setTag(iUrl);
                    ImageLoader.with(context).load(goodsHolder.goodsImage, iUrl,
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }

                // The listener captures this bind's final data. Each rebind replaces it, so a tap
                // adds the product currently shown.
                goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addGoodsToCart(data);
                    }
                });

                // Any non-zero isNewPeople value shows the badge, and zero hides it.
                if (data.getIsNewPeople() == 0) {
                    goodsHolder.newPeopleBadge.setVisibility(View.GONE);
                } else {
                    goodsHolder.newPeopleBadge.setVisibility(View.VISIBLE);
                }

                // Tapping anywhere on the card opens the detail page for this product's id.
                goodsHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail(data.getId());
                    }
                });
            }
        } else if (holder instanceof GoodsGridViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData subjectData = (SubjectData) item;
                final GoodsGridViewHolder goodsHolder = (GoodsGridViewHolder) holder;
                ArrayList<GoodsData> goods = subjectData.getGoods();
                // An empty goods list hides both halves of the pair and returns.
                if (CollectionUtils.isEmpty(goods)) {
                    goodsHolder.goodsLayout1.setVisibility(View.GONE);
                    goodsHolder.goodsLayout2.setVisibility(View.GONE);
                    return;
                }
                if (goods.size() >= 1) {
                    // 第一个商品
                    final GoodsData data = goods.get(0);
                    // A null first product returns straight away. The second slot is not touched
                    // in that case and keeps whatever it showed before.
                    if (data == null) {
                        return;
                    }
                    goodsHolder.nameText1.setText(data.getName());
                    // 设置FlowLayout
                    List<GoodsTagData> tagDatas = new ArrayList<>();
                    if (!TextUtils.isEmpty(data.getWarehouseName())) {
                        GoodsTagData tag = new GoodsTagData();
                        tag.setTag(data.getWarehouseName());
                        tag.setType(1);
                        tagDatas.add(tag);
                    }
                    List<String> activeList = data.getActiveList();
                    if (!CollectionUtils.isEmpty(activeList)) {
                        for (String active : activeList) {
                            if (!TextUtils.isEmpty(active)) {
                                GoodsTagData tag = new GoodsTagData();
                                tag.setTag(active);
                                tag.setType(2);
                                tagDatas.add(tag);
                            }
                        }
                    }
                    List<String> saleList = data.getSaleList();
                    if (!CollectionUtils.isEmpty(saleList)) {
                        for (String sale : saleList) {
                            if (!TextUtils.isEmpty(sale)) {
                                GoodsTagData tag = new GoodsTagData();
                                tag.setTag(sale);
                                tag.setType(3);
                                tagDatas.add(tag);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(tagDatas)) {
                        // 设置适配器
                        TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                            @Override
                            public View getView(FlowLayout parent, int position, GoodsTagData goodsTagData) {
                                LayoutInflater inflater = LayoutInflater.from(context);
                                TextView tv = (TextView) inflater.inflate(
                                        R.layout.item_flowlayout_tag_goods,
                                        goodsHolder.tagLayout1, false);
                                if (goodsTagData != null) {
                                    int type = goodsTagData.getType();
                                    if (type == 1) {
                                        // 仓库职位
                                        tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                    } else if (type == 2 || type == 3) {
                                        // 商品活动 商品促销
                                        tv.setTextColor(context.getResources().getColor(R.color.white));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                    }
                                    tv.setText(goodsTagData.getTag());
                                }
                                return tv;
                            }
                        };
                        goodsHolder.tagLayout1.setVisibility(View.VISIBLE);
                        goodsHolder.tagLayout1.setAdapter(tagAdapter);
                    } else {
                        goodsHolder.tagLayout1.setVisibility(View.GONE);
                    }
                    goodsHolder.modelText1.setText(data.getGoodsModel());
                    if (!TextUtils.isEmpty(data.getSpec())) {
                        goodsHolder.specText1.setVisibility(View.VISIBLE);
                        goodsHolder.specText1.setText(data.getSpec());
                    } else {
                        goodsHolder.specText1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.getActiveImg())) {
                        String imgUrl = data.getActiveImg();
                        ImageLoader.with(context).load(goodsHolder.activeImage1, imgUrl);
                        goodsHolder.activeImage1.setVisibility(View.VISIBLE);
                    } else {
                        goodsHolder.activeImage1.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(data.getActiveDesc())) {
                        goodsHolder.activeDescText1.setText(data.getActiveDesc());
                        goodsHolder.activeDescText1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                            goodsHolder.activeDescText1.setActiveBackGroundColor(data.getActiveDescBgColor());
                        }
                    } else {
                        goodsHolder.activeDescText1.setVisibility(View.GONE);
                    }

                    goodsHolder.priceText1.setShopPrice(data.getShopPrice());
                    goodsHolder.oldPriceText1.setMarketPrice(data.getMarketPrice());

                    double vipPrice = data.getVipPrice();
                    if (vipPrice == 0) {
                        double makeMoney = data.getMakeMoney();
                        if (makeMoney == 0) {
                            goodsHolder.vipPriceLayout1.setVisibility(View.GONE);
                        } else {
                            goodsHolder.vipPriceLayout1.setVisibility(View.VISIBLE);
                            goodsHolder.vipPriceText1.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                            goodsHolder.vipIcon1.setImageResource(R.mipmap.icon_make_money);
                        }
                    } else {
                        goodsHolder.vipPriceLayout1.setVisibility(View.VISIBLE);
                        goodsHolder.vipPriceText1.setPrice(new DecimalFormat("0.##").format(vipPrice));
                        goodsHolder.vipIcon1.setImageResource(R.mipmap.icon_vip_price);
                    }

                    String iUrl = data.getImg();
                    String tag = (String) goodsHolder.goodsImage1.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(iUrl)) {
                        goodsHolder.goodsImage1.setTag(iUrl);
                        ImageLoader.with(context).load(goodsHolder.goodsImage1, iUrl,
                                R.mipmap.default_pic, R.mipmap.default_pic);
                    }

                    goodsHolder.addCartButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addGoodsToCart(data);
                        }
                    });

                    if (data.getIsNewPeople() == 0) {
                        goodsHolder.newPeopleBadge1.setVisibility(View.GONE);
                    } else {
                        goodsHolder.newPeopleBadge1.setVisibility(View.VISIBLE);
                    }

                    goodsHolder.goodsLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGoodsDetail(data.getId());
                        }
                    });

                    // The first slot is made visible only after all of its fields are filled.
                    goodsHolder.goodsLayout1.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.goodsLayout1.setVisibility(View.GONE);
                }

                // The second slot is filled only when the list holds at least two products.
                // Otherwise it is set INVISIBLE, which, unlike GONE, keeps the space it takes in
                // the layout.
                if (goods.size() >= 2) {
                    // 第二个商品
                    final GoodsData data = goods.get(1);
                    // A null second product makes its slot INVISIBLE and returns, after the first
                    // slot has already been bound.
                    if (data == null) {
                        goodsHolder.goodsLayout2.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // The second slot repeats the same binding steps against the views with suffix
                    // 2.
                    goodsHolder.nameText2.setText(data.getName());
                    // 设置FlowLayout
                    List<GoodsTagData> tagDatas = new ArrayList<>();
                    if (!TextUtils.isEmpty(data.getWarehouseName())) {
                        GoodsTagData tag = new GoodsTagData();
                        tag.setTag(data.getWarehouseName());
                        tag.setType(1);
                        tagDatas.add(tag);
                    }
                    List<String> activeList = data.getActiveList();
                    if (!CollectionUtils.isEmpty(activeList)) {
                        for (String active : activeList) {
                            if (!TextUtils.isEmpty(active)) {
                                GoodsTagData tag = new GoodsTagData();
                                tag.setTag(active);
                                tag.setType(2);
                                tagDatas.add(tag);
                            }
                        }
                    }
                    List<String> saleList = data.getSaleList();
                    if (!CollectionUtils.isEmpty(saleList)) {
                        for (String sale : saleList) {
                            if (!TextUtils.isEmpty(sale)) {
                                GoodsTagData tag = new GoodsTagData();
                                tag.setTag(sale);
                                tag.setType(3);
                                tagDatas.add(tag);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(tagDatas)) {
                        // 设置适配器
                        TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                            @Override
                            public View getView(FlowLayout parent, int position, GoodsTagData goodsTagData) {
                                LayoutInflater inflater = LayoutInflater.from(context);
                                TextView tv = (TextView) inflater.inflate(
                                        R.layout.item_flowlayout_tag_goods,
                                        goodsHolder.tagLayout2, false);
                                if (goodsTagData != null) {
                                    int type = goodsTagData.getType();
                                    if (type == 1) {
                                        // 仓库职位
                                        tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                    } else if (type == 2 || type == 3) {
                                        // 商品活动 商品促销
                                        tv.setTextColor(context.getResources().getColor(R.color.white));
                                        tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                    }
                                    tv.setText(goodsTagData.getTag());
                                }
                                return tv;
                            }
                        };
                        goodsHolder.tagLayout2.setVisibility(View.VISIBLE);
                        goodsHolder.tagLayout2.setAdapter(tagAdapter);
                    } else {
                        goodsHolder.tagLayout2.setVisibility(View.GONE);
                    }
                    goodsHolder.modelText2.setText(data.getGoodsModel());
                    if (!TextUtils.isEmpty(data.getSpec())) {
                        goodsHolder.specText2.setVisibility(View.VISIBLE);
                        goodsHolder.specText2.setText(data.getSpec());
                    } else {
                        goodsHolder.specText2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.getActiveImg())) {
                        String imgUrl = data.getActiveImg();
                        ImageLoader.with(context).load(goodsHolder.activeImage2, imgUrl);
                        goodsHolder.activeImage2.setVisibility(View.VISIBLE);
                    } else {
                        goodsHolder.activeImage2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(data.getActiveDesc())) {
                        goodsHolder.activeDescText2.setText(data.getActiveDesc());
                        goodsHolder.activeDescText2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                            goodsHolder.activeDescText2.setActiveBackGroundColor(data.getActiveDescBgColor());
                        }
                    } else {
                        goodsHolder.activeDescText2.setVisibility(View.GONE);
                    }

                    goodsHolder.priceText2.setShopPrice(data.getShopPrice());
                    goodsHolder.oldPriceText2.setMarketPrice(data.getMarketPrice());

                    double vipPrice = data.getVipPrice();
                    if (vipPrice == 0) {
                        double makeMoney = data.getMakeMoney();
                        if (makeMoney == 0) {
                            goodsHolder.vipPriceLayout2.setVisibility(View.GONE);
                        } else {
                            goodsHolder.vipPriceLayout2.setVisibility(View.VISIBLE);
                            goodsHolder.vipPriceText2.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                            goodsHolder.vipIcon2.setImageResource(R.mipmap.icon_make_money);
                        }
                    } else {
                        goodsHolder.vipPriceLayout2.setVisibility(View.VISIBLE);
                        goodsHolder.vipPriceText2.setPrice(new DecimalFormat("0.##").format(vipPrice));
                        goodsHolder.vipIcon2.setImageResource(R.mipmap.icon_vip_price);
                    }

                    String iUrl = data.getImg();
                    String tag = (String) goodsHolder.goodsImage2.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(iUrl)) {
                        goodsHolder.goodsImage2.setTag(iUrl);
                        ImageLoader.with(context).load(goodsHolder.goodsImage2, iUrl,
                                R.mipmap.default_pic, R.mipmap.default_pic);
                    }

                    goodsHolder.addCartButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addGoodsToCart(data);
                        }
                    });

                    if (data.getIsNewPeople() == 0) {
                        goodsHolder.newPeopleBadge2.setVisibility(View.GONE);
                    } else {
                        goodsHolder.newPeopleBadge2.setVisibility(View.VISIBLE);
                    }

                    goodsHolder.goodsLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGoodsDetail(data.getId());
                        }
                    });

                    goodsHolder.goodsLayout2.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.goodsLayout2.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof SecKillViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData secKillData = (SubjectData) item;
                // The entry has already passed the instanceof test, so the cast value cannot be
                // null here. Only an empty or null sec-kill list stops the bind.
                if (secKillData == null) {
                    return;
                }
                final ArrayList<SecKillBean> secKills = secKillData.getSecKillList();
                if (CollectionUtils.isEmpty(secKills)) {
                    return;
                }
                final SecKillViewHolder secKillHolder = (SecKillViewHolder) holder;
                // The pager gets a new adapter on each bind. The list is handed to it after
                // setAdapter.
                secKillAdapter = new SecKillPagerAdapter(context);
                secKillHolder.viewPager.setAdapter(secKillAdapter);
                secKillAdapter.setSecKills(secKills);
                // next() moves to page 1 and previous() to page 0. Both act only when the
                // ViewPager has more than one child view attached, which counts laid-out pages
                // rather than the adapter's page count.
                secKillAdapter.setPageListener(new SecKillPagerAdapter.SecKillPageListener() {
                    @Override
                    public void next() {
                        if (secKillHolder.viewPager.getChildCount() > 1) {
                            secKillHolder.viewPager.setCurrentItem(1);
                        }
                    }
                    @Override
                    public void previous() {
                        if (secKillHolder.viewPager.getChildCount() > 1) {
                            secKillHolder.viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        } else if (holder instanceof TitleViewHolder) {
            if (item instanceof GoodsTitleResult) {
                GoodsTitleResult titleResult = (GoodsTitleResult) item;
                TitleViewHolder h = (TitleViewHolder) holder;
                // Every tap target is rebuilt from scratch. removeAllViews clears the titles left
                // by an earlier bind before one TextView per bean is added.
                ArrayList<GoodsTitleBean> titleList = titleResult.getTag();
                h.titleLayout.removeAllViews();
                for (final GoodsTitleBean bean : titleList) {
                    TextView textView = new TextView(context);
                    textView.setText(bean.getName());
                    // isCheck equal to 1 marks the selected title in the theme colour. Every other
                    // value uses the weakened text colour.
                    if (bean.getIsCheck() == 1) {
                        textView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
                    }
                    textView.setGravity(Gravity.CENTER);
                    // The view is added before its layout params are read. A TextView built in
                    // code has no params until the LinearLayout assigns defaults in addView, and
                    // the cast relies on those being LinearLayout params.
                    h.titleLayout.addView(textView);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    // Weight 1 on every title shares the row's spare width equally between them.
                    params.weight = 1;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onTitleClick(bean);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof ListGoodsViewHolder) {
            // GOODS entries in list mode repeat the product-card binding used for GOODS_LIST
            // sections. Here the GoodsData is the entry itself rather than the first of a
            // section's goods.
            if (item instanceof GoodsData) {
                final ListGoodsViewHolder goodsHolder = (ListGoodsViewHolder) holder;
                final GoodsData data = (GoodsData) item;
                goodsHolder.nameText.setText(data.getName());

                // The tags are built in the same warehouse, active, sale order with the same type
                // codes 1, 2 and 3 as the section cards.
                List<GoodsTagData> tagDatas = new ArrayList<>();
                if (!TextUtils.isEmpty(data.getWarehouseName())) {
                    GoodsTagData tag = new GoodsTagData();
                    tag.setTag(data.getWarehouseName());
                    tag.setType(1);
                    tagDatas.add(tag);
                }
                List<String> activeList = data.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String active : activeList) {
                        if (!TextUtils.isEmpty(active)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(active);
                            tag.setType(2);
                            tagDatas.add(tag);
                        }
                    }
                }
                List<String> saleList = data.getSaleList();
                if (!CollectionUtils.isEmpty(saleList)) {
                    for (String sale : saleList) {
                        if (!TextUtils.isEmpty(sale)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(sale);
                            tag.setType(3);
                            tagDatas.add(tag);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(tagDatas)) {
                    // 设置适配器
                    TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                        @Override
                        public View getView(FlowLayout parent, int position, GoodsTagData goodsTagData) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.item_flowlayout_tag_goods,
                                    goodsHolder.tagLayout, false);
                            if (goodsTagData != null) {
                                int type = goodsTagData.getType();
                                if (type == 1) {
                                    // 仓库职位
                                    tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                } else if (type == 2 || type == 3) {
                                    // 商品活动 商品促销
                                    tv.setTextColor(context.getResources().getColor(R.color.white));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                }
                                tv.setText(goodsTagData.getTag());
                            }
                            return tv;
                        }
                    };
                    goodsHolder.tagLayout.setVisibility(View.VISIBLE);
                    goodsHolder.tagLayout.setAdapter(tagAdapter);
                } else {
                    goodsHolder.tagLayout.setVisibility(View.GONE);
                }

                goodsHolder.modelText.setText(data.getGoodsModel());
                if (!TextUtils.isEmpty(data.getSpec())) {
                    goodsHolder.specText.setVisibility(View.VISIBLE);
                    goodsHolder.specText.setText(data.getSpec());
                } else {
                    goodsHolder.specText.setVisibility(View.GONE);
                }
                // Unlike the section cards, the badge URL is passed straight from the getter
                // without a local variable. The show and hide rule is the same.
                if (!TextUtils.isEmpty(data.getActiveImg())) {
                    ImageLoader.with(context).load(goodsHolder.activeImage, data.getActiveImg());
                    goodsHolder.activeImage.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.activeImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getActiveDesc())) {
                    goodsHolder.activeDescText.setText(data.getActiveDesc());
                    goodsHolder.activeDescText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                        goodsHolder.activeDescText.setActiveBackGroundColor(data.getActiveDescBgColor());
                    }
                } else {
                    goodsHolder.activeDescText.setVisibility(View.GONE);
                }

                goodsHolder.priceText.setShopPrice(data.getShopPrice());
                goodsHolder.oldPriceText.setMarketPrice(data.getMarketPrice());

                double vipPrice = data.getVipPrice();
                if (vipPrice == 0) {
                    double makeMoney = data.getMakeMoney();
                    if (makeMoney == 0) {
                        goodsHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                        goodsHolder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                    goodsHolder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
                }

                // The same tag-based URL check avoids reloading the picture when a recycled grid
                // or list card is bound to the same product again.
                String iUrl = data.getImg();
                String tag = (String) goodsHolder.goodsImage.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(iUrl)) {
                    goodsHolder.goodsImage.setTag(iUrl);
                    ImageLoader.with(context).load(goodsHolder.goodsImage, iUrl,
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }

                goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addGoodsToCart(data);
                    }
                });

                if (data.getIsNewPeople() == 0) {
                    goodsHolder.newPeopleBadge.setVisibility(View.GONE);
                } else {
                    goodsHolder.newPeopleBadge.setVisibility(View.VISIBLE);
                }

                goodsHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail(data.getId());
                    }
                });
            }
        } else if (holder instanceof GridGoodsViewHolder) {
            // GOODS entries in grid mode bind the same fields as list mode against
            // GridGoodsViewHolder. Only the inflated layout differs.
            if (item instanceof GoodsData) {
                final GridGoodsViewHolder goodsHolder = (GridGoodsViewHolder) holder;
                final GoodsData data = (GoodsData) item;
                goodsHolder.nameText.setText(data.getName());

                // Tag assembly matches the other product cards: warehouse, then active labels,
                // then sale labels, empty strings dropped.
                List<GoodsTagData> tagDatas = new ArrayList<>();
                if (!TextUtils.isEmpty(data.getWarehouseName())) {
                    GoodsTagData tag = new GoodsTagData();
                    tag.setTag(data.getWarehouseName());
                    tag.setType(1);
                    tagDatas.add(tag);
                }
                List<String> activeList = data.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String active : activeList) {
                        if (!TextUtils.isEmpty(active)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(active);
                            tag.setType(2);
                            tagDatas.add(tag);
                        }
                    }
                }
                List<String> saleList = data.getSaleList();
                if (!CollectionUtils.isEmpty(saleList)) {
                    for (String sale : saleList) {
                        if (!TextUtils.isEmpty(sale)) {
                            GoodsTagData tag = new GoodsTagData();
                            tag.setTag(sale);
                            tag.setType(3);
                            tagDatas.add(tag);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(tagDatas)) {
                    // 设置适配器
                    TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                        @Override
                        public View getView(FlowLayout parent, int position, GoodsTagData goodsTagData) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.item_flowlayout_tag_goods,
                                    goodsHolder.tagLayout, false);
                            if (goodsTagData != null) {
                                int type = goodsTagData.getType();
                                if (type == 1) {
                                    // 仓库职位
                                    tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                                } else if (type == 2 || type == 3) {
                                    // 商品活动 商品促销
                                    tv.setTextColor(context.getResources().getColor(R.color.white));
                                    tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                                }
                                tv.setText(goodsTagData.getTag());
                            }
                            return tv;
                        }
                    };
                    goodsHolder.tagLayout.setVisibility(View.VISIBLE);
                    goodsHolder.tagLayout.setAdapter(tagAdapter);
                } else {
                    goodsHolder.tagLayout.setVisibility(View.GONE);
                }

                goodsHolder.modelText.setText(data.getGoodsModel());
                if (!TextUtils.isEmpty(data.getSpec())) {
                    goodsHolder.specText.setVisibility(View.VISIBLE);
                    goodsHolder.specText.setText(data.getSpec());
                } else {
                    goodsHolder.specText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getActiveImg())) {
                    ImageLoader.with(context).load(goodsHolder.activeImage, data.getActiveImg());
                    goodsHolder.activeImage.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.activeImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getActiveDesc())) {
                    goodsHolder.activeDescText.setText(data.getActiveDesc());
                    goodsHolder.activeDescText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                        goodsHolder.activeDescText.setActiveBackGroundColor(data.getActiveDescBgColor());
                    }
                } else {
                    goodsHolder.activeDescText.setVisibility(View.GONE);
                }

                goodsHolder.priceText.setShopPrice(data.getShopPrice());
                goodsHolder.oldPriceText.setMarketPrice(data.getMarketPrice());

                // VIP price first, then make-money, otherwise the row is hidden. For example,
                // vipPrice 0 and makeMoney 5 show "5" with the make-money icon.
                double vipPrice = data.getVipPrice();
                if (vipPrice == 0) {
                    double makeMoney = data.getMakeMoney();
                    if (makeMoney == 0) {
                        goodsHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {
                        goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                        goodsHolder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                    }
                } else {
                    goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                    goodsHolder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
                }

                String iUrl = data.getImg();
                String tag = (String) goodsHolder.goodsImage.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(iUrl)) {
                    goodsHolder.goodsImage.setTag(iUrl);
                    ImageLoader.with(context).load(goodsHolder.goodsImage, iUrl,
                            R.mipmap.default_pic, R.mipmap.default_pic);
                }

                goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addGoodsToCart(data);
                    }
                });

                if (data.getIsNewPeople() == 0) {
                    goodsHolder.newPeopleBadge.setVisibility(View.GONE);
                } else {
                    goodsHolder.newPeopleBadge.setVisibility(View.VISIBLE);
                }

                goodsHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail(data.getId());
                    }
                });
            }
        } else if (holder instanceof TagViewHolder) {
            final TagViewHolder h = (TagViewHolder) holder;
            // Old tabs are removed before the entry is checked. A TAG row whose entry is not
            // SubjectData, or has no tags, is left with an empty tab bar.
            h.tabLayout.removeAllTabs();
            if (item != null) {
                if (item instanceof SubjectData) {
                    SubjectData tagData = (SubjectData) item;
                    final ArrayList<TagData> tags = tagData.getTags();
                    if (!CollectionUtils.isEmpty(tags)) {
                        // Null entries are skipped without creating a tab. Because j still
                        // advances, the index captured for a tab is its position in tags, not in
                        // the tab bar.
                        for (int j = 0; j < tags.size(); j++) {
                            TagData data = tags.get(j);
                            final int index = j;
                            if (data != null) {
                                // Each tab gets the tab_item_subject custom view, and the text is
                                // set through a TabItemHolder that wraps that view.
                                final XTabLayout.TabItem tab = h.tabLayout.newTab();
                                tab.setCustomView(R.layout.tab_item_subject);
                                tagHolder = new TabItemHolder(tab.getCustomView());
                                tagHolder.tabNameText.setText(data.getTitle());
                                // Only the tab at j == 0 is marked selected. If tags[0] is null,
                                // no tab starts out selected.
                                if (j == 0) {
                                    // 默认第一个选中
                                    tagHolder.tabNameText.setSelected(true);
                                }
                                // The click listener goes on the custom view's parent, read after
                                // addTab, so the whole tab area reports the tap rather than just
                                // the text.
                                h.tabLayout.addTab(tab);
                                ((View) tab.getCustomView().getParent()).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (listener != null) {
                                            // The index into tags is kept from the loop, so
                                            // skipped entries do not shift it.
                                            listener.onTagClick(tags.get(index), index);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (holder instanceof NoteViewHolder) {
            if (item instanceof SubjectData) {
                SubjectData subjectData = (SubjectData) item;
                NoteViewHolder h = (NoteViewHolder) holder;
                // A missing posts-data object leaves the whole note row as it was.
                SubjectListNoteData data = subjectData.getPostsData();
                if (data != null) {
                    final SubjectNoteData posts = data.getPosts();
                    if (posts != null) {
                        // The post image, content and click target are set together. The tap
                        // reaches the listener only when a listener exists and the post id is
                        // non-empty.
                        ImageLoader.with(context).load(h.postImage, posts.getImgUrl());
                        h.contentText.setText(posts.getContent());
                        final String postId = posts.getId();
                        h.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null && !TextUtils.isEmpty(postId)) {
                                    listener.onPostClick(postId);
                                }
                            }
                        });
                    } else {
                        // With no post, the image, text and click are cleared so a recycled note
                        // row shows nothing stale. The Uri cast picks the Uri overload of
                        // setImageURI for the null argument.
                        h.postImage.setImageURI((Uri) null);
                        h.contentText.setText(null);
                        h.itemView.setOnClickListener(null);
                    }
                    // Author avatar and name are updated only when a user is present. Otherwise
                    // the row keeps the previous author's details.
                    UserData user = data.getUser();
                    if (user != null) {
                        ImageLoader.with(context).load(h.headImage, user.getImg());
                        h.nameText.setText(user.getName());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the layout for each view type without attaching it to the parent, as
        // RecyclerView requires. GOODS_LIST sections and list-mode GOODS share item_list_goods but
        // use different holder classes.
        if (viewType == ItemType.BANNER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == ItemType.GOODS_LIST.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_goods, parent, false);
            return new GoodsListViewHolder(view);
        } else if (viewType == ItemType.GOODS_GRID.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_goods2, parent, false);
            return new GoodsGridViewHolder(view);
        } else if (viewType == ItemType.SUBJECT_IMAGE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_view, parent, false);
            return new SubjectImageViewHolder(view);
        } else if (viewType == ItemType.GOODS_HORIZONTAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_goods, parent, false);
            return new HorizontalGoodsViewHolder(view);
        } else if (viewType == ItemType.TITLE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == ItemType.GOODS.ordinal()) {
            // layoutManagerType is read when a holder is created. Changing it later does not alter
            // holders already in the recycled pool.
            if (layoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_goods, parent, false);
                return new ListGoodsViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_goods, parent, false);
                return new GridGoodsViewHolder(view);
            }
        } else if (viewType == ItemType.SEC_KILL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_sec_kill, parent, false);
            return new SecKillViewHolder(view);
        } else if (viewType == ItemType.TAG.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_tag, parent, false);
            return new TagViewHolder(view);
        } else if (viewType == ItemType.NOTE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_note, parent, false);
            return new NoteViewHolder(view);
        } else {
            // DEF and any unknown ordinal inflate item_subject_def into a holder with no bound
            // views, so onBindViewHolder leaves them as inflated.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def, parent, false);
            return new DefaultViewHolder(view);
        }
    }

    /**
     * 设置布局类型
     */
    public void setLayoutManagerType(LayoutManagerType type) {
        this.layoutManagerType = type;
    }

    public void setItems(List<Object> items) {
        // A null list is replaced by a new empty one so that getItemCount and binding see zero
        // rows instead of failing. A non-null list is kept as the same object, not copied.
        this.items = items == null? new ArrayList<Object>() : items;
        notifyDataChanged();
    }

    /**
     * Puts the product id under "extra_goods_id" and asks the hosting BaseActivity to open
     * GoodsDetailActivity with that bundle.
     */
    private void openGoodsDetail(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_goods_id", goodsId);
        ((BaseActivity) context).navigateTo(GoodsDetailActivity.class, bundle);
    }

    private void addGoodsToCart(GoodsData data) {
        // A user who is not logged in gets the login tip and no request is sent. A null product is
        // ignored without any feedback.
        if (!PreferenceStore.isLoggedIn()) {
            CommonUtils.showLoginTip(context);
        } else {
            if (data != null) {
                // The loading dialog is shown before the request and dismissed first thing in both
                // onSuccess and onFailure, so it closes whichever way the call ends.
                LoadingDialogUtil.showLoading(context, true);
                // Adds one unit of the product, passing the quantity as the string "1".
                cartRequest.addGoodToCart(data.getId(), "1", new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean base = JsonUtils2.parse(response, BaseBean.class);
                            // An error code that CommonUtils.isZero accepts counts as success and
                            // shows the added-to-cart toast. Any other code goes to
                            // handleErrorCode together with the server's message.
                            if (CommonUtils.isZero(base.error)) {
                                CommonUtils.showToast(context, context.getString(R.string.add_cart_success));
                            } else {
                                CommonUtils.handleErrorCode(context, base.error, base.err_msg);
                            }
                        } catch (JSONException je) {
                            CommonUtils.showToast(context, context.getString(R.string.not_json));
                            je.printStackTrace();
                        } catch (Exception e) {
                            CommonUtils.showToast(context, context.getString(R.string.not_json));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        // A transport failure has no body to parse. It closes the dialog and
                        // passes the throwable to handleRequestError.
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(context, e);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnSubjectClickListener listener) {
        // Replaces any earlier listener. Passing null silences title, tag and post taps, because
        // every call site checks for null.
        this.listener = listener;
    }

    public void setOnEventListener(OnEventListener listener) {

    }

    /**
     * The holders are inner classes rather than static ones. HorizontalGoodsViewHolder reads the
     * adapter's context, and the bind code reaches the private fields of the others directly.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        private ImageBannerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageBannerView) itemView.findViewById(R.id.bannerView);
        }
    }

    /**
     * Shares its view ids with ListGoodsViewHolder but is created from item_grid_goods. The two
     * classes let onBindViewHolder tell the GOODS grid card from the GOODS list card.
     */
    public class GridGoodsViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        public SimpleDraweeView goodsImage;
        public TextView nameText;
        public PriceTextView priceText;
        public PriceTextView oldPriceText;
        public ImageView addCartButton;
        public ImageView newPeopleBadge;
        public STagFlowLayout tagLayout;
        public View vipPriceLayout;
        public PriceTextView vipPriceText;
        public SimpleDraweeView activeImage;
        public ActiveDescTextView activeDescText;
        public TextView specText;
        public TextView modelText;
        public ImageView vipIcon;

        public GridGoodsViewHolder(View itemView) {
            super(itemView);
            // The root view is kept so the whole card can receive the open-detail click.
            itemRoot = itemView;
            goodsImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            addCartButton = (ImageView) itemView.findViewById(R.id.ivAddCart);
            newPeopleBadge = (ImageView) itemView.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) itemView.findViewById(R.id.ivActive);
            activeDescText = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc);
            specText = (TextView) itemView.findViewById(R.id.tvSpec);
            modelText = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * Created from item_list_goods for GOODS entries when layoutManagerType is
     * LINEAR_LAYOUT_MANAGER.
     */
    public class ListGoodsViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        public SimpleDraweeView goodsImage;
        public TextView nameText;
        public PriceTextView priceText;
        public PriceTextView oldPriceText;
        public ImageView addCartButton;
        public ImageView newPeopleBadge;
        public STagFlowLayout tagLayout;
        public View vipPriceLayout;
        public PriceTextView vipPriceText;
        public SimpleDraweeView activeImage;
        public ActiveDescTextView activeDescText;
        public TextView specText;
        public TextView modelText;
        public ImageView vipIcon;

        public ListGoodsViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            goodsImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            addCartButton = (ImageView) itemView.findViewById(R.id.ivAddCart);
            newPeopleBadge = (ImageView) itemView.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) itemView.findViewById(R.id.ivActive);
            activeDescText = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc);
            specText = (TextView) itemView.findViewById(R.id.tvSpec);
            modelText = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * Same layout and fields as ListGoodsViewHolder but a separate class, so GOODS_LIST sections,
     * which show their first product, bind through their own branch.
     */
    public class GoodsListViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        public SimpleDraweeView goodsImage;
        public TextView nameText;
        public PriceTextView priceText;
        public PriceTextView oldPriceText;
        public ImageView addCartButton;
        public ImageView newPeopleBadge;
        public STagFlowLayout tagLayout;
        public View vipPriceLayout;
        public PriceTextView vipPriceText;
        public SimpleDraweeView activeImage;
        public ActiveDescTextView activeDescText;
        public TextView specText;
        public TextView modelText;
        public ImageView vipIcon;

        public GoodsListViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            goodsImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPriceText = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            addCartButton = (ImageView) itemView.findViewById(R.id.ivAddCart);
            newPeopleBadge = (ImageView) itemView.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPriceText = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) itemView.findViewById(R.id.ivActive);
            activeDescText = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc);
            specText = (TextView) itemView.findViewById(R.id.tvSpec);
            modelText = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * Holds two product cards in one row. Every view exists twice, with suffix 1 for the left slot
     * and suffix 2 for the right, plus goodsLayout1 and goodsLayout2 as the containers whose
     * visibility is switched.
     */
    public class GoodsGridViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView goodsImage1;
        public TextView nameText1;
        public PriceTextView priceText1;
        public PriceTextView oldPriceText1;
        public ImageView addCartButton1;
        public ImageView newPeopleBadge1;
        public View goodsLayout1;
        public STagFlowLayout tagLayout1;
        public PriceTextView vipPriceText1;
        public View vipPriceLayout1;
        public SimpleDraweeView activeImage1;
        public ActiveDescTextView activeDescText1;
        public TextView specText1;
        public TextView modelText1;
        public ImageView vipIcon1;

        public SimpleDraweeView goodsImage2;
        public TextView nameText2;
        public PriceTextView priceText2;
        public PriceTextView oldPriceText2;
        public ImageView addCartButton2;
        public ImageView newPeopleBadge2;
        public View goodsLayout2;
        public STagFlowLayout tagLayout2;
        public PriceTextView vipPriceText2;
        public View vipPriceLayout2;
        public SimpleDraweeView activeImage2;
        public ActiveDescTextView activeDescText2;
        public TextView specText2;
        public TextView modelText2;
        public ImageView vipIcon2;

        public GoodsGridViewHolder(View itemView) {
            super(itemView);
            goodsImage1 = (SimpleDraweeView) itemView.findViewById(R.id.ivPic1);
            nameText1 = (TextView) itemView.findViewById(R.id.tvName1);
            priceText1 = (PriceTextView) itemView.findViewById(R.id.tvPrice1);
            oldPriceText1 = (PriceTextView) itemView.findViewById(R.id.tvOldPrice1);
            addCartButton1 = (ImageView) itemView.findViewById(R.id.ivAddCart1);
            newPeopleBadge1 = (ImageView) itemView.findViewById(R.id.ivNewPeople1);
            goodsLayout1 = itemView.findViewById(R.id.layoutGoods1);
            tagLayout1 = (STagFlowLayout) itemView.findViewById(R.id.flowLayout1);
            vipPriceText1 = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice1);
            vipPriceLayout1 = itemView.findViewById(R.id.layoutVIPPrice1);
            activeImage1 = (SimpleDraweeView) itemView.findViewById(R.id.ivActive1);
            activeDescText1 = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc1);
            specText1 = (TextView) itemView.findViewById(R.id.tvSpec1);
            modelText1 = (TextView) itemView.findViewById(R.id.tvGoodsModel1);
            vipIcon1 = (ImageView) itemView.findViewById(R.id.ivVIPPrice1);

            goodsImage2 = (SimpleDraweeView) itemView.findViewById(R.id.ivPic2);
            nameText2 = (TextView) itemView.findViewById(R.id.tvName2);
            priceText2 = (PriceTextView) itemView.findViewById(R.id.tvPrice2);
            oldPriceText2 = (PriceTextView) itemView.findViewById(R.id.tvOldPrice2);
            addCartButton2 = (ImageView) itemView.findViewById(R.id.ivAddCart2);
            newPeopleBadge2 = (ImageView) itemView.findViewById(R.id.ivNewPeople2);
            goodsLayout2 = itemView.findViewById(R.id.layoutGoods2);
            tagLayout2 = (STagFlowLayout) itemView.findViewById(R.id.flowLayout2);
            vipPriceText2 = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice2);
            vipPriceLayout2 = itemView.findViewById(R.id.layoutVIPPrice2);
            activeImage2 = (SimpleDraweeView) itemView.findViewById(R.id.ivActive2);
            activeDescText2 = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc2);
            specText2 = (TextView) itemView.findViewById(R.id.tvSpec2);
            modelText2 = (TextView) itemView.findViewById(R.id.tvGoodsModel2);
            vipIcon2 = (ImageView) itemView.findViewById(R.id.ivVIPPrice2);
        }
    }

    public class SubjectImageViewHolder extends RecyclerView.ViewHolder {

        public SubjectView subjectView;

        public SubjectImageViewHolder(View itemView) {
            super(itemView);
            subjectView = (SubjectView) itemView.findViewById(R.id.subjectView);
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a horizontal LinearLayoutManager once, when the holder is created. Binds then only
     * swap the adapter, so the inner list keeps its layout manager across recycling.
     */
    public class HorizontalGoodsViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public HorizontalGoodsViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout titleLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    public class SecKillViewHolder extends RecyclerView.ViewHolder {

        private WrapContentHeightViewPager viewPager;

        public SecKillViewHolder(View itemView) {
            super(itemView);
            viewPager = (WrapContentHeightViewPager) itemView.findViewById(R.id.viewPager);
        }
    }

    /**
     * Not a RecyclerView holder: it wraps a tab's custom view to reach its name TextView.
     */
    public class TabItemHolder {

        TextView tabNameText;

        public TabItemHolder(View itemView) {
            tabNameText = (TextView) itemView.findViewById(R.id.tvTabName);
        }
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        private XTabLayout tabLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            tabLayout = (XTabLayout) itemView.findViewById(R.id.tabLayout);
        }
    }

    /**
     * Looked up from item_subject_note. The post image and content come from the post, and the
     * head image and name come from the post's user.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView postImage;
        public SimpleDraweeView headImage;
        public TextView nameText;
        public TextView contentText;

        public NoteViewHolder(View itemView) {
            super(itemView);
            postImage = (SimpleDraweeView) itemView.findViewById(R.id.ivPostImg);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }
}
