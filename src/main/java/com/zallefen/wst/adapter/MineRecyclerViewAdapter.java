/*
 * Binds a mixed list of tool entries, section titles and goods cards to a RecyclerView, picking
 * each row's layout from the runtime class of the object at that position. When the RecyclerView
 * uses a GridLayoutManager, a span lookup gives tools one span, goods two and titles the full row.
 * Goods cards get a name with badges placed in front, sale tags, a price area, a cached image load
 * and an add-to-cart network call. The item list is shared by all these methods and is replaced
 * through setItems. The click listener is optional and is read only when a click happens.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.ToolsBean;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面列表适配器
 */
public class MineRecyclerViewAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
    //条目类型
    public enum ItemType{
        /**
         * The ordinal of each constant is the view type id; getItemViewType, onCreateViewHolder
         * and the span lookup all compare against ordinal(), so all three stay consistent if the
         * order changes.
         */
        TOOLS,GOODS,TITLE
    }
    private Context context;
    /**
     * Holds ToolsBean, GoodsData and TitleBean objects side by side; the class of each entry
     * decides its row type. setItems swaps a null list for an empty one, so this field stays
     * non-null.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * May be null; tool and goods clicks are then ignored.
     */
    private ItemClickListener listener;
    /**
     * One cart client per adapter, used only by addToCart.
     */
    private CartApi cartApi = new CartApi();

    public MineRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position here is an index into items, not an adapter position that includes headers.
        Object obj = items.get(position);
        if (obj instanceof ToolsBean){
            return ItemType.TOOLS.ordinal();
        }else if (obj instanceof GoodsData){
            return ItemType.GOODS.ordinal();
        }else if (obj instanceof TitleBean){
            return ItemType.TITLE.ordinal();
        }

        // Any other class falls back to the base class's view type; onCreateViewHolder turns a
        // type that is not one of the three ordinals into a DefaultViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //绑定一个gridlayoutmanager列表处理器
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts get the span lookup; any other layout manager keeps its own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Subtracts the header count to turn the adapter position into an index into
                    // items, e.g. with one header, adapter position 3 reads items.get(2).
                    int type = getItemViewType(position - getHeaderCount());
                    // With a span count of 4 this gives four tools per row, two goods cards per
                    // row, and a title across the full width.
                    if (type == ItemType.TOOLS.ordinal()) {
                        return 1;
                    } else if (type == ItemType.GOODS.ordinal()){
                        return 2;
                    } else if (type == ItemType.TITLE.ordinal()){
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data the holder is left unbound.
        if (CollectionUtils.isEmpty(items)) return;
        Object obj = items.get(position);
        if (obj == null) return;

        // Dispatch goes by holder class; the casts below rely on onCreateViewHolder having built
        // the holder for the same type as the object at this position.
        if(holder instanceof ToolsViewHolder){
            ToolsViewHolder toolsViewHolder = (ToolsViewHolder) holder;
            final ToolsBean data = (ToolsBean) obj;
            toolsViewHolder.nameView.setText(data.getName());
            toolsViewHolder.picView.setImageResource(data.getImgRes());

            // data is captured per bind, and listener is read at click time, so a listener set
            // after binding still receives clicks.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (listener != null) {
                        listener.onToolsClick(data);
                    }
                }
            });
        }else if (holder instanceof TitleViewHolder){
            ((TitleViewHolder) holder).titleView.setText(((TitleBean) obj).getTitle());
        }else if (holder instanceof GoodsViewHolder){
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            final GoodsData goods = (GoodsData) obj;
            if (!TextUtils.isEmpty(goods.getName())){
                // The name starts the text, and badges are then inserted at index 0, so each new
                // badge ends up to the left of everything added before it.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(goods.getName());
                //显示仓库名称
                String warehouseName = goods.getWarehouseName();
                if (!TextUtils.isEmpty(warehouseName)){
                    stringBuilder.insert(0, warehouseName);
                    RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
                    roundBackgroundSpan.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                    // The span covers only the inserted warehouse text; inserting more text at 0
                    // later shifts this span along with its text.
                    stringBuilder.setSpan(roundBackgroundSpan, 0, warehouseName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                //显示活动
                List<String> activeList = goods.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)){
                    for (String active : activeList){
                        if (!TextUtils.isEmpty(active)){
                            // Because every badge goes in at index 0, the list order is reversed
                            // on screen, e.g. actives ["A","B"], warehouse "W" and name "N" read
                            // as "BAWN". Empty strings are skipped and get no span.
                            stringBuilder.insert(0, active);
                            RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
                            roundBackgroundSpan.setTextColor(context.getResources().getColor(R.color.white));
                            roundBackgroundSpan.setBackgroundRes(R.drawable.round_theme_bg_group);
                            stringBuilder.setSpan(roundBackgroundSpan, 0, active.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
                goodsViewHolder.nameView.setText(stringBuilder);
            }else{
                // Clears the name so a recycled holder does not keep the previous card's title.
                goodsViewHolder.nameView.setText("");
            }

            //销售标签
            final List<String> saleList = goods.getSaleList();
            if(!CollectionUtils.isEmpty(saleList)){
                //流式布局
                TagAdapter tagAdapter = new TagAdapter(saleList){
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(
                                R.layout.item_flowlayout_tag_sale, goodsViewHolder.tagLayout, false);
                        tv.setText(saleList.get(position));
                        return tv;
                    }
                };
                goodsViewHolder.tagLayout.setAdapter(tagAdapter);
                goodsViewHolder.tagLayout.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE, so the tag area keeps its space on cards that have
                // no tags.
                goodsViewHolder.tagLayout.setVisibility(View.INVISIBLE);
            }

            //显示商城价格
            goodsViewHolder.priceView.setShopPrice(goods.getShopPrice());
            //显示标签
            if (TextUtils.isEmpty(goods.getExclusivePrice())){
                // With no exclusive price, the market price and the add-to-cart button are shown.
                // The highlighted price is the VIP price, or the make-money amount when the VIP
                // price is zero.
                goodsViewHolder.oldPriceView.setMarketPrice(goods.getMarketPrice());
                double vipPrice = goods.getVipPrice();
                // A VIP price of exactly 0 means none is set; if the make-money amount is also 0,
                // the whole highlighted price row is hidden.
                if (vipPrice == 0){
                    double makeMoney = goods.getMakeMoney();//赚够的钱
                    if(makeMoney == 0){
                        goodsViewHolder.vipPriceLayout.setVisibility(View.GONE);
                    }else{
                        goodsViewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        // "0.##" keeps at most two decimals and drops trailing zeros, e.g. 12.5
                        // becomes "12.5", 3.456 becomes "3.46" and 10.0 becomes "10".
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        goodsViewHolder.vipPriceView.setPrice(decimalFormat.format(makeMoney));
                        goodsViewHolder.vipIconView.setImageResource(R.mipmap.icon_make_money);
                    }
                }else{
                    goodsViewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    DecimalFormat decimalFormat = new DecimalFormat("0.##");
                    goodsViewHolder.vipPriceView.setPrice(decimalFormat.format(vipPrice));
                    goodsViewHolder.vipIconView.setImageResource(R.mipmap.icon_vip_price);
                }
                goodsViewHolder.addCartView.setVisibility(View.VISIBLE);
                goodsViewHolder.oldPriceView.setVisibility(View.VISIBLE);
            }else{
                // An exclusive price hides the cart button and the market price, and shows the
                // exclusive string as is, with its own icon.
                goodsViewHolder.addCartView.setVisibility(View.GONE);
                goodsViewHolder.oldPriceView.setVisibility(View.GONE);
                goodsViewHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                goodsViewHolder.vipPriceView.setPrice(goods.getExclusivePrice());
                goodsViewHolder.vipIconView.setImageResource(R.mipmap.icon_exclusive_price);
            }

            //显示商品图片
            String imageUrl = goods.getImg();
            // The view's tag stores the last URL requested for it, so rebinding the same goods
            // into the same view skips a new image load.
            String oldImageUrl = (String) goodsViewHolder.picView.getTag();
            if (TextUtils.isEmpty(oldImageUrl)
                    || !oldImageUrl.equals(imageUrl)) {
                goodsViewHolder.picView.setTag(imageUrl);
                ImageLoader.getInstance(context).load(
                        goodsViewHolder.picView, imageUrl,
                        R.mipmap.default_pic, R.mipmap.default_pic);
            }

            //添加到购物车
            goodsViewHolder.addCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goods != null) {
                        // goods is the object captured at bind time, so a click adds the item this
                        // holder was last bound to.
                        addToCart(goods);
                    }
                }
            });
            //显示新人标签
            if (goods.getIsNewPeople() == 0){
                // Only 0 hides the new-customer badge; any other value shows it.
                goodsViewHolder.newPeopleView.setVisibility(View.GONE);
            }else{
                goodsViewHolder.newPeopleView.setVisibility(View.VISIBLE);
            }

            //整个条目布局
            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The whole card opens the goods through the listener; a click on the cart
                    // button does not reach it.
                    if (listener != null) {
                        listener.onGoodsClick(goods);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same ordinals that getItemViewType returns, so each type gets its matching
        // holder.
        if(viewType == ItemType.TOOLS.ordinal()){
            return new ToolsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_mine, parent, false));
        }else if (viewType == ItemType.TITLE.ordinal()){
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_mine, parent, false));
        }else if (viewType == ItemType.GOODS.ordinal()){
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_goods_guesslike, parent, false));
        }else{
            // Placeholder row for view types not handled above.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def, parent, false);
            return new DefaultViewHolder(v);
        }
    }

    public void setItems(List<Object> items){
        // The caller's list is kept, not copied. A null list becomes an empty one, so getItemCount
        // and onBindViewHolder never see null.
        this.items = items == null ? new ArrayList<>() : items;
        // Refreshes through the base class's notifyDataChanged.
        notifyDataChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for taps on tool and goods rows. Title rows have no callback.
     */
    public interface ItemClickListener{
        void onToolsClick(ToolsBean data);
        void onGoodsClick(GoodsData data);
    }

    /**
     * 功能ViewHolder
     */
    class ToolsViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        public TextView nameView;
        public ToolsViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            picView = (ImageView) view.findViewById(R.id.ivPic);
        }
    }

    /**
     * 分割标题
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Caches every view of a goods card, so binding does no lookups by id.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picView;
        public TextView nameView;
        public PriceTextView priceView;
        public PriceTextView vipPriceView;//VIP专享价
        public PriceTextView oldPriceView;
        public ImageView vipIconView;
        public ImageView addCartView;
        public View vipPriceLayout;
        public ImageView newPeopleView;//新人标签
        public STagFlowLayout tagLayout;
        public GoodsViewHolder(View view) {
            super(view);
            picView = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            nameView = (TextView) view.findViewById(R.id.tvName);
            priceView = (PriceTextView) view.findViewById(R.id.tvPrice);
            oldPriceView = (PriceTextView) view.findViewById(R.id.tvOldPrice);
            addCartView = (ImageView) view.findViewById(R.id.ivAddCart);
            newPeopleView = (ImageView) view.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) view.findViewById(R.id.flowLayout);
            vipPriceLayout = view.findViewById(R.id.layoutVIPPrice);
            vipPriceView = (PriceTextView) view.findViewById(R.id.tvVIPPrice);
            vipIconView = (ImageView) view.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * Empty holder whose layout is the plain default item.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * 加入购物车
     * @param data
     */
    private void addToCart(GoodsData data) {
        // The login check comes first, so a guest sees the login prompt and no request is sent.
        if(!PreferenceStore.isLoggedIn()){//游客登录，没有登录，弹出登录提示
            CommonUtils.showLoginTip(context);
            return;
        }
        if(data == null){
            return;
        }
        // The loading dialog opened here is dismissed first thing in both callbacks, so it closes
        // whether the request succeeds or fails.
        LoadingDialogUtil.showLoading(context, true);
        // Adds a quantity of "1" of the goods, identified by its id.
        cartApi.addGoodToCart(data.getId(), "1", new StringCallback() {

            @Override
            public void onSuccess(String s) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // A reply that parses can still report failure; its error code decides between
                    // the success toast and handleErrorCode with the server message.
                    BaseBean baseBean = JsonUtils2.fromJson(s, BaseBean.class);
                    if (CommonUtils.isSuccess(baseBean.error)) {
                        CommonUtils.showToast(context, context.getString(R.string.add_cart_success));
                    } else {
                        CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches anything else, such as a NullPointerException at baseBean.error from
                    // a null parse result, and shows the same not-JSON toast.
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                // Transport-level failures are reported by handleRequestError using the throwable
                // rather than the response body.
                CommonUtils.handleRequestError(context, throwable);
            }
        });
    }
}
