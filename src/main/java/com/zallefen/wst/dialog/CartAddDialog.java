/*
 * Bottom sheet for choosing a quantity and a model of one product, then adding it to the cart,
 * buying it, asking for an arrival notice or choosing a store. The caller sets data with
 * setGoodsDetail, setMaxCount, setActivityId and setAction, then shows the dialog. onCreate builds
 * the views and fills them if goods is already known, and show() recomputes the buttons each time
 * the dialog opens. updateButtons turns stock status, warehouse name, activity id and action into
 * the buy button's text, color and click handler, and onClick later reads that text back to choose
 * the callback.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsDetailData;
import com.zallefen.wst.bean.GoodsModelData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.CounterEditView;
import com.zallefen.wst.view.OnCountChangedListener;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class CartAddDialog extends Dialog implements View.OnClickListener {
    /**
     * Only the ordinals are stored: ADDCART is 0 and BUY is 1, and setAction takes the int form.
     */
    public enum Action {
        ADDCART, BUY
    }

    private Context context;
    private CounterEditView counterView;
    private SimpleDraweeView picView;
    private PriceTextView priceView;
    private PriceTextView taxPriceView;
    private TextView addCartButton;
    private TextView buyButton;
    private TextView chooseStoreButton;
    private STagFlowLayout tagFlowLayout;

    private OnCartAddListener listener;
    /**
     * Becomes true at the end of onCreate. Before that the views are not looked up yet, so
     * setGoodsDetail stores data without refreshing.
     */
    private boolean initialized = false;
    /**
     * Upper bound for the counter, applied in onCreate or right away by setMaxCount;
     * Integer.MAX_VALUE means no limit.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * updateButtons treats any value other than ADDCART's ordinal as BUY.
     */
    private int action = Action.BUY.ordinal();

    private GoodsData goods;
    private TagAdapter<GoodsModelData> modelAdapter;
    /**
     * Holds the whole detail response. goods is taken from it, and its hidden-add-cart flag of 1
     * hides the choose-store button.
     */
    private GoodsDetailData goodsDetail;
    /**
     * A non-empty id switches updateButtons to activity rules: the choose-store button is hidden,
     * and only stock status 0 disables buying.
     */
    private String activityId;

    public CartAddDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnAddCart:
                if (listener != null) {
                    listener.onAddCart(counterView.getCount());
                }
                break;
            case R.id.tvBtnBuy:
                // The buy button's current text, set by updateButtons, decides the action. Buy-now
                // text calls onBuyNow with the count, arrival-notice text calls
                // onArrivalNoticeClick, and any other text does nothing.
                if (listener != null) {
                    // “立即购买” “补货通知”
                    if (context.getString(R.string.buy_now).equals(buyButton.getText())) {
                        listener.onBuyNow(counterView.getCount());
                    } else if (context.getString(R.string.arrival_notice).equals(buyButton.getText())) {
                        listener.onArrivalNoticeClick();
                    }
                }
                break;
            case R.id.tvBtnChooseStore:
                if (listener != null) {
                    listener.onChooseStore(counterView.getCount());
                }
                break;
            case R.id.ivPic:
                if (listener != null) {
                    listener.onImageClick();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart_add);
        Window window = getWindow();
        // Stretches the window to full width and pins it to the bottom; the layout decides the
        // height.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        window.setWindowAnimations(R.style.DialogBottomStyle); // add animation
        counterView = (CounterEditView) findViewById(R.id.cvCounter);
        // Applies any limit given to setMaxCount before creation, and starts the quantity at 1.
        counterView.setMaxValue(maxCount);
        counterView.setEtCount(1);
        counterView.setCallback(new OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                if (listener != null) {
                    listener.onCountChanged(count);
                }
            }
        });
        picView = (SimpleDraweeView) findViewById(R.id.ivPic);
        priceView = (PriceTextView) findViewById(R.id.tvPrice);
        addCartButton = (TextView) findViewById(R.id.tvBtnAddCart);
        buyButton = (TextView) findViewById(R.id.tvBtnBuy);
        taxPriceView = (PriceTextView) findViewById(R.id.tvTaxPrice);
        addCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        chooseStoreButton = (TextView) findViewById(R.id.tvBtnChooseStore);
        chooseStoreButton.setOnClickListener(this);
        tagFlowLayout = (STagFlowLayout) findViewById(R.id.flowLayout);
        // Runs only when setGoodsDetail was called before the first show; otherwise refreshGoods
        // fills the picture and price later. The tax price line is set only on this path.
        if (goods != null) {
            updateButtons();
            ImageLoader.getInstance(MyApplication.getInstance()).display(picView, goods.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            priceView.setPrice(goods.getShopPrice());
            taxPriceView.setTextWithPrefix(context.getResources().getString(R.string.tax_price), goods.getTaxPrice());
            setGoodsModelList(goods.getGoodsModelList());
        }

        picView.setOnClickListener(this);

        // Set last so that refreshGoods and updateButtons, when called from setGoodsDetail, never
        // touch views that are still null.
        initialized = true;
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on first use, so the buttons exist by the time updateButtons
        // runs. updateButtons reads goods, so setGoodsDetail with a non-null product must be
        // called first.
        super.show();
        updateButtons();
    }

    public void setGoodsDetail(GoodsDetailData goodsDetail) {
        this.goodsDetail = goodsDetail;
        // A null detail is stored but leaves the current goods and the views unchanged.
        if (this.goodsDetail != null) {
            goods = goodsDetail.getGoods();
            if (initialized) {
                refreshGoods();
            }
        }
    }

    /**
     * Stores the limit and, once the dialog is created, applies it and lowers the current count if
     * needed: a count of 5 with setMaxCount(3) becomes 3, while a count of 2 stays 2.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (counterView != null) {
            counterView.setMaxValue(maxCount);
            if (counterView.getCount() > maxCount) {
                counterView.setEtCount(maxCount);
            }
        }
    }

    /**
     * Takes effect the next time updateButtons runs, such as in show().
     */
    public void setActivityId(String id) {
        this.activityId = id;
    }

    /**
     * Reloads the picture, price, buttons and model tags for the current goods. Notifying the tag
     * adapter re-runs getView, which selects the tag whose goods id matches the new product.
     */
    private void refreshGoods() {
        ImageLoader.getInstance(MyApplication.getInstance()).display(picView, goods.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
        if (priceView != null) {
            priceView.setPrice(goods.getShopPrice());
        }
        if (initialized) {
            updateButtons();
        }
        if (modelAdapter != null) {
            modelAdapter.notifyDataChanged(); // 刷新规格
        }
    }

    public void setListener(OnCartAddListener listener) {
        this.listener = listener;
    }

    /**
     * @param action {@link Action}
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * When CommonUtils.isNegativeNumber accepts the goods id, this shows buy-now, hides
     * choose-store and caps the quantity at 1 through setMaxCount, which also overwrites maxCount.
     * Otherwise ADDCART shows only the add-to-cart button, and any other action shows the buy
     * button styled by stock status.
     */
    public void updateButtons() {
        if (CommonUtils.isNegativeNumber(goods.getId())) {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_main_color));
            buyButton.setTextColor(context.getResources().getColor(R.color.white));
            buyButton.setText(context.getString(R.string.buy_now));
            buyButton.setOnClickListener(this);
            setMaxCount(1);
            chooseStoreButton.setVisibility(View.GONE);
        } else {
            if (action == Action.ADDCART.ordinal()) {
                addCartButton.setVisibility(View.VISIBLE);
                chooseStoreButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
            } else {
                addCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                // For stock status 0 or 3, a warehouse name equal to the dealer string gives an
                // arrival-notice button, and any other name gives a disabled in-replenishment
                // button. Status 1 or 2 enables buy-now. Choose-store shows only for 1 and 3, and
                // any other status leaves the buy button as it was.
                int stockStatus = goods.getStockStatus();
                if (TextUtils.isEmpty(activityId)) {
                    if (stockStatus == 0) {
                        if (context.getString(R.string.dealer).equals(goods.getWarehouseName())) { // 经销商走补货通知流程
                            buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_color));
                            buyButton.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                            buyButton.setText(context.getString(R.string.arrival_notice));
                            buyButton.setOnClickListener(this);
                        } else {
                            buyButton.setBackgroundColor(context.getResources().getColor(R.color.text_weaken_color));
                            buyButton.setTextColor(context.getResources().getColor(R.color.white));
                            buyButton.setText(context.getString(R.string.in_replenishment));
                            // With a null click listener the in-replenishment button ignores taps.
                            buyButton.setOnClickListener(null);
                        }
                        chooseStoreButton.setVisibility(View.GONE);
                    } else if (stockStatus == 1) {
                        buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_main_color));
                        buyButton.setTextColor(context.getResources().getColor(R.color.white));
                        buyButton.setText(context.getString(R.string.buy_now));
                        buyButton.setOnClickListener(this);
                        chooseStoreButton.setVisibility(View.VISIBLE);
                    } else if (stockStatus == 2) {
                        buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_main_color));
                        buyButton.setTextColor(context.getResources().getColor(R.color.white));
                        buyButton.setText(context.getString(R.string.buy_now));
                        buyButton.setOnClickListener(this);
                        chooseStoreButton.setVisibility(View.GONE);
                    } else if (stockStatus == 3) {
                        buyButton.setBackgroundColor(context.getResources().getColor(R.color.text_weaken_color));
                        if (context.getString(R.string.dealer).equals(goods.getWarehouseName())) {
                            buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_color));
                            buyButton.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                            buyButton.setText(context.getString(R.string.arrival_notice));
                            buyButton.setOnClickListener(this);
                        } else {
                            buyButton.setBackgroundColor(context.getResources().getColor(R.color.text_weaken_color));
                            buyButton.setTextColor(context.getResources().getColor(R.color.white));
                            buyButton.setText(context.getString(R.string.in_replenishment));
                            buyButton.setOnClickListener(null);
                        }
                        chooseStoreButton.setVisibility(View.VISIBLE);
                    }
                    if (goodsDetail != null && goodsDetail.getHiddenAddCart() == 1) { // 后台禁用了购物车，则选货中心也不能显示
                        chooseStoreButton.setVisibility(View.GONE);
                    }
                } else {
                    chooseStoreButton.setVisibility(View.GONE);
                    // In activity mode, status 0 disables buying and every other status allows it,
                    // whatever the warehouse.
                    if (stockStatus == 0) {
                        buyButton.setBackgroundColor(context.getResources().getColor(R.color.text_weaken_color));
                        buyButton.setTextColor(context.getResources().getColor(R.color.white));
                        buyButton.setText(context.getString(R.string.in_replenishment));
                        buyButton.setOnClickListener(null);
                    } else {
                        buyButton.setBackgroundColor(context.getResources().getColor(R.color.theme_main_color));
                        buyButton.setTextColor(context.getResources().getColor(R.color.white));
                        buyButton.setText(context.getString(R.string.buy_now));
                        buyButton.setOnClickListener(this);
                    }
                }
                if (goods != null) {
                    // 会受当前模型影响
                    int allowBuyNum = goods.getAllowBuyNum();
                    // A positive allowance caps the counter, e.g. allowBuyNum 3 limits it to 3,
                    // while 0 or a negative value removes the cap. The limit goes to the counter
                    // directly, not through setMaxCount, so maxCount keeps its old value.
                    if (allowBuyNum > 0) {
                        counterView.setMaxValue(allowBuyNum);
                    } else {
                        counterView.setMaxValue(Integer.MAX_VALUE);
                    }
                }
            }
        }
    }

    /**
     * Builds the model tags. A null or empty list returns early and leaves any earlier adapter in
     * place. Each tag is a TextView; models with status 0 get the muted style, and the tag whose
     * goods id equals the current product is selected while its view is built.
     */
    public void setGoodsModelList(final List<GoodsModelData> goodsModels) {
        if (goodsModels == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(goodsModels)) {
            modelAdapter = new TagAdapter<GoodsModelData>(goodsModels) {
                @Override
                public void onUnselected(int position, View view) {
                    // Restores the style getView gave the tag: muted for status 0, normal
                    // otherwise.
                    super.onUnselected(position, view);
                    TextView textView = (TextView) view;
                    GoodsModelData data = goodsModels.get(position);
                    if (data != null && data.getStatus() == 0) {
                        textView.setTextColor(context.getResources().getColor(R.color.text_edit_weaken_color));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.round_div_div_bg_bigger));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.round_weaken_white_bg));
                    }
                }

                @Override
                public View getView(FlowLayout parent, int position, GoodsModelData data) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout_tag, tagFlowLayout, false);
                    textView.setText(data.getGoodsModel());

                    if (data.getStatus() == 0) {
                        textView.setTextColor(context.getResources().getColor(R.color.text_edit_weaken_color));
                        textView.setBackground(context.getResources().getDrawable(R.drawable.round_div_div_bg_bigger));
                    }
                    // 初始化选中
                    if (data != null && goods != null && !TextUtils.isEmpty(data.getGoodsId()) && data.getGoodsId().equals(goods.getId())) {
                        // Marks the current product's model as selected in the layout and paints
                        // it with the selected style at once, because its view is only now being
                        // built.
                        tagFlowLayout.addSelected(position);
                        onSelected(position, textView);
                    }
                    return textView;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    TextView textView = (TextView) view;
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setBackground(context.getResources().getDrawable(R.drawable.round_theme2_theme2_bg));
                }
            };
            tagFlowLayout.setAdapter(modelAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Every tag click first resets the quantity to 1.
                    counterView.setEtCount(1);

                    GoodsModelData data = goodsModels.get(position);

                    // Acts only on a tag that is not in the selected set. If the tag's goods id
                    // equals the current product's, only the buttons and the counter limit are
                    // refreshed; otherwise onModelSelected is called. An empty id, a missing
                    // listener or goods without an id make the click do nothing, but it still
                    // returns true.
                    Set<Integer> selectedList = tagFlowLayout.getSelectedList();
                    boolean selected = selectedList.contains(position);
                    if (!selected) {
                        if (data != null && listener != null) {
                            String goodsId = data.getGoodsId();
                            if (!TextUtils.isEmpty(goodsId)) {
                                if (goods != null && !TextUtils.isEmpty(goods.getId())) {
                                    if (goodsId.equals(goods.getId())) {
                                        updateButtons(); // 用户选择当前商品规格，需要更新counterView最大值
                                    } else {
                                        listener.onModelSelected(data);
                                    }
                                }
                            }
                        }

                        return true;
                    }

                    return false;
                }
            });
        }
    }

    public interface OnCartAddListener {
        void onCountChanged(int count);

        void onAddCart(int count);

        void onBuyNow(int count);

        /**
         * The dialog does not change goods here; only a later call to setGoodsDetail updates the
         * product shown.
         */
        void onModelSelected(GoodsModelData goods);

        void onArrivalNoticeClick();

        void onChooseStore(int count);

        void onImageClick();
    }
}
