/*
 * Binds a list of GoodsData into one of two row layouts, chosen by the viewType field that
 * setViewType sets before rows are created. Type 1 is the standard goods row and type 2 is the
 * subscribe row. Both rows show the name, a warehouse tag, the model, spec, activity image and
 * description, the picture and a new-people badge. The standard row picks one of an exclusive
 * price, a VIP price or an earn amount. The subscribe row shows the shop price and the hope price.
 * setGoods replaces the list and appendGoods extends it. The add-cart button in either row runs
 * addToCart, which checks login, shows a loading dialog and sends a one-unit request through the
 * shared CartApi. Row taps go to the optional OnGoodsClickListener.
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

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsTagData;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.ActiveDescTextView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends HeaderFooterAdapter {
    private Context context;
    private List<GoodsData> goods;
    private OnGoodsClickListener listener;
    private CartApi cartApi;
    /**
     * Read by onCreateViewHolder: 1 inflates item_list_goods, 2 inflates
     * item_list_goods_subscribe.
     */
    private int viewType;

    /**
     * Returns the adapter's live list, not a copy, so changes the caller makes show up on the next
     * refresh.
     */
    public List<GoodsData> getGoods() {
        return goods;
    }

    public GoodsListAdapter(Context context) {
        super();
        this.context = context;
        goods = new ArrayList<GoodsData>();
        // One CartApi per adapter, reused by every add-to-cart request.
        cartApi = new CartApi();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int pos) {
        // The holder's class follows the layout chosen in onCreateViewHolder, so only one branch
        // runs for a given adapter setup.
        if (holderView instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holderView;
            final GoodsData data = goods.get(pos);
            // Null entries are skipped; the recycled row keeps what it showed from its previous
            // binding.
            if (data == null) return;
            //商品名称
            goodsHolder.nameText.setText(data.getName());
            //商品标签
            List<GoodsTagData> dataList = new ArrayList<>();
            //商品仓库
            if (!TextUtils.isEmpty(data.getWarehouseName())) {
                // The tag list is rebuilt on every bind and holds only the warehouse tag, with
                // type 1, so it has zero or one entry.
                GoodsTagData tagData = new GoodsTagData();
                tagData.setTag(data.getWarehouseName());
                tagData.setType(1);
                dataList.add(tagData);
            }
            if (!CollectionUtils.isEmpty(dataList)) {
                // Styles each tag by type: 1 gives theme-color text on the theme3 background, 2 or
                // 3 give white text on the theme background, and any other type keeps the layout's
                // default look.
                TagAdapter<GoodsTagData> adapter = new TagAdapter<GoodsTagData>(dataList) {
                    @Override
                    public View getView(FlowLayout parent, int position, GoodsTagData tagData) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods, goodsHolder.tagLayout, false);
                        if (tagData != null) {
                            int type = tagData.getType();
                            if (type == 1) {
                                textView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                textView.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                            } else if (type == 2 || type == 3) {
                                textView.setTextColor(context.getResources().getColor(R.color.white));
                                textView.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                            }
                            textView.setText(tagData.getTag());
                        }
                        return textView;
                    }
                };
                // Visibility is set in both branches because rows are recycled, and a row that
                // showed a tag would otherwise keep it.
                goodsHolder.tagLayout.setVisibility(View.VISIBLE);
                goodsHolder.tagLayout.setAdapter(adapter);
            } else {
                goodsHolder.tagLayout.setVisibility(View.GONE);
            }
            //商品货号
            goodsHolder.goodsModelText.setText(data.getGoodsModel());
            //商品规格
            String goodsSpec = data.getSpec();
            if (!TextUtils.isEmpty(goodsSpec)) {
                goodsHolder.specText.setVisibility(View.VISIBLE);
                goodsHolder.specText.setText(data.getSpec());
            } else {
                goodsHolder.specText.setVisibility(View.GONE);
            }
            //商品优惠活动
            String activeImg = data.getActiveImg();
            // Hidden when there is no image URL, so a recycled row drops the image of earlier
            // goods.
            if (!TextUtils.isEmpty(activeImg)) {
                ImageLoader.getInstance(context).loadImage(goodsHolder.activeImageView, data.getActiveImg());
                goodsHolder.activeImageView.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.activeImageView.setVisibility(View.GONE);
            }
            //商品优惠信息
            if (!TextUtils.isEmpty(data.getActiveDesc())) {
                goodsHolder.activeDescText.setText(data.getActiveDesc());
                goodsHolder.activeDescText.setVisibility(View.VISIBLE);
                //背景颜色
                if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                    // The background is only set when a color is given; otherwise the view keeps
                    // the color from its last binding.
                    goodsHolder.activeDescText.setActiveBackGroundColor(data.getActiveDescBgColor());
                }
            } else {
                goodsHolder.activeDescText.setVisibility(View.GONE);
            }
            //商品价格
            goodsHolder.priceText.setShopPrice(data.getShopPrice());
            // The exclusive price wins over everything. Without it, the market price shows as the
            // old price and the highlight box shows the VIP price when it is non-zero, else the
            // earn amount when that is non-zero, else nothing. With it, the cart button and old
            // price are hidden and the box shows the exclusive price.
            if (TextUtils.isEmpty(data.getExclusivePrice())) {//没有专享价格的
                //1商品市价为商品原价
                goodsHolder.oldPriceText.setMarketPrice(data.getMarketPrice());
                //优惠价格
                double vipPrice = data.getVipPrice();
                // An exact comparison with zero: any non-zero VIP price, even 0.001, counts as
                // present.
                if (vipPrice == 0.00d) {//没有优惠价格
                    if (data.getMakeMoney() == 0.00d) {//赚取金额
                        goodsHolder.vipPriceLayout.setVisibility(View.GONE);
                    } else {//显示赚取金额
                        //2使用优惠的背景布局，显示赚取金额
                        goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                        // "0.##" drops trailing zeros and keeps at most two decimals, e.g. 12.50
                        // gives "12.5", 12.0 gives "12" and 3.456 gives "3.46".
                        goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(data.getMakeMoney()));
                        goodsHolder.vipPriceIcon.setImageResource(R.mipmap.icon_make_money);//显示赚取金额图标
                    }
                } else {//存在优惠价格
                    //2使用优惠的背景布局，显示优惠价格
                    goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    goodsHolder.vipPriceText.setPrice(new DecimalFormat("0.##").format(vipPrice));
                    goodsHolder.vipPriceIcon.setImageResource(R.mipmap.icon_vip_price);//显示优惠图标
                }
                //3显示添加购物车和原价
                goodsHolder.addCartButton.setVisibility(View.VISIBLE);
                goodsHolder.oldPriceText.setVisibility(View.VISIBLE);
            } else {//存在专享价格
                //3添加购物车和原价不显示
                goodsHolder.addCartButton.setVisibility(View.GONE);
                goodsHolder.oldPriceText.setVisibility(View.GONE);
                //2专享价格替换优惠价格,图标显示专享图标
                goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                // The exclusive price is a string and is shown as given, without the "0.##"
                // formatting used for numeric prices.
                goodsHolder.vipPriceText.setPrice(data.getExclusivePrice());
                goodsHolder.vipPriceIcon.setImageResource(R.mipmap.icon_exclusive_price);
            }
            String img = data.getImg();
            // The last loaded URL is kept in the view's tag, so the image is only reloaded when
            // the URL changes. For example, a tag "a" with img "a" skips the load, while an empty
            // tag always loads.
            String lastImg = (String) goodsHolder.imageView.getTag();
            if (TextUtils.isEmpty(lastImg) || !lastImg.equals(img)) {
                goodsHolder.imageView.setTag(img);
                ImageLoader.getInstance(context).loadImage(goodsHolder.imageView, img, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            // The listener is set on each bind so it captures the goods this row shows now.
            goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(data);
                }
            });
            //是否是新人专享
            if (data.getIsNewPeople() == 0) {
                goodsHolder.newPeopleBadge.setVisibility(View.GONE);
            } else {
                goodsHolder.newPeopleBadge.setVisibility(View.VISIBLE);
            }

            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setOnGoodsClickListener has been called.
                    if (listener != null) {
                        listener.onGoodsClick(data);
                    }
                }
            });
        } else if (holderView instanceof SubscribeGoodsViewHolder) {
            // Same steps as the standard row for the name, tags, spec, activity, picture, badge
            // and click, but with no VIP, exclusive or old-price logic. The add-cart button's
            // visibility is never changed here.
            final SubscribeGoodsViewHolder subscribeHolder = (SubscribeGoodsViewHolder) holderView;
            final GoodsData data = goods.get(pos);
            if (data == null) return;
            //商品名称
            subscribeHolder.nameText.setText(data.getName());
            //商品标签
            List<GoodsTagData> dataList = new ArrayList<>();
            //商品仓库
            if (!TextUtils.isEmpty(data.getWarehouseName())) {
                GoodsTagData tagData = new GoodsTagData();
                tagData.setTag(data.getWarehouseName());
                tagData.setType(1);
                dataList.add(tagData);
            }
            if (!CollectionUtils.isEmpty(dataList)) {
                // Same tag styling as the standard row: type 1 uses theme colors, types 2 and 3
                // use white on the theme background.
                TagAdapter<GoodsTagData> adapter = new TagAdapter<GoodsTagData>(dataList) {
                    @Override
                    public View getView(FlowLayout parent, int position, GoodsTagData tagData) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_goods, subscribeHolder.tagLayout, false);
                        if (tagData != null) {
                            int type = tagData.getType();
                            if (type == 1) {
                                textView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                                textView.setBackgroundResource(R.drawable.round_theme_theme3_bg_goods_tag);
                            } else if (type == 2 || type == 3) {
                                textView.setTextColor(context.getResources().getColor(R.color.white));
                                textView.setBackgroundResource(R.drawable.round_theme_theme_bg_goods_tag);
                            }
                            textView.setText(tagData.getTag());
                        }
                        return textView;
                    }
                };
                subscribeHolder.tagLayout.setVisibility(View.VISIBLE);
                subscribeHolder.tagLayout.setAdapter(adapter);
            } else {
                subscribeHolder.tagLayout.setVisibility(View.GONE);
            }
            //商品货号
            subscribeHolder.goodsModelText.setText(data.getGoodsModel());
            //商品规格
            String goodsSpec = data.getSpec();
            if (!TextUtils.isEmpty(goodsSpec)) {
                subscribeHolder.specText.setVisibility(View.VISIBLE);
                subscribeHolder.specText.setText(data.getSpec());
            } else {
                subscribeHolder.specText.setVisibility(View.GONE);
            }
            //商品优惠活动
            String activeImg = data.getActiveImg();
            if (!TextUtils.isEmpty(activeImg)) {
                ImageLoader.getInstance(context).loadImage(subscribeHolder.activeImageView, data.getActiveImg());
                subscribeHolder.activeImageView.setVisibility(View.VISIBLE);
            } else {
                subscribeHolder.activeImageView.setVisibility(View.GONE);
            }
            //商品优惠信息
            if (!TextUtils.isEmpty(data.getActiveDesc())) {
                subscribeHolder.activeDescText.setText(data.getActiveDesc());
                subscribeHolder.activeDescText.setVisibility(View.VISIBLE);
                //背景颜色
                if (!TextUtils.isEmpty(data.getActiveDescBgColor())) {
                    subscribeHolder.activeDescText.setActiveBackGroundColor(data.getActiveDescBgColor());
                }
            } else {
                subscribeHolder.activeDescText.setVisibility(View.GONE);
            }
            //商城价
            subscribeHolder.priceText.setPrice(data.getShopPrice());
            subscribeHolder.hopePriceText.setShopPrice(data.getHopePrice());//期望价
            String img = data.getImg();
            String lastImg = (String) subscribeHolder.imageView.getTag();
            // Same URL-in-tag check as the standard row, so a rebind with the same picture does
            // not reload it.
            if (TextUtils.isEmpty(lastImg) || !lastImg.equals(img)) {
                subscribeHolder.imageView.setTag(img);
                ImageLoader.getInstance(context).loadImage(subscribeHolder.imageView, img, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            subscribeHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(data);
                }
            });
            //是否是新人专享
            if (data.getIsNewPeople() == 0) {
                subscribeHolder.newPeopleBadge.setVisibility(View.GONE);
            } else {
                subscribeHolder.newPeopleBadge.setVisibility(View.VISIBLE);
            }
            subscribeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(data);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The choice follows the viewType field, not the type argument, so every row of one
        // adapter uses the same layout, and setViewType must run before the first row is created.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_goods, viewGroup, false);
            return new GoodsViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_goods_subscribe, viewGroup, false);
            return new SubscribeGoodsViewHolder(view);
        }
        return null;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Adds to the end of the current list and keeps earlier items; null adds nothing but still
     * triggers the refresh.
     */
    public void appendGoods(List<GoodsData> appendGoods) {
        if (appendGoods == null) {
            appendGoods = new ArrayList<>();
        }
        goods.addAll(appendGoods);
        notifyDataChanged();
    }

    /**
     * Keeps the caller's list object, not a copy; null becomes an empty list so size and get stay
     * valid.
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
     * 添加到购物车
     */
    private void addToCart(final GoodsData goodsData) {
        // When not logged in, the login screen is opened through CommonUtils.toLogin and no
        // request is sent.
        if (!PreferenceStore.isLogin()) {
            CommonUtils.toLogin(context);
            return;
        }
        if (goodsData != null) {
            // The dialog opens before the request, and both callbacks dismiss it first, so every
            // outcome closes it.
            LoadingDialogUtil.show(context, true);
            // The quantity is the string "1", so each tap adds one unit of the goods id.
            cartApi.addGoodToCart(goodsData.getId(), "1", new StringCallback() {
                @Override
                public void onSuccess(String s) {
                    LoadingDialogUtil.dismiss();
                    try {
                        BaseBean baseBean = JsonUtils2.fromJson(s, BaseBean.class);
                        // A zero error code means success and shows a toast; any other code goes
                        // to handleErrorCode with the server message.
                        if (CommonUtils.isZero(baseBean.error)) {
                            CommonUtils.showToast(context, context.getString(R.string.add_cart_success));
                        } else {
                            CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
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
                public void onFailure(String msg, Throwable e) {
                    LoadingDialogUtil.dismiss();
                    // Transport failures are passed as the Throwable to handleRequestError.
                    CommonUtils.handleRequestError(context, e);
                }
            });
        }
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsData goodsData);
    }

    /**
     * Holder for layout type 1; it includes the old price, the VIP price box and the box icon that
     * the price branch switches.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView nameText;
        public PriceTextView priceText;
        public PriceTextView oldPriceText;//原价
        public ImageView addCartButton;//添加购物车
        public ImageView newPeopleBadge;//新人专享
        public STagFlowLayout tagLayout;//商品标签
        public SimpleDraweeView activeImageView;//商品优惠活动图
        public ActiveDescTextView activeDescText;//商品优惠活动详情
        public TextView specText;//商品规格
        public TextView goodsModelText;//商品货号
        public PriceTextView vipPriceText;//vip优惠价
        public View vipPriceLayout;//vip优惠价布局
        public ImageView vipPriceIcon;//vip优惠价布局图标

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPic);
            nameText = itemView.findViewById(R.id.tvName);
            priceText = itemView.findViewById(R.id.tvPrice);
            oldPriceText = itemView.findViewById(R.id.tvOldPrice);
            addCartButton = itemView.findViewById(R.id.ivAddCart);
            newPeopleBadge = itemView.findViewById(R.id.ivNewPeople);
            tagLayout = itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPriceText = itemView.findViewById(R.id.tvVIPPrice);
            activeImageView = itemView.findViewById(R.id.ivActive);
            activeDescText = itemView.findViewById(R.id.tvActiveDesc);
            specText = itemView.findViewById(R.id.tvSpec);
            goodsModelText = itemView.findViewById(R.id.tvGoodsModel);
            vipPriceIcon = itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    /**
     * Holder for layout type 2; it has a hope price view in place of the old price and VIP box.
     */
    class SubscribeGoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView nameText;
        public PriceTextView priceText;
        public PriceTextView hopePriceText;
        public ImageView addCartButton;
        public ImageView newPeopleBadge;
        public STagFlowLayout tagLayout;
        public SimpleDraweeView activeImageView;
        public ActiveDescTextView activeDescText;
        public TextView specText;
        public TextView goodsModelText;

        public SubscribeGoodsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPic);
            nameText = itemView.findViewById(R.id.tvName);
            priceText = itemView.findViewById(R.id.tvPrice);
            hopePriceText = itemView.findViewById(R.id.tvHopePrice);
            addCartButton = itemView.findViewById(R.id.ivAddCart);
            newPeopleBadge = itemView.findViewById(R.id.ivNewPeople);
            tagLayout = itemView.findViewById(R.id.flowLayout);
            activeImageView = itemView.findViewById(R.id.ivActive);
            activeDescText = itemView.findViewById(R.id.tvActiveDesc);
            specText = itemView.findViewById(R.id.tvSpec);
            goodsModelText = itemView.findViewById(R.id.tvGoodsModel);
        }
    }
}
