/*
 * Shows one product's detail page. A header carries the banner, title badges, prices, models,
 * coupons and services, and below it a single RecyclerView holds the comment, recommendation and
 * description blocks, with a bottom bar for cart, buy, collect, share and chat. Detail data comes
 * either from the fragment arguments or from the GetGoodsDetailsV3 request. bindGoodsData resets
 * the item list and tabs, refreshDetailViews fills the header, and then loadComments and
 * loadGuessLike insert their blocks ahead of the description. commentOffset and guessLikeCount
 * record the sizes of those blocks, and both the tab listener and the scroll listener use them to
 * map between tabs and adapter positions. Binding relies on the views and dialogs that initView
 * creates.
 */
package com.zallefen.wst.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.ArrivalNoticeActivity;
import com.zallefen.wst.activity.CartActivity;
import com.zallefen.wst.activity.GalleryUrlActivity;
import com.zallefen.wst.activity.OrderConfirmActivity;
import com.zallefen.wst.activity.SaleNoticeActivity;
import com.zallefen.wst.activity.StoreListActivity;
import com.zallefen.wst.activity.VIPRightsActivity;
import com.zallefen.wst.bean.AdapterPlaceholderData;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsDetailCommentData;
import com.zallefen.wst.bean.GoodsDetailCommentResult;
import com.zallefen.wst.bean.GoodsDetailData;
import com.zallefen.wst.bean.GoodsDetailResult;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.bean.GoodsModelData;
import com.zallefen.wst.bean.GoodsServerData;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.StoreData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.detail.adapter.BannerImageHolder;
import com.zallefen.wst.detail.adapter.GoodsDetailAdapter;
import com.zallefen.wst.dialog.CartAddDialog;
import com.zallefen.wst.dialog.CouponDialog;
import com.zallefen.wst.dialog.GoodsServerDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.dialog.TextIntroductionDialog;
import com.zallefen.wst.event.CartCountEvent;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;
import com.zallefen.wst.view.STagFlowLayout;
import com.zallefen.wst.view.XTabLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are registered with this fragment as their click listener, and their clicks are handled by
 * view id in onViewClick. The collect checkbox is the one control that reports through
 * onCheckedChanged instead.
 */
