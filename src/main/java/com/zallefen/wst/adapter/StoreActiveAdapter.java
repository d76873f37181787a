/*
 * Shows a shop's activity page in a RecyclerView that mixes banner images, section titles with
 * tags, and goods cards in one flat list of objects. getItemViewType picks a row type from each
 * item's class and, for goods, from its display type; onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. When the layout manager is a GridLayoutManager, a span
 * lookup sets the width of each type, so goods can sit one, two or three to a row. Clicks on
 * titles and goods go to one listener, which may be set at any time because it is read on each
 * click.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.StoreTitleData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.ImageBannerView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 商铺活动列表适配器
 *
 */

public class StoreActiveAdapter extends HeaderFooterAdapter {

    /**
     * Row types, keyed by their ordinal, which is what getItemViewType returns and what
     * onCreateViewHolder and the span lookup compare against.
     */
    public enum ItemType {

        IMAGE,
        TITLE,
        GOODS_ONE,
        GOODS_TWO,
        GOODS_THREE,
        GOODS_DEF

    }

    /**
     * Mixed row data: ImageData, StoreTitleData or GoodsData, read by class at every lookup.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;
    private OnStoreActiveClickListener listener;

    public StoreActiveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the item decides the row type; a GoodsData is further split by its display
        // type, with 1, 2 and 3 chosen explicitly and any other value falling to GOODS_DEF.
        Object object = items.get(position);

        if (object instanceof ImageData) {
            return ItemType.IMAGE.ordinal();
        } else if (object instanceof StoreTitleData) {
            return ItemType.TITLE.ordinal();
        } else if (object instanceof GoodsData) {
            GoodsData data = (GoodsData) object;
            if (data.getDisplayType() == 1) {
                return ItemType.GOODS_ONE.ordinal();
            } else if (data.getDisplayType() == 2) {
                return ItemType.GOODS_TWO.ordinal();
            } else if (data.getDisplayType() == 3) {
                return ItemType.GOODS_THREE.ordinal();
            } else {
                return ItemType.GOODS_DEF.ordinal();
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Span sizes are set only for a grid; a linear layout ignores them and every row is full
        // width.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Subtracts the header count so the adapter position indexes into items rather
                    // than into the header rows.
                    int type = getItemViewType(position - getHeaderCount());
                    if (type == ItemType.TITLE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == ItemType.IMAGE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == ItemType.GOODS_ONE.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == ItemType.GOODS_TWO.ordinal()) {
                        // With a span count of 6, for example, GOODS_TWO takes 3 spans, giving two
                        // cards a row, and GOODS_THREE takes 2, giving three a row; every other
                        // known type fills the whole row.
                        return 3;
                    } else if (type == ItemType.GOODS_THREE.ordinal()) {
                        return 2;
                    } else if (type == ItemType.GOODS_DEF.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object object = items.get(position);
        if (object == null) {
            return;
        }

        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Each IMAGE item becomes a banner with a single image, wrapped in a one-element list
            // because the banner view takes a list.
            ImageData data = (ImageData) object;
            ArrayList<ImageData> datas = new ArrayList<>();
            datas.add(data);
            bannerHolder.banner.setBanners(datas);

        } else if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            final StoreTitleData titleData = (StoreTitleData) object;
            // Only the title flagged as first hides its top divider, so the list does not open
            // with a separator line.
            if (titleData.isFirst()) {
                titleViewHolder.divider.setVisibility(View.GONE);
            } else {
                titleViewHolder.divider.setVisibility(View.VISIBLE);
            }
            titleViewHolder.title.setText(titleData.getTitle());

            List<String> tags = titleData.getTip();
            if (!CollectionUtils.isEmpty(tags)) {
                // A new tag adapter is built on every bind, so a recycled holder never shows tags
                // left over from another title.
                TagAdapter adapter = new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String item) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_sale, titleViewHolder.flowLayout, false);
                        textView.setText(item);
                        return textView;
                    }
                };
                titleViewHolder.flowLayout.setAdapter(adapter);
                titleViewHolder.flowLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tag area's space, so titles with and
                // without tags keep the same height.
                titleViewHolder.flowLayout.setVisibility(View.INVISIBLE);
            }
            // The click handler is set on every bind because holders are reused for other items; a
            // click does nothing when no listener is set or the title has no URL.
            titleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !TextUtils.isEmpty(titleData.getUrl())) {
                        listener.onUrlClick(titleData.getUrl());
                    }
                }
            });

        } else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final GoodsData goods = (GoodsData) object;
            ImageLoader.with(context).display(goodsHolder.image, goods.getImg());
            // With an empty name, the name view is cleared.
            if (!TextUtils.isEmpty(goods.getName())) {
                SpannableStringBuilder name = new SpannableStringBuilder(goods.getName());
                // Three-a-row cards show the bare name without warehouse or activity labels,
                // presumably to fit the narrow cell.
                if (getItemViewType(position) == ItemType.GOODS_THREE.ordinal()) {
                } else {
                    String warehouseName = goods.getWarehouseName();
                    if (!TextUtils.isEmpty(warehouseName)) {
                        // The warehouse label goes in front of the name, with a rounded-background
                        // span covering only the label's characters.
                        name.insert(0, warehouseName);
                        RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                        span.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                        name.setSpan(span, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    List<String> actives = goods.getActiveList();
                    if (!CollectionUtils.isEmpty(actives)) {
                        for (String active : actives) {
                            if (!TextUtils.isEmpty(active)) {
                                // Each activity is inserted at index 0, so later activities end up
                                // first and all of them precede the warehouse label; the earlier
                                // spans are exclusive, so they shift right with their text. For
                                // name "Milk", warehouse "WH" and activities ["A", "B"], the text
                                // becomes "BAWHMilk", with separate spans on "B", "A" and "WH". No
                                // separator is added between the pieces.
                                name.insert(0, active);
                                RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                                span.setTextColor(context.getResources().getColor(R.color.white));
                                span.setBackgroundRes(R.drawable.round_theme_bg_group);
                                name.setSpan(span, 0, active.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                goodsHolder.name.setText(name);
            } else {
                // An empty name still clears the view, so a reused holder does not keep the
                // previous card's text.
                goodsHolder.name.setText("");
            }

            goodsHolder.price.setPrice(goods.getShopPrice());
            goodsHolder.oldPrice.setMarketPrice(goods.getMarketPrice());

            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(goods);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ItemType.IMAGE.ordinal()) {
            // The banner layout is inflated from the parent's context, unlike the other rows,
            // which use the adapter's stored context.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_banner, parent, false);
            holder = new BannerViewHolder(view);

        } else if (viewType == ItemType.TITLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_store_active_title, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == ItemType.GOODS_ONE.ordinal()
                || viewType == ItemType.GOODS_DEF.ordinal()) {
            // GOODS_ONE and GOODS_DEF share the full-width list layout; GOODS_TWO and GOODS_THREE
            // share the grid card layout, and only the span lookup and the name labels tell them
            // apart.
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_store_active, parent, false);
            holder = new GoodsViewHolder(view);
        } else if (viewType == ItemType.GOODS_TWO.ordinal()
                || viewType == ItemType.GOODS_THREE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_goods_store_active, parent, false);
            holder = new GoodsViewHolder(view);
        }

        return holder;
    }

    public void setItems(List<Object> items) {
        // A null list is replaced by an empty one; a non-null list is kept as the same reference,
        // not copied, so outside changes to it reach the adapter.
        this.items = items == null ? new ArrayList<Object>() : items;

        notifyDataChanged();
    }

    public void setListener(OnStoreActiveClickListener listener) {
        this.listener = listener;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageBannerView banner;
        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ImageBannerView) itemView.findViewById(R.id.bannerView);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public STagFlowLayout flowLayout;
        public View divider;
        public TitleViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.devider);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            flowLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public PriceTextView price;
        public PriceTextView oldPrice;
        public TextView name;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            name = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Callback for row clicks: goods rows pass their GoodsData, and title rows pass their URL, but
     * only when it is not empty.
     */
    public interface OnStoreActiveClickListener {
        void onGoodsClick(GoodsData goods);
        void onUrlClick(String url);
    }


}
