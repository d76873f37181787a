/*
 * Feeds a RecyclerView list that mixes three kinds of rows, choosing each row's layout from the
 * runtime class of the element in one shared items list. getItemViewType maps GroupBean, GoodsData
 * and VoteData to their enum ordinal, onCreateViewHolder inflates the matching layout into a
 * holder, and onBindViewHolder fills that holder from the element at the same position. Row taps
 * go to a single OnGuessItemClickListener set by the host, while the goods row's cart button is
 * handled in place by addToCart, which posts to the cart API behind a loading dialog. setItems
 * replaces the list and addItems appends to it, and each then calls notifyDataChanged.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.bean.VoteData;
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

public class GuessRecyclerViewAdapter extends HeaderFooterAdapter {

    /**
     * Its ordinals are the view-type ints; getItemViewType and onCreateViewHolder both compare
     * ordinal(), so reordering the constants renumbers the types in both places at once.
     */
    public enum ItemType {
        GROUP_BEAN, GOODS_DATA, VOTE_DATA
    }

    private OnGuessItemClickListener listener;
    /**
     * Starts empty and is replaced by reference in setItems, so after setItems the adapter reads
     * from, and appends to, the caller's own list.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;
    /**
     * One cart client per adapter, shared by every add-to-cart tap.
     */
    private CartApi cartRepository = new CartApi();

    public GuessRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof GroupBean) {
            return ItemType.GROUP_BEAN.ordinal();
        } else if (item instanceof GoodsData) {
            return ItemType.GOODS_DATA.ordinal();
        } else if (item instanceof VoteData) {
            return ItemType.VOTE_DATA.ordinal();
        }

        // An element of any other class falls through to the base adapter's type, and
        // onCreateViewHolder then builds a DefaultViewHolder, which onBindViewHolder leaves
        // untouched.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder's class, and each branch also re-checks the element's class
        // and returns without binding on a mismatch. Every branch sets its click listeners again
        // on each bind, because a recycled holder still carries the listeners of the item it
        // showed before.
        if (holder instanceof GroupViewHolder) {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;
            Object item = items.get(position);
            if (!(item instanceof GroupBean)) return;

            final GroupBean groupBean = (GroupBean) item;
            if (groupBean == null) return;

            ImageLoader.with(context).load(groupHolder.image, groupBean.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            groupHolder.name.setText(groupBean.getName());
            groupHolder.price.setPrice(groupBean.getCollagePrice());

            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still receives the tap.
            groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(groupBean);
                    }
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            Object item = items.get(position);
            if (!(item instanceof GoodsData)) return;

            final GoodsData goodsData = (GoodsData) item;
            if (goodsData == null) return;

            // Each label is inserted at index 0, so the last one inserted ends up first. With name
            // "Tea", warehouse "W" and activities ["A","B"], the text is "BAWTea". Because every
            // span is EXCLUSIVE_EXCLUSIVE, a later insert at 0 moves the earlier spans right
            // instead of widening them. When the name is empty, the TextView is cleared on this
            // bind.
            if (!TextUtils.isEmpty(goodsData.getName())) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(goodsData.getName());
                String warehouseName = goodsData.getWarehouseName();
                if (!TextUtils.isEmpty(warehouseName)) {
                    stringBuilder.insert(0, warehouseName);
                    RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                    span.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                    stringBuilder.setSpan(span, 0, warehouseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                List<String> activeList = goodsData.getActiveList();
                if (!CollectionUtils.isEmpty(activeList)) {
                    for (String activity : activeList) {
                        if (!TextUtils.isEmpty(activity)) {
                            stringBuilder.insert(0, activity);
                            RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                            span.setTextColor(context.getResources().getColor(R.color.white));
                            span.setBackgroundRes(R.drawable.round_theme_bg_group);
                            stringBuilder.setSpan(span, 0, activity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                goodsHolder.name.setText(stringBuilder);
            } else {
                goodsHolder.name.setText("");
            }

            // Final so that the anonymous TagAdapter can read it later, when the flow layout asks
            // for each tag view.
            final List<String> saleList = goodsData.getSaleList();
            if (!CollectionUtils.isEmpty(saleList)) {
                TagAdapter tagAdapter = new TagAdapter(saleList) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        // attachToRoot is false, so the view is returned unattached and only takes
                        // the parent's layout params.
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag_sale, goodsHolder.tagLayout, false);
                        textView.setText(saleList.get(position));
                        return textView;
                    }
                };

                goodsHolder.tagLayout.setAdapter(tagAdapter);
                goodsHolder.tagLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tag area's space in the row when there are
                // no sale tags; a recycled holder keeps its previous adapter, but it is not shown.
                goodsHolder.tagLayout.setVisibility(View.INVISIBLE);
            }

            goodsHolder.price.setShopPrice(goodsData.getShopPrice());

            goodsHolder.oldPrice.setMarketPrice(goodsData.getMarketPrice());
            // OR-ing the strike-through bit into the existing flags keeps the other paint flags,
            // and repeating it on every bind changes nothing once the bit is set.
            goodsHolder.oldPrice.getPaint().setFlags(goodsHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The extra price line has three cases: a nonzero VIP price shows that price with the
            // VIP icon; a zero VIP price with a nonzero makeMoney shows makeMoney with the
            // make-money icon; both zero hide the line. Visibility is set in every case, so a
            // recycled row never keeps the previous item's state.
            double vipPrice = goodsData.getVipPrice();
            if(vipPrice == 0){
                if(goodsData.getMakeMoney() == 0){
                    goodsHolder.vipPriceLayout.setVisibility(View.GONE);
                }else {
                    goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                    // The pattern keeps at most two decimals and drops trailing zeros: 12.0
                    // becomes "12", 12.5 becomes "12.5" and 3.456 becomes "3.46".
                    DecimalFormat format = new DecimalFormat("0.##");
                    goodsHolder.vipPrice.setPrice(format.format(goodsData.getMakeMoney()));
                    goodsHolder.vipIcon.setImageResource(R.mipmap.icon_make_money);
                }
            } else {
                goodsHolder.vipPriceLayout.setVisibility(View.VISIBLE);
                DecimalFormat format = new DecimalFormat("0.##");
                goodsHolder.vipPrice.setPrice(format.format(vipPrice));
                goodsHolder.vipIcon.setImageResource(R.mipmap.icon_vip_price);
            }

            // Reload the picture only when the bound URL changed
            String newUrl = goodsData.getImg();
            String oldUrl = (String) goodsHolder.image.getTag();
            // An empty tag always triggers a load, so a new holder loads on its first bind, and a
            // row whose URL stays empty reloads on every bind. The tag is updated before the load,
            // so the next bind compares against the URL just requested.
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(newUrl)) {
                goodsHolder.image.setTag(newUrl);
                ImageLoader.with(context).load(goodsHolder.image, newUrl, R.mipmap.default_pic, R.mipmap.default_pic);
            }

            // goodsData is captured at bind time, so the tap adds the item this row showed when it
            // was bound.
            goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsData != null) {
                        addToCart(goodsData);
                    }
                }
            });

            // Any nonzero flag value shows the new-user icon.
            if(goodsData.getIsNewPeople() == 0){
                goodsHolder.newPeopleIcon.setVisibility(View.GONE);
            }else {
                goodsHolder.newPeopleIcon.setVisibility(View.VISIBLE);
            }

            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(goodsData);
                    }
                }
            });
        } else if (holder instanceof VoteViewHolder) {
            final VoteViewHolder voteHolder = (VoteViewHolder) holder;
            Object item = items.get(position);
            if (!(item instanceof VoteData)) return;

            final VoteData voteData = (VoteData) item;
            if (voteData == null) return;

            // Unlike the group and goods rows, this load passes no placeholder images.
            ImageLoader.with(context).load(voteHolder.image, voteData.getImg());
            voteHolder.name.setText(voteData.getName());
            // Status 0 leaves the button unselected with a vote listener; any other status selects
            // it and removes its listener. Clearing the listener matters because a recycled holder
            // may still hold one from an earlier status-0 item.
            if (voteData.getStatus() == 0) {
                voteHolder.voteButton.setSelected(false);
                voteHolder.voteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the value passed to this bind; if items shift later
                            // without a rebind, the listener receives the older index.
                            listener.onVoteClick(voteData, position);
                        }
                    }
                });
            } else {
                voteHolder.voteButton.setSelected(true);
                voteHolder.voteButton.setOnClickListener(null);
            }

            voteHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVoteDataClick(voteData);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.GROUP_BEAN.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_goods, parent, false);
            return new GroupViewHolder(view);
        } else if (viewType == ItemType.GOODS_DATA.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_goods_guesslike, parent, false);
            return new GoodsViewHolder(view);
        } else if (viewType == ItemType.VOTE_DATA.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vote_data, parent, false);
            return new VoteViewHolder(view);
        }

        // Fallback for view types that match none of the enum ordinals; unlike the other layouts,
        // it is inflated with the parent's context instead of the adapter's.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def, parent, false);
        return new DefaultViewHolder(view);
    }

    /**
     * A null list becomes a new empty list, so getItemCount and the bind code never see null.
     */
    public void setItems(List<Object> list) {
        if (list == null) list = new ArrayList<>();
        this.items = list;
        notifyDataChanged();
    }

    public void setOnItemClickListener(OnGuessItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends in place to the current list; if that list came from setItems it belongs to the
     * caller and must accept addAll.
     */
    public void addItems(List<Object> list) {
        if (list == null) list = new ArrayList<>();
        this.items.addAll(list);
        notifyDataChanged();
    }

    /**
     * Requires login: without it only the login tip is shown, and no dialog or request starts.
     * Otherwise it opens a loading dialog and sends the goods id with quantity "1", and both
     * callbacks dismiss the dialog before doing anything else.
     */
    private void addToCart(GoodsData goodsData) {
        if (!PreferenceStore.isLoggedIn()) {
            CommonUtils.showLoginTip(context);
            return;
        }

        if (goodsData != null) {
            LoadingDialogUtil.showLoading(context, true);
            cartRepository.addGoodToCart(goodsData.getId(), "1", new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    LoadingDialogUtil.dismissLoading();
                    try {
                        BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);
                        // Only a zero error code counts as success; any other code goes to the
                        // shared error handler together with the server's message.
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
                public void onFailure(String message, Throwable exception) {
                    LoadingDialogUtil.dismissLoading();
                    // Transport failures go to the request-error handler instead of the
                    // response-code handler.
                    CommonUtils.handleRequestError(context, exception);
                }
            });
        }
    }

    /**
     * Host callbacks: group, goods and vote-data rows report their item on a row tap, and
     * onVoteClick also gets the bound position; it is fired only by the vote button of a status-0
     * item.
     */
    public interface OnGuessItemClickListener {
        void onGroupClick(GroupBean groupBean);

        void onGoodsClick(GoodsData goodsData);

        void onVoteClick(VoteData voteData, int position);

        void onVoteDataClick(VoteData voteData);
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the goods row's views once per inflated view, so binding makes no findViewById
     * calls.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;
        public PriceTextView oldPrice;
        public ImageView addCartButton;
        public ImageView newPeopleIcon;
        public STagFlowLayout tagLayout;
        public View vipPriceLayout;
        public PriceTextView vipPrice;
        public ImageView vipIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            oldPrice = (PriceTextView) itemView.findViewById(R.id.tvOldPrice);
            addCartButton = (ImageView) itemView.findViewById(R.id.ivAddCart);
            newPeopleIcon = (ImageView) itemView.findViewById(R.id.ivNewPeople);
            tagLayout = (STagFlowLayout) itemView.findViewById(R.id.flowLayout);
            vipPriceLayout = itemView.findViewById(R.id.layoutVIPPrice);
            vipPrice = (PriceTextView) itemView.findViewById(R.id.tvVIPPrice);
            vipIcon = (ImageView) itemView.findViewById(R.id.ivVIPPrice);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public PriceTextView price;

        public GroupViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            TextView groupButton = (TextView) itemView.findViewById(R.id.tvBtnGroup);
        }

    }

    class VoteViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public TextView voteButton;

        public VoteViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            voteButton = (TextView) itemView.findViewById(R.id.tvBtnVote);
        }
    }
}