public class GoodsDetailFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    public PriceTextView marketPrice;
    private View vipPriceLayout;
    private PriceTextView vipPrice;
    private ImageView vipPriceIcon;
    private View saleNoticeLayout;
    private TextView goodsTitle;
    private View openVipLayout;
    private TextView vipTip;
    private View goodsModelLayout;
    private TextView goodsModelText;
    private View couponLayout;
    private LinearLayout couponContent;
    private View taxPriceLayout;
    private PriceTextView taxPrice;
    private View freightLayout;
    private TextView fullMoneyText;
    private STagFlowLayout serverFlowLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView callServerButton;
    private TextView addCartButton;
    private TextView buyButton;
    private CartAddDialog cartAddDialog;
    private View bottomLayout;
    private ShareBean shareBean;
    private CheckBox collectionCheckBox;
    private View goCartLayout;
    private TextView cartUnreadText;
    private GoodsCommentFragment commentFragment;
    /**
     * Read from the "extra_show_dialog" argument. When it is 1, refreshDetailViews clicks the buy
     * button right after each bind, so the purchase flow opens without a tap.
     */
    private int showDialogFlag;
    private GoodsDetailData goodsDetailData;
    private GoodsData goods;
    private GoodsDetailAdapter adapter;
    private com.zallefen.wst.view.TagAdapter<GoodsServerData> serverAdapter;
    private String goodsId;
    private GoodsServerDialog serverDialog;
    private String fieldId;
    private String active;
    /**
     * The model whose goodsId equals the bound goods id, or the one picked in the cart dialog. Its
     * name plus quantity forms the model summary text in the header.
     */
    private GoodsModelData selectedModel;
    private CouponDialog couponDialog;
    private String distribution;
    /**
     * When non-empty, the page works in a store context. The sale-notice row is hidden, buying
     * first checks store stock through checkBuyStock, and chat goes to the store instead of
     * customer service. It is also sent with the collection, detail and cart requests.
     */
    private String subwebId;
    private TextIntroductionDialog freightDialog;
    private String postsId;
    private RecyclerView recyclerView;
    /**
     * Number of adapter items the comment block occupies: the summary item, the comments and one
     * placeholder. It is 0 until comments load, and the recommendation block is inserted at this
     * index.
     */
    private int commentOffset;
    private XTabLayout tabLayout;
    /**
     * Number of adapter items the recommendation block occupies (the recommended goods plus one
     * placeholder), or 0 when there are none.
     */
    private int guessLikeCount;
    private TextView titleBarText;
    /**
     * Adapter position that scrollToTab could not reach directly. onScrolled aligns this item to
     * the top on the next scroll callback, but only while pendingScroll is set.
     */
    private int scrollTarget;
    private View headerView;
    private boolean pendingScroll;
    private ConvenientBanner banner;
    /**
     * Index of the tab the indicator currently shows. Both tab selection and onScrolled update it,
     * so scrolling only moves the indicator when the computed tab changes.
     */
    private int currentTab;
    private ImageView newPeopleIcon;
    private ImageView emptyStockIcon;
    public PriceTextView shopPrice;
    private CartApi cartApi = new CartApi();
    /**
     * Purchase quantity shown in the model summary text. It is reset to 1 whenever a model is
     * selected and updated from the cart dialog's count changes.
     */
    private int quantity = 1;
    /**
     * Tab titles in tab order, kept in step with tabLayout. The scroll listener looks up the
     * detail tab's index here, and the comment tab is inserted at index 1 so it lands between
     * goods and detail.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * When the comment overlay is open, back closes only the overlay with a slide-out animation
     * and restores the tab bar. Otherwise it finishes the activity. The ivBack click in
     * onViewClick repeats the same logic.
     */
    public void onBackPressed() {
        if (commentFragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, com.zallefen.wst.R.anim.push_left_out);
            transaction.remove(commentFragment);
            transaction.commit();
            // Clearing the reference makes the next back press finish the activity instead of
            // trying to remove the overlay again.
            commentFragment = null;
            titleBarText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A guest is sent to login and the box is flipped back, so its visible state still matches
        // the goods' collect flag. A logged-in toggle fires the add or remove request at once,
        // without waiting for the result.
        if (!PreferenceStore.isLogin()) {
            CommonUtils.toLogin(getActivity());
            collectionCheckBox.setChecked(!isChecked);
            return;
        }
        if (isChecked) {
            addCollection();
        } else {
            removeCollection();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus and closes any dialog still on screen. A dialog left
        // showing after its activity is destroyed leaks its window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (serverDialog != null && serverDialog.isShowing()) {
            serverDialog.dismiss();
        }
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        if (freightDialog != null && freightDialog.isShowing()) {
            freightDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        // A cart-count event with flag true re-reads the stored cart count into the badge, and one
        // with flag false just hides the badge. The null check covers events that arrive before
        // initView has found the badge view.
        if (obj instanceof CartCountEvent) {
            if (((CartCountEvent) obj).flag) {
                updateCartBadge();
            } else {
                if (this.cartUnreadText != null) {
                    this.cartUnreadText.setVisibility(View.GONE);
                }
            }
        } else if (obj instanceof LoginStateEvent) {
            if (((LoginStateEvent) obj).flag) {
                // A fresh login reloads the whole detail, so fields read from the response, such
                // as the collect flag, reflect the new session.
                this.loadDetail();
            }
        }
    }

    /**
     * Sends a single map with the goods id, plus subwebId when set, to BatchsetupCollection.
     * Unlike removeCollection, the map is passed directly rather than inside a list. A failed
     * request only reports the error; the checkbox is not rolled back.
     */
    private void addCollection() {
        Map<String, String> map = new HashMap<>();
        // The checkbox listener is attached only in updateBuyButton, after goods has been set, so
        // goods is bound whenever this runs.
        map.put("goodsId", goods.getId());
        if (!TextUtils.isEmpty(subwebId)) {
            map.put("subwebId", subwebId);
        }
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.COLLECTION_URL, "BatchsetupCollection", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                try {
                    BaseBean resultData = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(resultData.error)) {
                        showToast("收藏成功");
                    } else {
                        CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the comment summary and inserts the comment block at the front of the item list,
     * before any recommendation block and the description. A response with no data changes
     * nothing, so commentOffset stays 0.
     */
    private void loadComments() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.GOODS_URL, "getAssemblyComments", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                try {
                    GoodsDetailCommentResult resultData = JsonUtils2.parseObject(result, GoodsDetailCommentResult.class);
                    if (resultData != null) {
                        if (CommonUtils.isZero(resultData.error)) {
                            GoodsDetailCommentData commentData = resultData.getData();
                            if (commentData != null) {
                                // Both this method and loadGuessLike add the comment tab at index
                                // 1, guarded by the title check, so whichever response arrives
                                // first adds it exactly once. The comment tab also stands for the
                                // recommendation block.
                                if (!tabTitles.contains(getString(R.string.comment))) {
                                    tabTitles.add(1, getString(R.string.comment));
                                    addTab(getString(R.string.comment), 1);
                                }
                                // Items are inserted at index 0 in reverse order. Starting from
                                // [P3, desc] with comments c1..c3, the list becomes [P1, P3,
                                // desc], then [c1, c2, c3, P1, P3, desc], then [summary, c1, c2,
                                // c3, P1, P3, desc]. Here P1 and P3 stand for the type-1 and
                                // type-3 placeholders.
                                List<Object> datas = adapter.getItems();
                                AdapterPlaceholderData holder = new AdapterPlaceholderData();
                                holder.setType(1);
                                datas.add(0, holder);
                                if (!CollectionUtils.isEmpty(commentData.getList())) {
                                    datas.addAll(0, commentData.getList());
                                    // The offset counts the summary item, the comments and the
                                    // placeholder. With 3 comments it is 3 + 2 = 5, and with an
                                    // empty list only the summary and placeholder remain, giving
                                    // 2.
                                    commentOffset = commentData.getList().size() + 2;
                                } else {
                                    commentOffset = 2;
                                }
                                datas.add(0, commentData);
                                adapter.notifyDataChanged();
                            }
                        } else {
                            CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the full detail for goodsId. Optional arguments are added only when non-empty,
     * while fieldId and active are put even when null. The loading dialog is dismissed on every
     * outcome before the result is handled.
     */
    private void loadDetail() {
        LoadingDialogUtil.show(getActivity(), true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("fieldId", fieldId);
        map.put("active", active);
        if (!TextUtils.isEmpty(distribution)) {
            map.put("distribution", distribution);
        }
        if (!TextUtils.isEmpty(subwebId)) {
            map.put("subwebId", subwebId);
        }
        if (!TextUtils.isEmpty(postsId)) {
            map.put("postsId", postsId);
        }
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.GOODS_URL, "GetGoodsDetailsV3", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                LoadingDialogUtil.dismiss();
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismiss();
                try {
                    GoodsDetailResult resultData = JsonUtils2.parseObject(result, GoodsDetailResult.class);
                    if (CommonUtils.isZero(resultData.error)) {
                        if (resultData != null) {
                            goodsDetailData = resultData.getData();
                            if (goodsDetailData != null) {
                                // bindGoodsData clears the list and resets both offsets first, so
                                // the two follow-up requests insert into a fresh list. Their
                                // responses may arrive in either order; the insertion indices give
                                // the same final layout either way.
                                bindGoodsData();
                                loadComments();
                                loadGuessLike();
                            } else {
                                LoadingDialogUtil.dismiss();
                            }
                        } else {
                            LoadingDialogUtil.dismiss();
                        }
                    } else if (resultData.error == 7011) {
                        LoadingDialogUtil.dismiss();
                        showToast(resultData.err_msg);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        }, 1000);
                    } else {
                        LoadingDialogUtil.dismiss();
                        CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches recommended goods and inserts them, behind one type-2 placeholder, right after the
     * comment block at index commentOffset. An empty result sets guessLikeCount to 0 and leaves
     * the list and tabs untouched.
     */
    private void loadGuessLike() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.GOODS_URL, "getGuessLike", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                try {
                    RecommendGoodsResult resultData = JsonUtils2.parseObject(result, RecommendGoodsResult.class);
                    if (resultData != null) {
                        if (CommonUtils.isZero(resultData.error)) {
                            if (!CollectionUtils.isEmpty(resultData.getData())) {
                                if (!tabTitles.contains(getString(R.string.comment))) {
                                    tabTitles.add(1, getString(R.string.comment));
                                    addTab(getString(R.string.comment), 1);
                                }
                                List<Object> datas = adapter.getItems();
                                // This works whichever response comes first. If comments already
                                // loaded with commentOffset 5, [summary, c1..c3, P1, P3, desc]
                                // becomes [summary, c1..c3, P1, P2, g1..gm, P3, desc]. If not, the
                                // guess block goes to index 0, and the later comment inserts at 0
                                // push it behind the comment block.
                                datas.addAll(commentOffset, resultData.getData());
                                AdapterPlaceholderData holder = new AdapterPlaceholderData();
                                holder.setType(2);
                                datas.add(commentOffset, holder);
                                // The block size is the recommended goods plus the placeholder: 6
                                // goods give 7. The detail tab's target position adds this count.
                                guessLikeCount = resultData.getData().size() + 1;
                                adapter.notifyDataChanged();
                            } else {
                                guessLikeCount = 0;
                            }
                        } else {
                            CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request shape as addCollection, but removeCollection expects a list of maps, so the
     * single map is wrapped in a one-element list.
     */
    private void removeCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goods.getId());
        if (!TextUtils.isEmpty(subwebId)) {
            map.put("subwebId", subwebId);
        }
        List<Map<String, String>> mapList = new ArrayList<>();
        mapList.add(map);
        Object[] params = new Object[]{mapList};
        ApiClient.request(ApiConstants.COLLECTION_URL, "removeCollection", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                try {
                    BaseBean resultData = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(resultData.error)) {
                        showToast("取消收藏成功");
                    } else {
                        CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the page for newly received detail data. It stores the goods and share data, clears
     * the items, tabs and both block sizes, and rebuilds the goods and detail tabs before
     * refreshing the header views. The comment tab and blocks are added afterwards by the two
     * follow-up requests.
     */
    private void bindGoodsData() {
        goods = goodsDetailData.getGoods();
        // goodsId is replaced by the id in the response, and the comment and recommendation
        // requests that follow use this id.
        goodsId = goods.getId();
        shareBean = goodsDetailData.getShare();
        tabTitles.clear();
        adapter.getItems().clear();
        commentOffset = 0;
        guessLikeCount = 0;
        tabTitles.add(getString(R.string.goods_1));
        // Headers are counted separately from items, so the header survives the clear above. It is
        // added only on the first bind, and adapter position 0 is always this header.
        if (adapter.getHeaderCount() == 0) {
            adapter.addHeader(headerView);
        }
        // A description adds the detail tab and two items: a type-3 placeholder and the
        // description string itself. Comment and recommendation blocks are later inserted ahead of
        // these, so the description stays last.
        if (!TextUtils.isEmpty(goods.getGoodsDesc())) {
            tabTitles.add(getString(R.string.detail));
            AdapterPlaceholderData holder = new AdapterPlaceholderData();
            holder.setType(3);
            adapter.getItems().add(holder);
            adapter.getItems().add(goods.getGoodsDesc());
        }
        // The tab bar is rebuilt from tabTitles: goods, then detail when a description exists. The
        // comment tab is inserted later through addTab.
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            XTabLayout.TabItem tabItem = tabLayout.newTab();
            tabItem.setText(tabTitles.get(i));
            tabLayout.addTab(tabItem);
        }
        refreshDetailViews();
    }

    /**
     * Fills every header view from goods and goodsDetailData, then the cart dialog and bottom bar.
     * It ends by re-running the buy-button, bottom-bar and cart-badge updates.
     */
    private void refreshDetailViews() {
        setupBanner(goods);
        if (!TextUtils.isEmpty(goods.getName())) {
            // Badges are prepended in two steps. The tax name is inserted at 0 and given a rounded
            // span, then the warehouse name is inserted at 0 and given its own span. Because the
            // earlier span is exclusive at its start, it shifts right with the tax text, giving
            // warehouse badge, then tax badge, then the name.
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getName());
            String taxTypeName = goods.getTaxTypeName();
            if (!TextUtils.isEmpty(taxTypeName)) {
                builder.insert(0, taxTypeName);
                RoundBackgroundSpan backgroundSpan = new RoundBackgroundSpan(getActivity());
                backgroundSpan.setTextSize(10);
                backgroundSpan.setBackgroundResource(R.drawable.round_theme_theme3_bg_80);
                builder.setSpan(backgroundSpan, 0, taxTypeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String warehouseName = goods.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
                builder.insert(0, warehouseName);
                RoundBackgroundSpan backgroundSpan = new RoundBackgroundSpan(getActivity());
                backgroundSpan.setTextSize(10);
                backgroundSpan.setBackgroundResource(R.drawable.round_theme_theme3_bg_80);
                builder.setSpan(backgroundSpan, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            goodsTitle.setText(builder);
        }
        shopPrice.setShopPrice(goods.getShopPrice());
        marketPrice.setMarketPrice(goods.getMarketPrice());
        double goodsVIPPrice = goods.getVipPrice();
        // A non-zero VIP price shows it with the VIP icon. Otherwise a non-zero makeMoney amount
        // shows with the make-money icon, and if both are 0 the row is hidden.
        if (goodsVIPPrice == 0) {
            if (goods.getMakeMoney() == 0) {
                vipPriceLayout.setVisibility(View.GONE);
            } else {
                vipPriceLayout.setVisibility(View.VISIBLE);
                // "0.##" drops trailing zeros and keeps at most two decimals. For example, 12.50
                // shows as "12.5", 12.0 as "12" and 3.456 as "3.46".
                vipPrice.setPrice(new DecimalFormat("0.##").format(goods.getMakeMoney()));
                vipPriceIcon.setImageResource(R.mipmap.icon_make_money_detail);
            }
        } else {
            vipPriceLayout.setVisibility(View.VISIBLE);
            vipPrice.setPrice(new DecimalFormat("0.##").format(goodsVIPPrice));
            vipPriceIcon.setImageResource(R.mipmap.icon_vip_price_detail);
        }
        // An empty fullMoney hides the shipping text. "0" shows the unconditional free-shipping
        // label, and any other value builds the threshold text around it, for example "满99元包邮" for
        // "99".
        if (!TextUtils.isEmpty(goods.getFullMoney())) {
            fullMoneyText.setVisibility(View.VISIBLE);
            if ("0".equals(goods.getFullMoney())) {
                fullMoneyText.setText("包邮");
            } else {
                fullMoneyText.setText("满" + goods.getFullMoney() + "元包邮");
            }
        } else {
            fullMoneyText.setVisibility(View.GONE);
        }
        // The sale-notice row is offered only outside a store context.
        if (TextUtils.isEmpty(subwebId)) {
            saleNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            saleNoticeLayout.setVisibility(View.GONE);
        }
        List<GoodsModelData> goodsModelDatas = goods.getGoodsModelList();
        boolean modelAnyAvailable = false;
        // The loop records whether any model has a non-zero status and picks the model whose
        // goodsId equals the bound goods id as selectedModel. An empty model list leaves
        // modelAnyAvailable false, so the empty-stock icon shows.
        if (!CollectionUtils.isEmpty(goodsModelDatas)) {
            goodsModelLayout.setVisibility(View.VISIBLE);
            for (GoodsModelData modelData : goodsModelDatas) {
                if (modelData.getStatus() != 0) {
                    modelAnyAvailable = true;
                }
                if (modelData.getGoodsId().equals(goods.getId())) {
                    selectedModel = modelData;
                    goodsModelText.setText(selectedModel.getGoodsModel() + "，" + quantity + "件");
                }
            }
        } else {
            goodsModelLayout.setVisibility(View.GONE);
        }
        //型号是否都无货
        if (modelAnyAvailable) {
            emptyStockIcon.setVisibility(View.GONE);
        } else {
            emptyStockIcon.setVisibility(View.VISIBLE);
        }
        //新人产品
        if (!TextUtils.isEmpty(goods.getInventory())) {
            if (Double.valueOf(goods.getInventory()) <= 0) {
                newPeopleIcon.setVisibility(View.GONE);
            } else {
                if (goods.getIsNewPeople() == 0) {
                    newPeopleIcon.setVisibility(View.GONE);
                } else {
                    newPeopleIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        List<GoodsServerData> serverDatas = goods.getServerList();
        if (CollectionUtils.isEmpty(serverDatas)) {
            serverFlowLayout.setVisibility(View.GONE);
        } else {
            serverFlowLayout.setVisibility(View.VISIBLE);
            // Each service becomes a tag inflated from the item layout. A tag click is routed to
            // onClick with the flow layout itself, so tapping a tag opens the same services dialog
            // as tapping the row.
            serverAdapter = new com.zallefen.wst.view.TagAdapter<GoodsServerData>(serverDatas) {
                @Override
                public View getView(FlowLayout parent, int position, GoodsServerData data) {
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_flowlayout_goods_server, serverFlowLayout, false);
                    textView.setText(data.getTitle());
                    return textView;
                }
            };
            serverFlowLayout.setAdapter(serverAdapter);
            serverFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    onClick(serverFlowLayout);
                    return true;
                }
            });
        }
        // At most three coupons are summarised in the row, and the full list goes to the coupon
        // dialog.
        List<CouponBean> coupons = goodsDetailData.getCoupon();
        if (!CollectionUtils.isEmpty(coupons)) {
            couponLayout.setVisibility(View.VISIBLE);
            couponContent.removeAllViews();
            for (int i = 0; i < coupons.size(); i++) {
                // The loop stops at index 3 whether or not earlier entries were null. A list
                // [null, a, b, c] shows only a and b.
                if (i == 3) {
                    break;
                }
                CouponBean bean = coupons.get(i);
                if (bean == null) {
                    continue;
                }
                double fullMoney = bean.getFullMoney();
                double couponMoney = bean.getCouponMoney();
                String content = "";
                // A zero threshold shows the amount plus the no-threshold label. A coupon with
                // fullMoney 100 and couponMoney 10 instead reads full-label, "100", minus-label,
                // "10".
                if (fullMoney == 0.0) {
                    content = new DecimalFormat("0.##").format(couponMoney) + getString(R.string.no_accpunt_limit);
                } else {
                    content = getString(R.string.full) + new DecimalFormat("0.##").format(fullMoney) +
                            getString(R.string.minus) + new DecimalFormat("0.##").format(couponMoney);
                }
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_coupon_goods_detail, couponContent, false);
                textView.setText(content);
                couponContent.addView(textView);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        // An already created coupon dialog gets the new list, so reopening it after a model switch
        // shows the new coupons.
        if (couponDialog != null) {
            couponDialog.setCoupons(coupons);
        }
        if (!TextUtils.isEmpty(goods.getTaxPrice())) {
            taxPriceLayout.setVisibility(View.VISIBLE);
            taxPrice.setText(goods.getTaxPrice());
        } else {
            taxPriceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodsDetailData.getSuperAssociator())) {
            openVipLayout.setVisibility(View.VISIBLE);
            vipTip.setText(goodsDetailData.getSuperAssociator());
        } else {
            openVipLayout.setVisibility(View.GONE);
        }
        // The bottom bar and share button are first made visible here, and updateBottomVisibility
        // then hides them again for store users. Its call must stay after these lines to have the
        // last word.
        cartAddDialog.setGoodsDetail(goodsDetailData);
        bottomLayout.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        updateBuyButton();
        updateBottomVisibility();
        updateCartBadge();
        // The buy button's click listener was just set by updateBuyButton, so performClick runs
        // the normal buy handling in onViewClick.
        if (showDialogFlag == 1) {
            buyButton.performClick();
        }
    }

    private void updateBottomVisibility() {
        // Store users see no share, bottom bar or collect checkbox. For everyone else all three
        // are shown.
        if (CommonUtils.isStoreUser()) {
            shareButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            collectionCheckBox.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            collectionCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the buy button's state from model availability: buy now with add-to-cart, arrival
     * notice, or a disabled in-replenishment state. It then syncs the collect checkbox.
     * onViewClick later tells these states apart by the button's text.
     */
    private void updateBuyButton() {
        boolean anyAvailable = false;
        // For goods ids that isNegativeNumber accepts, add-to-cart is hidden and the buy button
        // keeps whatever state it had.
        if (!CommonUtils.isNegativeNumber(goodsId)) {
            if (goods == null) {
                return;
            }
            List<GoodsModelData> models = goods.getGoodsModelList();
            if (!CollectionUtils.isEmpty(models)) {
                for (GoodsModelData model : models) {
                    if (model.getStatus() != 0) {
                        anyAvailable = true;
                        break;
                    }
                }
            }
            // At least one model with a non-zero status makes the page purchasable. hiddenAddCart
            // equal to 1 then hides only the add-to-cart button.
            if (anyAvailable) {
                buyButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
                buyButton.setTextColor(getResources().getColor(R.color.white));
                buyButton.setText(getString(R.string.buy_now));
                buyButton.setOnClickListener(this);
                if (goodsDetailData != null) {
                    if (goodsDetailData.getHiddenAddCart() == 1) {
                        addCartButton.setVisibility(View.GONE);
                    } else {
                        addCartButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no available model, goods whose warehouse name equals the dealer label
                // offer an arrival-notice button. All other goods get a grey in-replenishment
                // button with no click listener, so taps do nothing.
                addCartButton.setVisibility(View.GONE);
                String dealer = getString(R.string.dealer);
                if (dealer.equals(goods.getWarehouseName())) {
                    buyButton.setBackgroundColor(getResources().getColor(R.color.theme_bg_color));
                    buyButton.setTextColor(getResources().getColor(R.color.theme_main_color));
                    buyButton.setText(getString(R.string.arrival_notice));
                    buyButton.setOnClickListener(this);
                } else {
                    buyButton.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
                    buyButton.setTextColor(getResources().getColor(R.color.white));
                    buyButton.setText(getString(R.string.in_replenishment));
                    buyButton.setOnClickListener(null);
                }
            }
        } else {
            addCartButton.setVisibility(View.GONE);
        }
        // The listener is detached while the box is set from the goods' collect flag. Without
        // this, binding would fire onCheckedChanged and send an add or remove request.
        collectionCheckBox.setOnCheckedChangeListener(null);
        if (goods.getIsCollect() == 0) {
            collectionCheckBox.setChecked(false);
        } else {
            collectionCheckBox.setChecked(true);
        }
        collectionCheckBox.setOnCheckedChangeListener(this);
    }

    private void updateCartBadge() {
        if (cartUnreadText == null) {
            return;
        }
        // The badge shows the stored cart count only for a logged-in user, capped at "99": a count
        // of 150 displays as "99". A missing stored user is replaced by a fresh UserData, so the
        // count can still be read.
        if (PreferenceStore.isLogin()) {
            UserData user = PreferenceStore.getUserData();
            if (user == null) {
                user = new UserData();
            }
            int count = user.getCartCount();
            if (count > 0) {
                cartUnreadText.setVisibility(View.VISIBLE);
                if (count > 99) {
                    cartUnreadText.setText("99");
                } else {
                    cartUnreadText.setText(String.valueOf(count));
                }
            } else {
                cartUnreadText.setVisibility(View.GONE);
            }
        } else {
            cartUnreadText.setVisibility(View.GONE);
        }
    }

    public void showCartAddDialog() {
        // Opens the cart dialog only once goods are bound and the dialog is not already showing,
        // so repeated taps do not stack it.
        if (goods != null && cartAddDialog != null && !cartAddDialog.isShowing()) {
            cartAddDialog.show();
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case com.zallefen.wst.R.id.btnTitleBarLeft:
                getActivity().finish();
                break;
            case com.zallefen.wst.R.id.layoutCoupon:
                // The coupon dialog is created lazily on first tap and reused. It does nothing
                // when the detail has no coupons.
                if (goodsDetailData == null || CollectionUtils.isEmpty(goodsDetailData.getCoupon())) {
                    return;
                }
                if (couponDialog == null) {
                    couponDialog = new CouponDialog(getActivity());
                }
                List<CouponBean> coupons = goodsDetailData.getCoupon();
                couponDialog.setCoupons(coupons);
                if (!couponDialog.isShowing()) {
                    couponDialog.show();
                }
                break;
            case com.zallefen.wst.R.id.layoutTaxPrice:
                // The tax-rule and freight-rule rows share the single freightDialog. The title and
                // content are reset on every tap, so the dialog always shows the row that was
                // tapped.
                if (goodsDetailData == null || TextUtils.isEmpty(goodsDetailData.getTaxPriceRule())) {
                    return;
                }
                if (freightDialog == null) {
                    freightDialog = new TextIntroductionDialog(getActivity());
                }
                freightDialog.setTitleText(getString(R.string.tax_price_introduction));
                freightDialog.setContent(goodsDetailData.getTaxPriceRule());
                if (!freightDialog.isShowing()) {
                    freightDialog.show();
                }
                break;
            case com.zallefen.wst.R.id.layoutGoodsModel:
                showCartAddDialog();
                break;
            case com.zallefen.wst.R.id.tvBtnCartAdd:
                // Login is checked before the dialog opens. The dialog is put in ADDCART mode, and
                // its onAddCart callback performs the request.
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                if (goods != null) {
                    cartAddDialog.setAction(CartAddDialog.Action.ADDCART.ordinal());
                    cartAddDialog.show();
                }
                break;
            case com.zallefen.wst.R.id.tvBtnBuy:
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                if (goods != null) {
                    Bundle bundle = new Bundle();
                    // The action is chosen from the label that updateBuyButton set. For a buy-now
                    // label, ids that isNegativeNumber accepts go straight to order confirmation
                    // with quantity "1", and other goods open the cart dialog in BUY mode. For an
                    // arrival-notice label, the notice page opens with the goods.
                    if (getString(R.string.buy_now).equals(buyButton.getText())) {
                        if (CommonUtils.isNegativeNumber(goods.getId())) {
                            bundle.putString("extra_goods_id", goods.getId());
                            bundle.putString("extra_goods_num", "1");
                            openPage(OrderConfirmActivity.class, bundle);
                        } else {
                            cartAddDialog.setAction(CartAddDialog.Action.BUY.ordinal());
                            cartAddDialog.show();
                        }
                    } else if (getString(R.string.arrival_notice).equals(buyButton.getText())) {
                        //到货通知
                        bundle.putSerializable("extra_goods", goods);
                        openPage(ArrivalNoticeActivity.class, bundle);
                    }
                }
                break;
            case com.zallefen.wst.R.id.layoutGoCart:
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                openPage(CartActivity.class);
                break;
            case com.zallefen.wst.R.id.ivShare:
                // Without share data from the detail response, a toast is shown instead of the
                // share dialog.
                if (shareBean == null) {
                    showToast("分享内容异常，请稍后重试！");
                    return;
                }
                ShareDialog2 dialog = new ShareDialog2(getActivity(), shareBean);
                dialog.show();
                break;
            case com.zallefen.wst.R.id.ivBack:
                // Same as onBackPressed: closes the comment overlay if open, otherwise finishes
                // the activity.
                if (commentFragment != null) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(0, com.zallefen.wst.R.anim.push_left_out);
                    transaction.remove(commentFragment);
                    transaction.commit();
                    commentFragment = null;
                    titleBarText.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    getActivity().finish();
                }
                break;
            case com.zallefen.wst.R.id.layoutSaleNotice:
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_goods", goods);
                openPage(SaleNoticeActivity.class, bundle);
                break;
            case com.zallefen.wst.R.id.flowLayout:
                // Opens the lazily created services dialog with the goods' service list. It does
                // nothing when goods are unbound or have no services.
                if (goods == null || CollectionUtils.isEmpty(goods.getServerList())) {
                    return;
                }
                if (serverDialog == null) {
                    serverDialog = new GoodsServerDialog(getActivity());
                }
                List<GoodsServerData> serverDatas = goods.getServerList();
                serverDialog.setGoodsList(serverDatas);
                if (!serverDialog.isShowing()) {
                    serverDialog.show();
                }
                break;
            case com.zallefen.wst.R.id.layoutFreight:
                if (goodsDetailData == null || TextUtils.isEmpty(goodsDetailData.getFreightRule())) {
                    return;
                }
                if (freightDialog == null) {
                    freightDialog = new TextIntroductionDialog(getActivity());
                }
                freightDialog.setTitleText(getString(R.string.freight_introduction));
                freightDialog.setContent(goodsDetailData.getFreightRule());
                if (!freightDialog.isShowing()) {
                    freightDialog.show();
                }
                break;
            case com.zallefen.wst.R.id.layoutOpenVIP:
                Bundle vipBundle = new Bundle();
                // The VIP rights page receives type 3 as its only argument.
                vipBundle.putInt("type", 3);
                openPage(VIPRightsActivity.class, vipBundle);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return com.zallefen.wst.R.layout.fragment_goods_detail;
    }

    @Override
    public void initView(View view) {
        // Registers for cart-count and login events, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(com.zallefen.wst.R.id.recyclerView);
        // A three-column grid. The scroll code casts the layout manager to LinearLayoutManager,
        // which works because GridLayoutManager extends it.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        tabLayout = (XTabLayout) view.findViewById(com.zallefen.wst.R.id.tabLayout);
        titleBarText = (TextView) view.findViewById(com.zallefen.wst.R.id.tvTitle);
        // The header is inflated with the RecyclerView as parent only for layout parameters, not
        // attached. bindGoodsData adds it to the adapter as a header.
        headerView = LayoutInflater.from(getActivity()).inflate(com.zallefen.wst.R.layout.header_goods_detail, recyclerView, false);
        adapter = new GoodsDetailAdapter(getActivity());
        recyclerView.setAdapter(adapter.getAdapter());
        banner = (ConvenientBanner) headerView.findViewById(com.zallefen.wst.R.id.bannerGoods);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Setting the banner height to the screen width makes it square, assuming it fills the
        // width.
        params.height = CommonUtils.getScreenWidth();
        banner.setPageIndicator(new int[]{com.zallefen.wst.R.mipmap.ic_page_indicator, com.zallefen.wst.R.mipmap.ic_page_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        newPeopleIcon = (ImageView) headerView.findViewById(com.zallefen.wst.R.id.ivNewPeople);
        emptyStockIcon = (ImageView) headerView.findViewById(com.zallefen.wst.R.id.ivCountEmpty);
        shopPrice = (PriceTextView) headerView.findViewById(com.zallefen.wst.R.id.tvNewPrice);
        marketPrice = (PriceTextView) headerView.findViewById(com.zallefen.wst.R.id.tvOldPrice);
        vipPriceLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutVIPPrice);
        vipPrice = (PriceTextView) headerView.findViewById(com.zallefen.wst.R.id.tvVIPPrice);
        vipPriceIcon = (ImageView) headerView.findViewById(com.zallefen.wst.R.id.ivVIPPrice);
        saleNoticeLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutSaleNotice);
        goodsTitle = (TextView) headerView.findViewById(com.zallefen.wst.R.id.tvGoodsTitle);
        openVipLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutOpenVIP);
        vipTip = (TextView) headerView.findViewById(com.zallefen.wst.R.id.tvVipTip);
        goodsModelLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutGoodsModel);
        goodsModelText = (TextView) headerView.findViewById(com.zallefen.wst.R.id.tvGoodsModel);
        couponLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutCoupon);
        couponContent = (LinearLayout) headerView.findViewById(com.zallefen.wst.R.id.layoutCouponContent);
        taxPriceLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutTaxPrice);
        taxPrice = (PriceTextView) headerView.findViewById(com.zallefen.wst.R.id.tvTaxPrice);
        freightLayout = headerView.findViewById(com.zallefen.wst.R.id.layoutFreight);
        fullMoneyText = (TextView) headerView.findViewById(com.zallefen.wst.R.id.tvManMoney);
        serverFlowLayout = (STagFlowLayout) headerView.findViewById(com.zallefen.wst.R.id.flowLayout);
        // A banner tap opens the gallery with all images, starting at the tapped page.
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (goods != null && !CollectionUtils.isEmpty(goods.getImgs())) {
                    ArrayList<String> imgList = (ArrayList<String>) goods.getImgs();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_pics", imgList);
                    bundle.putInt("extra_image_index", position);
                    openPage(GalleryUrlActivity.class, bundle);
                }
            }
        });
        serverFlowLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        taxPriceLayout.setOnClickListener(this);
        freightLayout.setOnClickListener(this);
        openVipLayout.setOnClickListener(this);
        goodsModelLayout.setOnClickListener(this);
        saleNoticeLayout.setOnClickListener(this);
        backButton = (ImageView) view.findViewById(com.zallefen.wst.R.id.ivBack);
        callServerButton = (TextView) view.findViewById(com.zallefen.wst.R.id.tvBtnCallServer);
        bottomLayout = view.findViewById(com.zallefen.wst.R.id.layoutBottom);
        goCartLayout = view.findViewById(com.zallefen.wst.R.id.layoutGoCart);
        cartUnreadText = (TextView) view.findViewById(com.zallefen.wst.R.id.tvCartUnRead);
        addCartButton = (TextView) view.findViewById(R.id.tvBtnCartAdd);
        shareButton = (ImageView) view.findViewById(R.id.ivShare);
        buyButton = (TextView) view.findViewById(R.id.tvBtnBuy);
        collectionCheckBox = (CheckBox) view.findViewById(R.id.cbCollection);
        cartAddDialog = new CartAddDialog(getActivity());
        // The cart dialog reports model, count and action choices back through these callbacks.
        // The fragment then updates its own state or opens the next page.
        cartAddDialog.setListener(new CartAddDialog.OnCartAddListener() {
            @Override
            public void onModelSelected(GoodsModelData model) {
                // Picking another model switches the page to that model's goods id and reloads the
                // whole detail. setSelectedModel resets the quantity to 1 first.
                if (model != null && !TextUtils.isEmpty(model.getGoodsId())) {
                    goodsId = model.getGoodsId();
                    setSelectedModel(model);
                    loadDetail();
                }
            }

            @Override
            public void onAddCart(int count) {
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                // A count of 0 is sent as 1. The dialog is closed before the loading dialog
                // appears.
                if (count == 0) {
                    count = 1;
                }
                cartAddDialog.cancel();
                LoadingDialogUtil.show(getActivity(), true);
                // Positional arguments for the cart call: goods id, count, four empty strings,
                // subwebId and postsId.
                Object[] args = new Object[]{goods.getId(), String.valueOf(count), "", "", "", "", subwebId, postsId};
                cartApi.addGoodToCartRaw(args, new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingDialogUtil.dismiss();
                        try {
                            BaseBean resultData = JsonUtils2.parseObject(result, BaseBean.class);
                            if (CommonUtils.isZero(resultData.error)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.add_cart_success));
                            } else {
                                CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                            }
                        } catch (JSONException e) {
                            CommonUtils.showToast(getActivity(), getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), getString(R.string.not_json));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable throwable) {
                        LoadingDialogUtil.dismiss();
                        CommonUtils.handleError(getActivity(), throwable);
                    }
                });
            }

            @Override
            public void onChooseStore(int goodsNum) {
                // Opens the store list with the goods id, chosen count and product code. The
                // start-from code tells that page it came from goods detail.
                if (goods != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goods.getId());
                    bundle.putString("extra_goods_num", String.valueOf(goodsNum));
                    bundle.putString("extra_product_code", goods.getProductCode());
                    bundle.putInt("extra_startFrom", StoreListActivity.StartFrom.GOODSDETAIL.ordinal());
                    openPage(StoreListActivity.class, bundle);
                    cartAddDialog.cancel();
                }
            }

            @Override
            public void onBuyNow(int count) {
                if (!PreferenceStore.isLogin()) {
                    CommonUtils.toLogin(getActivity());
                    return;
                }
                if (count == 0) {
                    count = 1;
                }
                cartAddDialog.cancel();
                // Outside a store context the order confirmation page opens directly. Inside one,
                // checkBuyStock queries the store's stock first and decides what to open.
                if (TextUtils.isEmpty(subwebId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goods.getId());
                    bundle.putString("extra_goods_num", String.valueOf(count));
                    if (!TextUtils.isEmpty(postsId)) {
                        bundle.putString("extra_posts_id", postsId);
                    }
                    openPage(OrderConfirmActivity.class, bundle);
                } else {
                    checkBuyStock(goodsId, String.valueOf(count), subwebId);
                }
            }

            @Override
            public void onCountChanged(int count) {
                setQuantity(count);
            }

            @Override
            public void onArrivalNoticeClick() {
                if (goods != null) {
                    Bundle arrivalNoticeBundle = new Bundle();
                    arrivalNoticeBundle.putSerializable("extra_goods", goods);
                    openPage(ArrivalNoticeActivity.class, arrivalNoticeBundle);
                    cartAddDialog.cancel();
                }
            }

            @Override
            public void onImageClick() {
                if (goods != null) {
                    String img = goods.getImg();
                    List<String> imgList = new ArrayList<String>();
                    imgList.add(img);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_pics", (ArrayList<String>) imgList);
                    bundle.putInt("extra_image_index", 0);
                    openPage(GalleryUrlActivity.class, bundle);
                }
            }
        });
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        goCartLayout.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // Outside a store context, chat opens with customer service and passes the goods and share
        // URL. Inside one, the store's IM conversation is opened when the store has an IM id,
        // otherwise its phone number is called. When neither exists, nothing happens.
        callServerButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(subwebId)) {
                    if (goods != null) {
                        String shareUrl = "";
                        if (shareBean != null) {
                            shareUrl = shareBean.getUrl();
                        }
                        CommonUtils.startCustomerChat(getActivity(), goods, shareUrl);
                    }
                } else {
                    if (goodsDetailData != null) {
                        StoreData store = goodsDetailData.getStore();
                        if (store != null) {
                            if (goods != null) {
                                // The goods are tagged with subwebId before being passed into the
                                // store conversation.
                                goods.setSubwebId(subwebId);
                            }
                            if (!TextUtils.isEmpty(store.getIm())) {
                                RongEventHelper.getInstance().startGoodsConversation(getActivity(), store.getIm(), store.getName(),
                                        goods, store.getName(), store.getTel());
                            } else if (!TextUtils.isEmpty(store.getTel())) {
                                CommonUtils.callCustomerService(getActivity(), store.getTel());
                            }
                        }
                    }
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.TabItem tab) {
                // Tabs are matched by title rather than index, because the comment tab may be
                // inserted at index 1 after the others.
                currentTab = tab.getPosition();
                String title = tab.getText().toString();
                if (getString(R.string.goods_1).equals(title)) {
                    scrollToTab(0);
                } else if (getString(R.string.comment).equals(title)) {
                    scrollToTab(1);
                } else if (getString(R.string.detail).equals(title)) {
                    // The goods tab scrolls to the header at position 0 and the comment tab to
                    // position 1. The detail tab skips the header and both blocks: with
                    // commentOffset 5 and guessLikeCount 7, the target is 1 + 5 + 7 = 13, the
                    // type-3 placeholder.
                    scrollToTab(1 + commentOffset + guessLikeCount);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.TabItem tab) {
                // Reselecting a tab scrolls again, so tapping the current tab returns to the start
                // of its section.
                currentTab = tab.getPosition();
                String title = tab.getText().toString();
                if (getString(R.string.goods_1).equals(title)) {
                    scrollToTab(0);
                } else if (getString(R.string.comment).equals(title)) {
                    scrollToTab(1);
                } else if (getString(R.string.detail).equals(title)) {
                    scrollToTab(1 + commentOffset + guessLikeCount);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.TabItem tab) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Maps the first visible position back to a tab, the reverse of the selection
                // mapping. With commentOffset 5 and guessLikeCount 7, position 0 means goods,
                // positions 1 to 12 mean comment, and 13 onwards means detail.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int currentTabIndex = 0;
                //判断是否滑动到了第一个position，表示商品标签
                if (firstVisibleItem == 0) {
                    currentTabIndex = 0;
                } else if (commentOffset + guessLikeCount > 0 && firstVisibleItem <= commentOffset + guessLikeCount) {
                    currentTabIndex = 1;
                } else {
                    currentTabIndex = tabTitles.indexOf(getString(R.string.detail));
                }
                if (currentTab != currentTabIndex) {
                    tabLayout.setScrollPosition(currentTabIndex, 0, true);
                    currentTab = currentTabIndex;
                }
                // Completes a scrollToTab jump whose target was off screen. scrollToPosition only
                // brought the target into view, so it is aligned to the top by scrolling the
                // distance to its child's top. The flag is cleared first, so this alignment
                // happens once.
                if (pendingScroll) {
                    int n = scrollTarget - firstVisibleItem;
                    pendingScroll = false;
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        View child = recyclerView.getChildAt(n);
                        if (child != null) {
                            recyclerView.scrollBy(0, child.getTop());
                        }
                    }
                }
            }
        });
        adapter.setClickListener(new GoodsDetailAdapter.OnGoodsDetailClickListener() {
            @Override
            public void onCommentsClick() {
                // Opens the full comment list as an overlay fragment in the commentFragment
                // container. The title replaces the tabs until back removes the overlay.
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id", goodsId);
                commentFragment = new GoodsCommentFragment();
                commentFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(com.zallefen.wst.R.anim.push_right_in, 0);
                transaction.add(com.zallefen.wst.R.id.commentFragment, commentFragment);
                transaction.commit();
                titleBarText.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            }

            @Override
            public void onGoodsClick(String goodsId) {
                // A recommended item opens a new detail page for that goods id.
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id", goodsId);
                openPage(GoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData(Context context) {
        // Reads the launch arguments into fields. The cart dialog gets subwebId when initView has
        // already created it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            goodsId = bundle.getString("extra_goods_id");
            fieldId = bundle.getString("extra_field_id");
            active = bundle.getString("extra_active");
            distribution = bundle.getString("extra_distribution");
            subwebId = bundle.getString("extra_subweb_id");
            if (cartAddDialog != null) {
                cartAddDialog.setActivityId(subwebId);
            }
            postsId = bundle.getString("extra_posts_id");
            goodsDetailData = (GoodsDetailData) bundle.getSerializable("extra_goodsDetailData");
            showDialogFlag = bundle.getInt("extra_show_dialog");
        }
        // When prefetched detail data is passed in, the page is bound at once and only the comment
        // and recommendation requests go out.
        if (goodsDetailData != null) {
            bindGoodsData();
            loadComments();
            loadGuessLike();
        }
    }

    public void setQuantity(int num) {
        this.quantity = num;
        // Only the summary text is refreshed, and only once a model has been selected.
        if (selectedModel != null) {
            goodsModelText.setText(selectedModel.getGoodsModel() + "，" + quantity + "件");
        }
    }

    private void addTab(String text, int index) {
        XTabLayout.TabItem tabItem = tabLayout.newTab();
        tabItem.setText(text);
        // Inserts at the given index rather than appending. loadComments and loadGuessLike use
        // this to place the comment tab second.
        tabLayout.addTab(tabItem, index);
    }

    private void scrollToTab(int target) {
        // Three cases. A target at or above the first visible item is jumped to with
        // scrollToPosition. A visible target is aligned to the top by scrolling its child's top
        // offset, with child index target minus first visible: target 8 with first visible 5 uses
        // child 3. A target below the screen is jumped to, and the alignment finishes in
        // onScrolled.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (target <= firstItem) {
            recyclerView.scrollToPosition(target);
        } else if (target > firstItem && target <= lastItem) {
            int n = target - firstItem;
            View child = recyclerView.getChildAt(n);
            if (child != null) {
                recyclerView.scrollBy(0, child.getTop());
            }
        } else {
            // the target is not laid out yet; finish the scroll in onScrolled
            recyclerView.scrollToPosition(target);
            scrollTarget = target;
            pendingScroll = true;
        }
    }

    public void setSelectedModel(GoodsModelData model) {
        // A null model is ignored. Otherwise the quantity resets to 1, and the summary reads as
        // the model name, "，", then the quantity with "件".
        if (model != null) {
            this.selectedModel = model;
            this.quantity = 1;
            this.goodsModelText.setText(selectedModel.getGoodsModel() + "，" + quantity + "件");
        }
    }

    /**
     * 设置banner数据
     */
    public void setupBanner(GoodsData goodsData) {
        // The image list is copied so the banner does not share the goods' list. With no images
        // setPages is skipped and the banner keeps its previous pages. Page dots and looping are
        // enabled only for two or more images.
        List<String> imgList = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(goodsData.getImgs())) {
            imgList.addAll(goodsData.getImgs());
        }
        if (imgList.size() > 1) {
            banner.setPointViewVisible(true);
        } else {
            banner.setPointViewVisible(false);
        }
        if (!CollectionUtils.isEmpty(imgList)) {
            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerImageHolder();
                }
            }, imgList);
        }
        if (imgList.size() > 1) {
            banner.setCanLoop(true);
        } else {
            banner.setCanLoop(false);
        }
    }

    /**
     * Asks the store service whether the given count can be bought from store subwebId, then opens
     * the next page according to the result.
     */
    private void checkBuyStock(String goodsId, String goodsNum, String subwebId) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("goodsNum", goodsNum);
        map.put("id", subwebId);
        LoadingDialogUtil.show(getActivity(), true);
        Object[] args = new Object[]{map};
        ApiClient.request(ApiConstants.STORE_URL, "checkBuyStoreGoods", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable throwable) {
                LoadingDialogUtil.dismiss();
                CommonUtils.handleError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismiss();
                try {
                    BaseBean resultData = JsonUtils2.parseObject(result, BaseBean.class);
                    if (CommonUtils.isZero(resultData.error)) {
                        // In stock: order confirmation opens with the store id, so the order is
                        // placed in the store context.
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_goods_id", goods.getId());
                        bundle.putString("extra_goods_num", goodsNum);
                        bundle.putString("extra_subweb_id", subwebId);
                        if (!TextUtils.isEmpty(postsId)) {
                            bundle.putString("extra_posts_id", postsId);
                        }
                        openPage(OrderConfirmActivity.class, bundle);
                    } else if (resultData.error == 2002) {
                        // For error code 2002 the server's "type" field selects what the confirm
                        // button does, and the server message is shown as the dialog text. Cancel
                        // only closes the dialog.
                        int type = Integer.valueOf(JsonUtils2.getValue(result, "type"));
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                        confirmDialog.setContent(resultData.err_msg);
                        confirmDialog.setLeftText(getString(R.string.cancel));
                        confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setRightText(getString(R.string.sure));
                        confirmDialog.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                // Type 1 opens order confirmation without the store id. Type 2
                                // opens the store list for this goods and count. Any other type
                                // leaves the dialog open.
                                if (type == 1) {
                                    confirmDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_goods_id", goodsId);
                                    bundle.putString("extra_goods_num", goodsNum);
                                    if (!TextUtils.isEmpty(postsId)) {
                                        bundle.putString("extra_posts_id", postsId);
                                    }
                                    openPage(OrderConfirmActivity.class, bundle);
                                } else if (type == 2) {
                                    confirmDialog.dismiss();
                                    if (goods != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_goods_id", goods.getId());
                                        bundle.putString("extra_goods_num", goodsNum);
                                        bundle.putString("extra_product_code", goods.getProductCode());
                                        if (!TextUtils.isEmpty(postsId)) {
                                            bundle.putString("extra_posts_id", postsId);
                                        }
                                        bundle.putInt("extra_startFrom", StoreListActivity.StartFrom.GOODSDETAIL.ordinal());
                                        openPage(StoreListActivity.class, bundle);
                                    }
                                }
                            }
                        });
                        confirmDialog.show();
                    } else {
                        CommonUtils.handleError(getActivity(), resultData.error, resultData.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
