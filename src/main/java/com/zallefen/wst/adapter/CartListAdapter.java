/*
 * Shows a shopping cart as one RecyclerView list of mixed rows, each picked by the runtime class
 * of an object in a single flat list: tip banners, goods rows, classify headers, and a bare bottom
 * row for anything else. setItems replaces that list and calls notifyDataChanged. getItemViewType
 * maps each object to an ItemType ordinal, onCreateViewHolder inflates the layout for that
 * ordinal, and onBindViewHolder fills it from the bean. User actions (checkbox toggles, count
 * changes, taps) write the new selection or count straight into the bound bean and then report it
 * to the one OnCartActionListener. Handlers read the listener field at click time, so setListener
 * works before or after binding.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CartClassifyData;
import com.zallefen.wst.bean.CartData;
import com.zallefen.wst.bean.CartTipData;
import com.zallefen.wst.bean.PromotionData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.CounterEditView;
import com.zallefen.wst.view.OnCountChangedListener;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
    private Context context;

    public CartListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Display order is list order, and one list may hold CartTipData, CartData and
     * CartClassifyData together. Entries that are null, or of any other class, become bottom rows.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The instanceof chain is the only place a bean's class becomes a view type. A null entry
     * fails every check and falls to BOTTOM. The returned ordinals must match the comparisons in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Object bean = this.items.get(position);
        if (bean instanceof CartTipData) {
            return ItemType.TOP.ordinal();
        } else if (bean instanceof CartData) {
            return ItemType.MIDDLE.ordinal();
        } else if (bean instanceof CartClassifyData) {
            return ItemType.CLASSIFY.ordinal();
        } else {
            return ItemType.BOTTOM.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null bean still gets a BottomViewHolder from getItemViewType, and that holder has no
        // views to fill.
        final Object bean = items.get(position);
        if (bean == null) {
            return;
        }

        if (holder instanceof TopViewHolder) {
            TopViewHolder viewHolder = (TopViewHolder) holder;
            final CartTipData data = (CartTipData) bean;
            // The plain tip is set first so an empty tip also clears any text left from a recycled
            // row. A non-empty tip is then replaced by the styled version.
            viewHolder.tvTip.setText(data.getTip());
            if (!TextUtils.isEmpty(data.getTip())) {
                SpannableStringBuilder texts = new SpannableStringBuilder(data.getTip());
                String activeName = data.getActiveName();
                if (!TextUtils.isEmpty(activeName)) {
                    // The badge text is put before the tip and the span covers exactly its
                    // characters. For example, activeName "New" (3 chars) and tip "Gift" give
                    // "NewGift" with the rounded background on 0..3.
                    texts.insert(0, activeName);
                    RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
                    roundBackgroundSpan.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside
                    // the badge background.
                    texts.setSpan(roundBackgroundSpan, 0, activeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.tvTip.setText(texts);
                viewHolder.tvTip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTip.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getActionName())) {
                viewHolder.tvAction.setVisibility(View.GONE);
            } else {
                viewHolder.tvAction.setText(data.getActionName());
                viewHolder.tvAction.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind so the click reports the action of the
                // bean now shown, not one from an earlier binding of this recycled view.
                viewHolder.tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTipAction(data.getAction());
                        }
                    }
                });
            }
        } else if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            final CartData data = (CartData) bean;
            // Same badge pattern as the tip row, with the warehouse name as the prefix. An empty
            // goods name clears the title even when a warehouse name exists.
            if (!TextUtils.isEmpty(data.getGoodsName())) {
                SpannableStringBuilder texts = new SpannableStringBuilder(data.getGoodsName());
                String name = data.getWarehouseName();
                if (!TextUtils.isEmpty(name)) {
                    texts.insert(0, name);
                    RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
                    roundBackgroundSpan.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                    texts.setSpan(roundBackgroundSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.tvName.setText(texts);
            } else {
                viewHolder.tvName.setText(null);
            }

            // Only the first promotion is shown as the inline tip. A null or empty list, a null
            // first entry, or an empty tip text hides the tip view.
            final List<PromotionData> promotions = data.getPromotion();
            if (!CollectionUtils.isEmpty(promotions) ) {
                PromotionData promotionTip = promotions.get(0);
                if (promotionTip!=null) {
                    if (!TextUtils.isEmpty(promotionTip.getPromotionTip())) {
                        SpannableStringBuilder texts = new SpannableStringBuilder(promotionTip.getPromotionTip());
                        String name = promotionTip.getPromotionActiveName();
                        if (!TextUtils.isEmpty(name)) {
                            texts.insert(0, name);
                            RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(context);
                            roundBackgroundSpan.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                            texts.setSpan(roundBackgroundSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.tvGoodsTip.setText(texts);
                        viewHolder.tvGoodsTip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvGoodsTip.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.tvGoodsTip.setVisibility(View.GONE);
                }
            }else{
                viewHolder.tvGoodsTip.setVisibility(View.GONE);
            }
            // The action view opens the full promotion list only when there are at least two
            // entries; with one promotion the inline tip already shows it. The else branch also
            // removes the click listener so a recycled row cannot report stale promotions.
            if (promotions != null && promotions.size() > 1) {
                viewHolder.tvGoodsAction.setVisibility(View.VISIBLE);
                viewHolder.tvGoodsAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPromotionClick(promotions,data);
                        }
                    }
                });
            }else{
                viewHolder.tvGoodsAction.setVisibility(View.GONE);
                viewHolder.tvGoodsAction.setOnClickListener(null);
            }
            viewHolder.tvSpec.setText(data.getSpec());
            viewHolder.tvGoodsModel.setText(data.getGoodsModel());
            viewHolder.tvPrice.setPrice(data.getGoodsPrice());
            viewHolder.tvTaxPrice.setTextWithPrefix(context.getResources().getString(R.string.tax_price),data.getTaxPrice());
            // The count label joins the string resource with the raw goodsNumber string as stored,
            // without parsing it.
            viewHolder.tvCount.setText(context.getString(R.string.count) + data.getGoodsNumber());
            String newUrl = data.getGoodsImg();
            // The view's tag holds the URL last loaded into it. The image is requested again only
            // when the URL differs, so rebinding the same row does not reload the picture.
            String oldUrl = (String) viewHolder.ivPic.getTag();
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(newUrl)) {
                viewHolder.ivPic.setTag(newUrl);
                ImageLoader.with(context).load(viewHolder.ivPic, newUrl, R.mipmap.default_pic,R.mipmap.default_pic);
            }
            // The whole row reports a goods tap; the checkbox and counter have their own
            // listeners.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(data);
                    }
                }
            });

            // setChecked does not fire an OnClickListener, so restoring the state here reports
            // nothing. The click listener is attached after it.
            viewHolder.cbSelect.setChecked(data.isSelect());
            viewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles itself before OnClickListener runs, so isChecked is already
                    // the new state the user chose.
                    if (((CheckBox) v).isChecked()) {
                        data.setSelect(true);
                        if (listener != null) {
                            listener.onGoodsChecked(data);
                        }
                    } else {
                        data.setSelect(false);
                        if (listener != null) {
                            listener.onGoodsUnchecked(data);
                        }
                    }
                }
            });
            // The count is shown before the callback is set: setting it fires the callback, which
            // would select the row and change the list while it is being laid out.
            viewHolder.cvCounter.setCallback(null);
            try {
                // goodsNumber is a string. A null or non-numeric value throws
                // NumberFormatException and the counter shows 1, while the bean keeps its original
                // string.
                viewHolder.cvCounter.setEtCount(Integer.valueOf(data.getGoodsNumber()));
            } catch (NumberFormatException e) {
                viewHolder.cvCounter.setEtCount(1);
            }
            // Any count change also selects the row. It requests a refresh of the position
            // captured at bind time, stores the count back as a string, and reports the goods as
            // checked so the listener sees the new number.
            viewHolder.cvCounter.setCallback(new OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {
                    data.setSelect(true);
                    notifyItemUpdated(position);
                    data.setGoodsNumber(String.valueOf(count));
                    if (listener != null) {
                        listener.onGoodsChecked(data);
                    }
                }
            });

            // The counter's visibility depends only on whether CommonUtils.isNegativeNumber
            // accepts the goods id; a hidden counter leaves the price and count labels visible.
            if (!CommonUtils.isNegativeNumber(data.getGoodsId())) {
                viewHolder.cvCounter.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cvCounter.setVisibility(View.GONE);
            }

        } else if (holder instanceof ClassifyViewHolder) {
            ClassifyViewHolder viewHolder = (ClassifyViewHolder) holder;
            final CartClassifyData classify = (CartClassifyData) bean;
            viewHolder.tvName.setText(classify.getClassify());
            // classType 1 and 2 choose their own icons, and any other value uses the default icon.
            // Only type 2 shows the enter arrow.
            if(1==classify.getClassType()){
                viewHolder.ivPic.setImageResource(R.mipmap.icon_cart_classify_sea);
                viewHolder.ivBtnEnter.setVisibility(View.GONE);
            }else  if(2==classify.getClassType()){
                viewHolder.ivPic.setImageResource(R.mipmap.icon_cart_classify_store);
                viewHolder.ivBtnEnter.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivBtnEnter.setVisibility(View.GONE);
                viewHolder.ivPic.setImageResource(R.mipmap.icon_cart_classify_wst);
            }
            // Same pattern as the goods checkbox: the saved state is restored without a callback,
            // and user toggles update the bean before the listener is told.
            viewHolder.cbSelect.setChecked(classify.isSelect());
            viewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        classify.setSelect(true);
                        if (listener != null) {
                            listener.onClassifyChecked(classify);
                        }
                    } else {
                        classify.setSelect(false);
                        if (listener != null) {
                            listener.onClassifyUnchecked(classify);
                        }
                    }
                }
            });
            // Tapping the header outside the checkbox reports the classify itself, separately from
            // its checked state.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClassifyClick(classify);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false because RecyclerView attaches item views
        // itself. The MIDDLE branch inflates from the adapter's context, while the others use the
        // parent's context.
        if (viewType == ItemType.TOP.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_top, parent, false);
            return new TopViewHolder(itemView);
        } else if (viewType == ItemType.MIDDLE.ordinal()) {
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_cart, parent, false));
        } else if (viewType == ItemType.CLASSIFY.ordinal()) {
            return new ClassifyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_cart_classify, parent, false));
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_bottom, parent, false);
            return new BottomViewHolder(itemView);
        }
    }

    /**
     * A null argument becomes an empty list, so getItemCount and binding never meet null. A
     * non-null list is stored by reference, not copied.
     */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataChanged();
    }

    /**
     * The ordinals of these constants are the adapter's view type ids, so the declared order fixes
     * the numbers used by getItemViewType and onCreateViewHolder.
     */
    public enum ItemType {
        CLASSIFY,
        TOP, BOTTOM, MIDDLE
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTip;
        public TextView tvAction;

        public TopViewHolder(View itemView) {
            super(itemView);
            tvTip = (TextView) itemView.findViewById(R.id.tvTip);
            tvAction = (TextView) itemView.findViewById(R.id.tvAction);
        }
    }

    /**
     * Holds no child views; onBindViewHolder matches none of its branches for this holder, so its
     * layout shows exactly as inflated.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbSelect;
        public TextView tvName;
        public ImageView ivPic;
        public ImageView ivBtnEnter;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            ivBtnEnter = (ImageView) itemView.findViewById(R.id.ivBtnEnter);
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tvName;
        public TextView tvGoodsModel;
        public PriceTextView tvPrice;
        public PriceTextView tvTaxPrice;
        public TextView tvCount;
        public CheckBox cbSelect;
        public SimpleDraweeView ivPic;
        public CounterEditView cvCounter;
        public TextView tvGoodsTip,tvGoodsAction,tvSpec;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvGoodsModel = (TextView) itemView.findViewById(R.id.tvGoodsModel);
            tvPrice = (PriceTextView) itemView.findViewById(R.id.tvPrice);
            tvTaxPrice = (PriceTextView) itemView.findViewById(R.id.tvTaxPrice);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            cvCounter = (CounterEditView) itemView.findViewById(R.id.cvCounter);
            tvGoodsTip = (TextView) itemView.findViewById(R.id.tvGoodsTip);
            tvGoodsAction = (TextView) itemView.findViewById(R.id.tvGoodsAction);
            tvSpec = (TextView) itemView.findViewById(R.id.tvSpec);
        }
    }

    /**
     * Checked and unchecked callbacks arrive after the bean's select flag is already updated.
     * onGoodsChecked also fires on every counter change, with the new count stored.
     */
    public static interface OnCartActionListener {
        void onTipAction(String action);

        void onGoodsChecked(CartData data);

        void onGoodsUnchecked(CartData data);

        void onClassifyChecked(CartClassifyData data);
        void onPromotionClick(List<PromotionData> promotions,CartData data);

        void onClassifyUnchecked(CartClassifyData data);

        void onGoodsClick(CartData bean);

        void onClassifyClick(CartClassifyData bean);
    }

    /**
     * Stays null until setListener is called. Every handler checks it before calling, so rows
     * still toggle their beans when no listener is set.
     */
    private OnCartActionListener listener;

    public void setListener(OnCartActionListener listener) {
        this.listener = listener;
    }
}
