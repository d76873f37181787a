/*
 * Feeds a RecyclerView with a mixed store-home list of section titles, goods cards, posts and a
 * posts header, choosing each entry's kind by its runtime class. getItemViewType maps that class
 * to an ItemType ordinal, onCreateViewHolder inflates the matching layout and onBindViewHolder
 * fills it according to the holder type. Under a grid layout manager, a span lookup lets goods
 * take one cell each while the other kinds fill the whole row. Taps go to an optional
 * OnStoreHomeClickListener set through setListener. setItems swaps in new data and asks the base
 * class to refresh.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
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
import com.zallefen.wst.bean.StoreTitleData;
import com.zallefen.wst.bean.SubjectListNoteData;
import com.zallefen.wst.bean.SubjectNoteData;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.UserData;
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

public class StoreHomeAdapter extends HeaderFooterAdapter {
    private Context context;
    /**
     * Optional; every click handler checks it for null before calling it.
     */
    private OnStoreHomeClickListener listener;

    public void setListener(OnStoreHomeClickListener listener) {
        this.listener = listener;
    }

    /**
     * The ordinals serve as the view-type numbers: TITLE 0, GOODS 1, NOTE 2, NOTE_TITLE 3.
     * getItemViewType, the span lookup and onCreateViewHolder all compare against them, so
     * reordering the constants changes every mapping together.
     */
    public enum ItemType {
        TITLE, GOODS, NOTE,NOTE_TITLE
    }

    /**
     * Mixed entries whose class alone picks the view type; starts empty so counts work before
     * setItems.
     */
    private List<Object> items = new ArrayList<>();

    public StoreHomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Checks classes in a fixed order. An item that matches none of the four classes falls
        // through to the base class's view type.
        Object item = items.get(position);
        if(item instanceof StoreTitleData){
            return ItemType.TITLE.ordinal();
        }

        else if(item instanceof GoodsData){
            return ItemType.GOODS.ordinal();
        }
        else if(item instanceof SubjectListNoteData){
            return ItemType.NOTE.ordinal();
        }
        else if(item instanceof TitleBean){
            return ItemType.NOTE_TITLE.ordinal();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the custom span sizes; any other layout manager is left as
        // it is.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Subtracts the header count from the adapter position before looking up the
                    // view type.
                    int type = getItemViewType(position - getHeaderCount());
                    // Titles, posts and the posts header take every column. Goods take one each,
                    // so with a span count of 2 two goods sit side by side between full-width
                    // rows.
                    if (type == ItemType.TITLE.ordinal()
                            || type == ItemType.NOTE.ordinal()
                            || type == ItemType.NOTE_TITLE.ordinal()
                            ) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == ItemType.GOODS.ordinal()
                            ) {
                        return 1;
                    }

                    return 0;
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes items directly, and a null entry leaves the holder exactly as it was
        // last bound.
        Object item = items.get(position);
        if (item == null) {
            return;
        }

        if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleHolder = (TitleViewHolder) holder;
            final StoreTitleData data = (StoreTitleData) item;
            // Only the item at position 0 hides its divider, so the list does not begin with a
            // line.
            if (position == 0) {
                titleHolder.divider.setVisibility(View.GONE);
            } else {
                titleHolder.divider.setVisibility(View.VISIBLE);
            }
            titleHolder.title.setText(data.getTitle());
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleClick(data);
                    }
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            final GoodsData goods = (GoodsData) item;
            ImageLoader.getInstance(context).loadImage(goodsHolder.picture, goods.getImg());
            goodsHolder.name.setText(goods.getName());

            // Tags are gathered in order: warehouse as type 1, then each non-empty activity as
            // type 2, then each non-empty promotion as type 3. Example: warehouse A, activities
            // [x, ""] and promotions [y] give three tags, A, x and y.
            List<GoodsTagData> tagDatas = new ArrayList<>();

            //仓库
            String warehouseName = goods.getWarehouseName();
            if(!TextUtils.isEmpty(warehouseName)){
                GoodsTagData tagData = new GoodsTagData();
                tagData.setTag(warehouseName);
                tagData.setType(1);
                tagDatas.add(tagData);
            }

            //活动
            List<String> activeList = goods.getActiveList();
            if(!CollectionUtils.isEmpty(activeList)){
                for(String active : activeList){
                    if(!TextUtils.isEmpty((active))){
                        GoodsTagData tagData = new GoodsTagData();
                        tagData.setTag(active);
                        tagData.setType(2);
                        tagDatas.add(tagData);
                    }
                }
            }

            //促销
            List<String> saleList = goods.getSaleList();
            if(!CollectionUtils.isEmpty(saleList)){
                for(String sale : saleList){
                    if(!TextUtils.isEmpty((sale))){
                        GoodsTagData tagData = new GoodsTagData();
                        tagData.setTag(sale);
                        tagData.setType(3);
                        tagDatas.add(tagData);
                    }
                }
            }

            if(!CollectionUtils.isEmpty(tagDatas)){
                // A new TagAdapter on every bind. Its getView inflates one tag TextView per entry
                // and colours it by type: type 1 gets the theme colour on the light tag
                // background, while types 2 and 3 get white text on the theme background.
                TagAdapter<GoodsTagData> tagAdapter = new TagAdapter<GoodsTagData>(tagDatas) {
                    @Override
                    public View getView(FlowLayout parent, int position, GoodsTagData t) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods, goodsHolder.tagLayout, false);
                        if(null != t) {
                            int type = t.getType();
                            if(type == 1){
                                tv.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                tv.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                            }
                            else if(type == 2 || type == 3) {
                                tv.setTextColor(context.getResources().getColor(R.color.white));
                                tv.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                            }
                            tv.setText(t.getTag());
                        }
                        return tv;
                    }
                };

                goodsHolder.tagLayout.setVisibility(View.VISIBLE);
                goodsHolder.tagLayout.setAdapter(tagAdapter);
            }else {
                // With no tags the flow layout is hidden, so a recycled card does not keep showing
                // the previous goods' tags.
                goodsHolder.tagLayout.setVisibility(View.GONE);
            }

            goodsHolder.goodsModel.setText(goods.getGoodsModel());

            // Spec, activity image and activity text each show only when their value is non-empty
            // and are hidden otherwise, since views are recycled.
            if(!TextUtils.isEmpty(goods.getSpec())){
                goodsHolder.spec.setVisibility(View.VISIBLE);
                goodsHolder.spec.setText(goods.getSpec());
            }else{
                goodsHolder.spec.setVisibility(View.GONE);
            }

            //活动图标
            if(!TextUtils.isEmpty(goods.getActiveImg())){
                ImageLoader.getInstance(context).loadImage(goodsHolder.activeImage, goods.getActiveImg());
                goodsHolder.activeImage.setVisibility(View.VISIBLE);
            }else {
                goodsHolder.activeImage.setVisibility(View.GONE);
            }

            //活动描述
            if(!TextUtils.isEmpty(goods.getActiveDesc())){
                goodsHolder.activeDesc.setText(goods.getActiveDesc());
                goodsHolder.activeDesc.setVisibility(View.VISIBLE);

                //调整活动背景颜色
                if(!TextUtils.isEmpty(goods.getActiveDescBgColor())){
                    goodsHolder.activeDesc.setActiveBackGroundColor(goods.getActiveDescBgColor());
                }
            }else {
                goodsHolder.activeDesc.setVisibility(View.GONE);
            }

            // Both prices go to the custom PriceTextView setters, which do the formatting.
            goodsHolder.price.setShopPrice(goods.getShopPrice());
            goodsHolder.oldPrice.setMarketPrice(goods.getMarketPrice());

            //是否会员价
            double vipPrice = goods.getVipPrice();
            // A nonzero member price takes priority and is shown with the VIP icon. When it is
            // zero, a nonzero makeMoney is shown with the earn icon instead, and when both are
            // zero the row is hidden. The pattern 0.## drops trailing zeros, so 8.0 shows as 8 and
            // 12.50 as 12.5.
            if(vipPrice == 0){
                if(goods.getMakeMoney() == 0){
                    goodsHolder.vipLayout.setVisibility(View.GONE);
                }else {
                    goodsHolder.vipLayout.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("0.##");
                    goodsHolder.vipPrice.setPrice(df.format(goods.getMakeMoney()));
                    goodsHolder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                }
            }else {
                goodsHolder.vipLayout.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.##");
                goodsHolder.vipPrice.setPrice(df.format(vipPrice));
                goodsHolder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
            }

            // The cart button and the rest of the card report different callbacks for the same
            // goods.
            goodsHolder.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onAddCartClick(goods);
                    }
                }
            });
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onGoodsClick(goods);
                    }
                }
            });
        }else if (holder instanceof NoteViewHolder) {

            // Guards the cast; a NoteViewHolder bound with any other item class is left as it was.
            if (item instanceof SubjectListNoteData) {
                SubjectListNoteData subjectListNoteData = (SubjectListNoteData) item;
                NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
                if(null != subjectListNoteData) {
                    SubjectNoteData post = subjectListNoteData.getPosts();
                    // Without a post, the image, text and click handler are all cleared so a
                    // recycled view shows nothing from an earlier post.
                    if(null != post) {
                        ImageLoader.getInstance(context).loadImage(noteViewHolder.postImage, post.getImgUrl());
                        noteViewHolder.content.setText(post.getContent());
                        final String postId = post.getId();
                        noteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap is passed on only when the post has a non-empty id.
                                if(listener != null && !TextUtils.isEmpty(postId)) {
                                    listener.onNoteClick(postId);
                                }
                            }
                        });
                    } else {
                        noteViewHolder.postImage.setImageURI((Uri) null);
                        noteViewHolder.content.setText(null);
                        noteViewHolder.itemView.setOnClickListener(null);
                    }

                    // Avatar and user name are set only when a user is present.
                    UserData user = subjectListNoteData.getUser();
                    if(null != user) {
                        ImageLoader.getInstance(context).loadImage(noteViewHolder.avatar, user.getImg());
                        noteViewHolder.userName.setText(user.getName());
                    }
                }
            }
        }else if (holder instanceof NoteTitleViewHolder) {
            final NoteTitleViewHolder noteTitleViewHolder = (NoteTitleViewHolder) holder;
            // Uses the same first-position rule as the title divider.
            if (position == 0) {
                noteTitleViewHolder.divider.setVisibility(View.GONE);
            } else {
                noteTitleViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The whole header row reports a single callback that carries no data.
            noteTitleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onNoteTitleClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each branch inflates the layout for one ItemType ordinal, attached to the parent only
        // for layout parameters.
        if (viewType == ItemType.TITLE.ordinal()) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_home_title, parent, false));
        } else if (viewType == ItemType.GOODS.ordinal()) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_goods, parent, false));
        }
        else if (viewType == ItemType.NOTE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_subject_note, parent, false);
            return new NoteViewHolder(view);
        }
        else if (viewType == ItemType.NOTE_TITLE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_note_title_store_home, parent, false);
            return new NoteTitleViewHolder(view);
        }
        return null;
    }

    /**
     * Keeps the passed list as given, turns null into an empty list, then calls the base class's
     * notifyDataChanged.
     */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
        notifyDataChanged();
    }

    /**
     * Holds the divider and the title text of a section title row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.devider);
            title = (TextView)itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Caches every view of a goods card so onBindViewHolder avoids repeated lookups.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picture;
        public PriceTextView price;
        public PriceTextView oldPrice;
        public TextView name;
        public STagFlowLayout tagLayout;
        public ImageView addCart;
        public View vipLayout;
        public PriceTextView vipPrice;
        public ImageView vipIcon;
        public SimpleDraweeView activeImage;
        public ActiveDescTextView activeDesc;
        public TextView spec; //规格
        public TextView goodsModel; //实际规格品牌

        public GoodsViewHolder(View itemView) {
            super(itemView);

            picture = (SimpleDraweeView)itemView.findViewById(R.id.ivPic);
            price = (PriceTextView)itemView.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView)itemView.findViewById(R.id.tvOldPrice);
            name = (TextView)itemView.findViewById(R.id.tvName);
            tagLayout = (STagFlowLayout)itemView.findViewById(R.id.flowLayout);
            addCart = (ImageView) itemView.findViewById(R.id.ivAddCart);
            vipIcon = (ImageView)itemView.findViewById(R.id.ivVIPPrice);
            vipLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPrice = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            activeImage = (SimpleDraweeView) itemView.findViewById(R.id.ivActive);
            activeDesc = (ActiveDescTextView) itemView.findViewById(R.id.tvActiveDesc);
            spec = (TextView) itemView.findViewById(R.id.tvSpec);
            goodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
        }
    }

    /**
     * Holds the post image, author avatar, author name and post text.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView postImage;
        public SimpleDraweeView avatar;
        public TextView userName;
        public TextView content;

        public NoteViewHolder(View itemView) {
            super(itemView);
            postImage = (SimpleDraweeView)itemView.findViewById(R.id.ivPostImg);
            avatar = (SimpleDraweeView)itemView.findViewById(R.id.ivHead);
            userName = (TextView)itemView.findViewById(R.id.tvName);
            content = (TextView)itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * Holds only the divider, which is toggled by position.
     */
    public class NoteTitleViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public NoteTitleViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Callbacks for each tappable part of the list: a title, the cart button, a goods card, a post
     * given by its id, and the posts header.
     */
    public interface OnStoreHomeClickListener {

        void onTitleClick(StoreTitleData data);

        void onAddCartClick(GoodsData GoodsData);

        void onGoodsClick(GoodsData goods);

        void onNoteClick(String postId);

        void onNoteTitleClick();
    }
}
