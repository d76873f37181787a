/*
 * Shows the shopping cart as a pull-to-refresh list of groups where the user selects items,
 * changes promotions, deletes items, moves them to favorites and starts an order. Every selection
 * change goes through requestCartList: buildCartParams turns selectedCarts into promotionId,
 * cartId and count maps, the cart service returns the grouped cart, and bindCartList rebuilds
 * itemList, cartsByType, classifyMap and selectedCarts from that reply, so the screen always
 * reflects the server's answer. A sticky header (layoutTop) follows the first visible row through
 * updateClassifyHeader, and its checkbox selects or clears the group on show. Settlement calls
 * GetOrderConfirm first and either opens the order page or, on error 6000, offers the groups that
 * must be settled separately.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.OrderConfirmActivity;
import com.zallefen.wst.activity.StoreDetailActivity;
import com.zallefen.wst.adapter.CartListAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CartBalanceData;
import com.zallefen.wst.bean.CartBottomData;
import com.zallefen.wst.bean.CartClassifyData;
import com.zallefen.wst.bean.CartClassifyListData;
import com.zallefen.wst.bean.CartData;
import com.zallefen.wst.bean.CartDataResult;
import com.zallefen.wst.bean.CartListResult;
import com.zallefen.wst.bean.CartTipData;
import com.zallefen.wst.bean.PromotionData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.CartBalanceDialog;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PromotionDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.CartCountEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.http.ApiClient.ApiCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.StringUtil;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cart fragment
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Carts whose id, promotion and count are sent on the next list request. Click handlers change
     * it in place or replace it, and bindCartList replaces it with the carts the reply marks
     * selected.
     */
    private ArrayList<CartData> selectedCarts = new ArrayList<>();
    /**
     * Group type to that group's carts, rebuilt on every bind; used to select or clear a whole
     * group at once.
     */
    private final HashMap<String, ArrayList<CartData>> cartsByType = new HashMap<>();
    /**
     * Group type to its header object; lets updateClassifyHeader find the group of whatever row is
     * first on screen.
     */
    private final HashMap<String, CartClassifyData> classifyMap = new HashMap<>();

    private boolean isManageMode = false;
    /**
     * Flattened rows of the current reply in display order, mixing CartClassifyData, CartTipData,
     * CartData and CartBottomData objects; passed to the adapter by bindCartList.
     */
    private ArrayList<Object> itemList = new ArrayList<>();
    /**
     * Value of extra_use_cache, sent as the third getCarListV3 argument until the first successful
     * reply sets it back to 0.
     */
    private int isUseCache = 0;
    /**
     * Group currently shown in the sticky header, or null until a row has been mapped to a group;
     * the header checkbox and header click act on it.
     */
    private CartClassifyData currentClassify;

    private PtrDefaultFrameLayout ptrFrameLayout;
    private CartListAdapter mListAdapter;
    private RecyclerView recyclerView;
    private PriceTextView tvTotalMoney;
    private PriceTextView tvDiscountMoney;
    private PriceTextView tvTaxMoney;
    private TextView tvAllselect;
    private TextView tvSettlement;
    private TextView tvTitleText;
    private TextView tvTitleRight;
    private ImageView ivBtnEnter;
    private ImageView ivClassifyPic;
    private TextView tvClassify;
    private CheckBox cbSelect;
    private View layoutTop;
    private TextView tvBtnDel;
    private TextView tvInCollection;
    private View layoutEdit;
    /**
     * Cart count from the last reply, shown in the title and stored as the user's cart count.
     */
    private int numberGoods;
    private PromotionDialog promotionDialog;
    private CartBalanceDialog balanceDialog;
    private View view_empty;
    private ImageView btnTitleBarLeft;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Handle navigation results
        switch (requestCode) {
            // 273 is the request code onTipAction passes when navigating from a tip row, so
            // returning from that page reloads the cart.
            case 273:
                refreshCart();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The balance dialog is created by a 6000 reply in confirmOrder and is not tied to a
        // request, so one still open when the fragment is destroyed is closed here.
        if (balanceDialog != null && balanceDialog.isShowing())
            balanceDialog.dismiss();
    }

    /**
     * Build cart params from selected carts
     */
    private ArrayList<Map<String, String>> buildCartParams() {
        // Maps are built in selectedCarts order; an empty selection yields an empty list, which is
        // what refreshCart and the reloads after delete or move send. This list is the only way
        // local selection and promotion choices reach getCarListV3.
        ArrayList<Map<String, String>> params = new ArrayList<>();
        for (CartData cartData : selectedCarts) {
            Map<String, String> map = new HashMap<>();
            map.put("promotionId", cartData.getPromotionId());
            map.put("cartId", cartData.getCartId());
            map.put("count", cartData.getGoodsNumber());
            params.add(map);
        }
        return params;
    }

    /**
     * Handle move to favorite
     */
    private void moveToCollection() {
        // Sends the ids of all selected carts to BatchsetupCollection inside one map under
        // cartIds; the loader is dismissed in both callbacks.
        LoadingDialogUtil.showLoading(getActivity(), true);
        ArrayList<String> cartIds = new ArrayList<>();
        for (CartData cartData : selectedCarts) {
            cartIds.add(cartData.getCartId());
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("cartIds", cartIds);
        ApiClient.request(ApiConstants.COLLECTION_SERVICE, "BatchsetupCollection",
                new Object[]{param}, new ApiCallback() {
                    @Override
                    public void onFailure(String result, Throwable t) {
                        CommonUtils.handleRequestError(getActivity(), t);
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onSuccess(String result, Object[] extras) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(result, BaseBean.class);
                            // On success the selection is cleared before reloading, so the reload
                            // sends an empty parameter list and the reply decides what remains
                            // selected; any other error code goes to handleErrorCode with the
                            // server message and the list stays as it was.
                            if (CommonUtils.isZero(baseBean.error)) {
                                selectedCarts.clear();
                                requestCartList(buildCartParams());
                            } else {
                                CommonUtils.handleErrorCode(getActivity(), baseBean.error, baseBean.err_msg);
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
     * Update manage mode UI
     */
    private void refreshManageState() {
        // In manage mode the bottom bar shows the delete and favorite actions (layoutEdit) in
        // place of settlement, and the title action reads complete. Only views change here; the
        // list is not reloaded.
        if (isManageMode) {
            tvTitleRight.setText(getString(R.string.complete));
            layoutEdit.setVisibility(View.VISIBLE);
            tvSettlement.setVisibility(View.GONE);
        } else {
            tvTitleRight.setText(getString(R.string.manage));
            layoutEdit.setVisibility(View.GONE);
            tvSettlement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Settlement is armed by both the theme colour and the click listener. Every exit from the
     * settlement path (empty selection, request failure, any response) calls this again, and
     * refreshCart does too.
     */
    private void enableSettle() {
        tvSettlement.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
        tvSettlement.setOnClickListener(this);
    }

    /**
     * Dropping the listener means further taps do nothing while GetOrderConfirm is in flight.
     */
    private void disableSettle() {
        tvSettlement.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
        tvSettlement.setOnClickListener(null);
    }

    /**
     * Update classify header
     */
    private void updateClassifyHeader() {
        // Called on every scroll step and after each bind, so the sticky header always names the
        // group of the first visible row.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        // A position of -1 or past the end of the list, for example when the list is empty, hides
        // the sticky header.
        if (position >= 0 && position < itemList.size()) {
            layoutTop.setVisibility(View.VISIBLE);
        } else {
            layoutTop.setVisibility(View.GONE);
            return;
        }

        Object item = itemList.get(position);
        if (item == null) {
            return;
        }

        // Carts and tips have their group type stamped on them by bindCartList, so any of these
        // rows leads to its group header; other row types such as CartBottomData leave typeId
        // empty, and when the lookup finds no group the header content is left as it was.
        String typeId = "";
        if (item instanceof CartData)
            typeId = ((CartData) item).getType();
        else if (item instanceof CartClassifyData)
            typeId = ((CartClassifyData) item).getType();
        else if (item instanceof CartTipData)
            typeId = ((CartTipData) item).getType();

        CartClassifyData classifyData = classifyMap.get(typeId);
        if (classifyData != null) {
            // Reference comparison: the views are rebound only when the group changes. Each bind
            // creates new CartClassifyData objects, so after a reload the header is rebound even
            // if the same group stays on top, picking up new titles and selection flags.
            if (currentClassify == classifyData) {
                return;
            }
            currentClassify = classifyData;
            tvClassify.setText(classifyData.getClassify());
            cbSelect.setChecked(classifyData.isSelect());

            // Update icon and arrow based on class type
            if (classifyData.getClassType() == 1) {
                ivClassifyPic.setImageResource(R.mipmap.icon_cart_classify_sea);
                ivBtnEnter.setVisibility(View.GONE);
            } else if (classifyData.getClassType() == 2) {
                ivClassifyPic.setImageResource(R.mipmap.icon_cart_classify_store);
                ivBtnEnter.setVisibility(View.VISIBLE);
            } else {
                ivClassifyPic.setImageResource(R.mipmap.icon_cart_classify_wst);
                ivBtnEnter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when the fragment is not attached, since it reads resources and views.
     * Otherwise it clears the selection, leaves manage mode, arms settlement, zeroes the three
     * totals and reloads with empty params.
     */
    public void refreshCart() {
        if (isAdded()) {
            selectedCarts.clear();
            isManageMode = false;
            refreshManageState();
            enableSettle();
            tvTotalMoney.setPrice("0.00");
            tvTaxMoney.setTextWithPrefix(getResources().getString(R.string.tax_price),
                    "0.00");
            tvDiscountMoney.setTextWithPrefix(
                    getResources().getString(R.string.discount_price),
                    "0.00");

            requestCartList(buildCartParams());
        }
    }

    @Override
    public void onViewClick(View v) {
        // Handles the views registered in initView plus the empty view's button.
        switch (v.getId()) {
            case R.id.btnTitleBarLeft:
                getActivity().finish();
                break;

            case R.id.tvBtnAllSelect:
                // With no rows there is nothing to select, so only a toast is shown.
                if (CollectionUtils.isEmpty(itemList)) {
                    showToast(getString(R.string.please_add_goods));
                    return;
                }
                // The selection is rebuilt from scratch in both branches: clearing leaves it
                // empty, selecting adds every CartData row in list order. The reload that follows
                // replaces every row with objects from the reply, so the flags set here last only
                // until it returns.
                selectedCarts = new ArrayList<>();

                if (tvAllselect.isSelected()) {
                    tvAllselect.setSelected(false);
                    for (Object bean : itemList) {
                        if (bean instanceof CartData) {
                            ((CartData) bean).setSelect(false);
                        } else if (bean instanceof CartClassifyData) {
                            ((CartClassifyData) bean).setSelect(false);
                        }
                    }
                } else {
                    for (Object item : itemList) {
                        if (item instanceof CartData) {
                            CartData cartData = (CartData) item;
                            selectedCarts.add(cartData);
                        } else if (item instanceof CartClassifyData) {
                            ((CartClassifyData) item).setSelect(true);
                        }
                    }
                    tvAllselect.setSelected(true);
                    for (Object item : itemList) {
                        if (item instanceof CartData) {
                            ((CartData) item).setSelect(true);
                        }
                    }
                }
                requestCartList(buildCartParams());
                break;

            case R.id.tvSettlement:
                // Disabled before anything else so repeated taps cannot start a second
                // confirmation; the empty-selection branch re-enables it itself.
                disableSettle();
                if (CollectionUtils.isEmpty(selectedCarts)) {
                    showToast(getString(R.string.please_choose_settlement_goods));
                    enableSettle();
                    return;
                }
                // Ids are joined in selection order with a comma after each one, so cart ids 11
                // and 12 give "11,12," before StringUtil.removeTrailing is called with the
                // separator. Goods ids are joined the same way, keeping both strings aligned
                // position by position.
                StringBuffer cartIds = new StringBuffer();
                for (CartData cartData : selectedCarts) {
                    cartIds.append(cartData.getCartId());
                    cartIds.append(",");
                }
                String cartIdsString = cartIds.toString();
                cartIdsString = StringUtil.removeTrailing(cartIdsString, ",");

                StringBuffer goodsIds = new StringBuffer();
                for (CartData cartData : selectedCarts) {
                    goodsIds.append(cartData.getGoodsId());
                    goodsIds.append(",");
                }
                String cartGoodsIdsString = goodsIds.toString();
                cartGoodsIdsString = StringUtil.removeTrailing(cartGoodsIdsString, ",");
                // An empty subwebId means no shop id is passed on to the order page.
                confirmOrder(cartIdsString, cartGoodsIdsString, "");
                break;

            case R.id.tvTitleRight:
                // The new mode reaches the server only as the second getCarListV3 argument on the
                // next request; toggling does not reload the list.
                isManageMode = !isManageMode;
                refreshManageState();
                break;

            case R.id.tvBtnEmpty:
                // Button of the empty-cart view; opens MainActivity with extra_select_fragment set
                // to 1.
                Bundle args = new Bundle();
                args.putInt("extra_select_fragment", 1);
                openPage(MainActivity.class, args);
                break;

            case R.id.tvBtnDel:
                // Deletion needs a non-empty selection and a confirmation; cancel only dismisses
                // the dialog, while confirming runs removeCarts(false), whose flag selects the
                // delete success toast.
                if (CollectionUtils.isEmpty(selectedCarts)) {
                    showToast(getString(R.string.please_choose_goods));
                    return;
                }
                final ConfirmDialog confirmDeleteDialog = new ConfirmDialog(getActivity());
                confirmDeleteDialog.setContent(getString(R.string.sure_delete_those_goods));
                confirmDeleteDialog.setLeftText(getString(R.string.cancel));
                confirmDeleteDialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        confirmDeleteDialog.dismiss();
                    }
                });
                confirmDeleteDialog.setRightText(getString(R.string.sure));
                confirmDeleteDialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        removeCarts(false);
                    }
                });
                confirmDeleteDialog.show();
                break;

            case R.id.tvInCollection:
                // Same confirmation flow as delete, but the confirmed action is moveToCollection,
                // which uses the collection service instead of ClearCart.
                if (CollectionUtils.isEmpty(selectedCarts)) {
                    showToast(getString(R.string.please_choose_goods));
                    return;
                }
                final ConfirmDialog confirmFavoriteDialog = new ConfirmDialog(getActivity());
                confirmFavoriteDialog.setContent(getString(R.string.sure_move_goods_to_favorite));
                confirmFavoriteDialog.setLeftText(getString(R.string.cancel));
                confirmFavoriteDialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        confirmFavoriteDialog.dismiss();
                    }
                });
                confirmFavoriteDialog.setRightText(getString(R.string.sure));
                confirmFavoriteDialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        moveToCollection();
                    }
                });
                confirmFavoriteDialog.show();
                break;

            case R.id.cbSelect:
                // The sticky header checkbox acts on currentClassify. Checking adds each of the
                // group's carts that is not yet selected, unchecking removes them, and either way
                // the list is reloaded so totals and flags come from the reply.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    if (currentClassify != null) {
                        currentClassify.setSelect(true);
                    }

                    // Groups with an empty type are never put into cartsByType, so the handler
                    // stops here for them; the group flag set just above has still changed.
                    if (currentClassify == null || TextUtils.isEmpty(currentClassify.getType())) {
                        return;
                    }
                    ArrayList<CartData> carts = cartsByType.get(currentClassify.getType());
                    for (CartData cart : carts) {
                        if (!selectedCarts.contains(cart)) {
                            selectedCarts.add(cart);
                        }
                    }

                    requestCartList(buildCartParams());
                } else {
                    if (currentClassify != null) {
                        currentClassify.setSelect(false);
                    }

                    if (currentClassify == null || TextUtils.isEmpty(currentClassify.getType())) {
                        return;
                    }

                    ArrayList<CartData> carts = cartsByType.get(currentClassify.getType());
                    for (CartData cart : carts) {
                        if (selectedCarts.contains(cart)) {
                            selectedCarts.remove(cart);
                        }
                    }

                    requestCartList(buildCartParams());
                }
                break;
            case R.id.layoutTop:
                if (currentClassify == null) {
                    return;
                }

                // Only store groups (class type 2) with a type open StoreDetailActivity, passing
                // the type as extra_id; bindCartList also uses that type as the subweb id of those
                // groups' goods.
                if (currentClassify.getClassType() == 2
                        && !TextUtils.isEmpty(currentClassify.getType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", currentClassify.getType());
                    openPage(StoreDetailActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void initView(View view) {
        View mStatusBar = findView(R.id.statusBar);
        // Inside MainActivity on API 21 and later the placeholder is sized to the status bar
        // height and painted with the theme colour; in every other case it collapses to zero
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && getActivity() instanceof MainActivity) {
            int height = StatusBarUtils.getStatusBarHeight(getActivity());
            mStatusBar.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
            mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        } else {
            mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }

        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        tvTotalMoney = (PriceTextView) findView(R.id.tvMoney);
        tvDiscountMoney = (PriceTextView) findView(R.id.tvDiscountMoney);
        tvTaxMoney = (PriceTextView) findView(R.id.tvTaxMoney);
        tvSettlement = (TextView) findView(R.id.tvSettlement);
        tvAllselect = (TextView) findView(R.id.tvBtnAllSelect);
        tvTitleText = (TextView) findView(R.id.tvTitleText);
        tvTitleRight = (TextView) findView(R.id.tvTitleRight);
        tvInCollection = (TextView) findView(R.id.tvInCollection);
        tvBtnDel = (TextView) findView(R.id.tvBtnDel);
        layoutEdit = findView(R.id.layoutEdit);
        layoutTop = findView(R.id.layoutTop);
        cbSelect = (CheckBox) findView(R.id.cbSelect);
        ivClassifyPic = (ImageView) findView(R.id.ivPic);
        ivBtnEnter = (ImageView) findView(R.id.ivBtnEnter);
        tvClassify = (TextView) findView(R.id.tvClassify);
        btnTitleBarLeft = (ImageView) findView(R.id.btnTitleBarLeft);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Refresh is allowed only when the library check passes and the list is at the
                // very top. That means either no child is laid out, or the position from lm.findFirstVisibleItemPosition() is
                // 0 and the first child's top is 0.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = lm.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean atTop = firstView == null
                        || (firstVisiblePosition == 0 && firstView.getTop() == 0);
                return atTop && canDoRefresh;
            }

            // A pull refresh reuses refreshCart, so it also drops the selection and leaves manage
            // mode; both requestCartList callbacks call refreshComplete to end the pull.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCart();
            }
        });
        ptrFrameLayout.setPullToRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The RecyclerView receives the adapter's wrapped adapter rather than the adapter itself,
        // and the empty view is attached through the adapter; rows are later supplied with
        // setItems.
        mListAdapter = new CartListAdapter(getActivity());

        // Inflated against recyclerView for its layout params without being attached; its button
        // is routed to onViewClick as tvBtnEmpty.
        view_empty = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView ivEmpty = (ImageView) view_empty.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) view_empty.findViewById(R.id.tvEmpty);
        TextView tvBtnEmpty = (TextView) view_empty.findViewById(R.id.tvBtnEmpty);
        ivEmpty.setImageResource(R.mipmap.empty_cart);
        tvEmpty.setText(getResources().getString(R.string.empty_cart));
        tvBtnEmpty.setText(getResources().getString(R.string.empty_btn_home));
        tvBtnEmpty.setVisibility(View.VISIBLE);
        tvBtnEmpty.setOnClickListener(this);

        mListAdapter.setEmptyView(view_empty);
        recyclerView.setAdapter(mListAdapter.getWrappedAdapter());

        // Row callbacks from the adapter. Each selection callback ends in requestCartList, so no
        // local change is final until the reply has been bound.
        mListAdapter.setListener(new CartListAdapter.OnCartActionListener() {
            @Override
            public void onClassifyClick(CartClassifyData classify) {
                if (classify != null && classify.getClassType() == 2 && !TextUtils.isEmpty(classify.getType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", classify.getType());
                    openPage(StoreDetailActivity.class, bundle);
                }
            }

            @Override
            public void onGoodsClick(CartData cartData) {
                Bundle bundle = new Bundle();
                // bindCartList sets the subweb id only on goods in store groups, so it is added to
                // the bundle just for those.
                bundle.putString("extra_goods_id", cartData.getGoodsId());
                if (!TextUtils.isEmpty(cartData.getSubwebId()))
                    bundle.putString("extra_subweb_id", cartData.getSubwebId());
                openPage(GoodsDetailActivity.class, bundle);
            }

            @Override
            public void onPromotionClick(List<PromotionData> promotions, final CartData cartData) {
                // The dialog is created once and reused, while its listener is replaced on each
                // tap so it captures the current row. It opens only when the row offers more than
                // one promotion; with one or none the tap does nothing.
                if (promotionDialog == null)
                    promotionDialog = new PromotionDialog(getActivity());

                if (promotions != null && promotions.size() > 1) {
                    promotionDialog.setPromotions(promotions);
                    promotionDialog.setOnPromotionSelectedListener(new PromotionDialog.OnPromotionSelectedListener() {
                        @Override
                        public void onPromotionSelected(PromotionData promotion) {
                            if (promotion == null) {
                                return;
                            }

                            // The chosen id is stored on the row object and reaches the server
                            // only through buildCartParams, which covers selected carts. A
                            // selected row is therefore just reloaded, while an unselected one
                            // goes through selectCart so the choice is sent.
                            cartData.setPromotionId(promotion.getPromotionId());
                            if (cartData != null) {
                                if (cartData.isSelect()) {
                                    requestCartList(buildCartParams());
                                } else {
                                    selectCart(cartData);
                                }
                            }
                        }
                    });
                    promotionDialog.show();
                }
            }

            @Override
            public void onTipAction(String jsonStr) {
                // Tip rows navigate using the JSON they carry, with 273 as the request code that
                // onActivityResult answers with a reload.
                CommonUtils.navigateByJsonWithCallback(CartFragment.this, jsonStr, 273);
            }

            @Override
            public void onClassifyChecked(CartClassifyData classifyData) {
                // Same group selection as the sticky header checkbox, for a header row inside the
                // list; contains relies on CartData's equals to skip carts already selected.
                if (classifyData == null || TextUtils.isEmpty(classifyData.getType())) {
                    return;
                }

                ArrayList<CartData> carts = cartsByType.get(classifyData.getType());
                for (CartData cart : carts) {
                    if (!selectedCarts.contains(cart)) {
                        selectedCarts.add(cart);
                    }
                }

                requestCartList(buildCartParams());
            }

            @Override
            public void onClassifyUnchecked(CartClassifyData classifyData) {
                // Removes each cart of the group that is currently selected, then reloads; groups
                // with an empty type have no cartsByType entry, hence the early return.
                if (classifyData == null || TextUtils.isEmpty(classifyData.getType())) {
                    return;
                }

                ArrayList<CartData> carts = cartsByType.get(classifyData.getType());
                for (CartData cart : carts) {
                    if (selectedCarts.contains(cart)) {
                        selectedCarts.remove(cart);
                    }
                }

                requestCartList(buildCartParams());
            }

            @Override
            public void onGoodsChecked(CartData cartData) {
                selectCart(cartData);
            }

            @Override
            public void onGoodsUnchecked(CartData cartData) {
                deselectCart(cartData);
            }
        });

        // Repeated calls for the same group return early in updateClassifyHeader, so only a change
        // of top group rebinds the header views.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                updateClassifyHeader();
            }
        });

        // Update UI based on activity type
        if (getActivity() instanceof MainActivity) {
            // Hosted in MainActivity the back arrow is hidden; elsewhere it is shown and finishes
            // the host activity when tapped.
            btnTitleBarLeft.setVisibility(View.GONE);
        } else {
            btnTitleBarLeft.setVisibility(View.VISIBLE);
        }

        tvAllselect.setOnClickListener(this);
        // After this registration only enableSettle and disableSettle add or remove the settlement
        // listener.
        tvSettlement.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvBtnDel.setOnClickListener(this);
        tvInCollection.setOnClickListener(this);
        btnTitleBarLeft.setOnClickListener(this);
        cbSelect.setOnClickListener(this);
        layoutTop.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // Get args
        Bundle b = getArguments();
        if (b != null) {
            b.getIntegerArrayList("extra_rec_id");
            // The cache flag is read once here, sent with the next list request and reset after
            // the first successful reply.
            isUseCache = b.getInt("extra_use_cache", 0);
        }

        // The first load runs through refreshCart, which skips loading if the fragment is not
        // attached.
        selectedCarts.clear();
        // First load
        refreshCart();
    }

    /**
     * Removes the first selected cart with the same id, then appends the given object, so a cart
     * id is not added twice and its latest promotion and count are what gets sent. Example:
     * selection [A with id 5, promotion p1] and a call with A' having id 5 and promotion p2 leaves
     * [A'] and sends p2.
     */
    private void selectCart(CartData cartData) {
        for (Iterator<CartData> ii = selectedCarts.iterator(); ii.hasNext(); ) {
            CartData selectedCart = ii.next();
            if (selectedCart.getCartId().equals(cartData.getCartId())) {
                ii.remove();
                break;
            }
        }

        selectedCarts.add(cartData);

        requestCartList(buildCartParams());
    }

    private void requestCartList(ArrayList<Map<String, String>> params) {
        // Shows the blocking loader and calls getCarListV3 with three arguments: the selected-cart
        // params, 1 or 0 for manage mode, and isUseCache.
        LoadingDialogUtil.showLoading(getActivity(), true);
        final Object[] param = new Object[]{params, isManageMode ? 1 : 0, isUseCache};
        ApiClient.request(ApiConstants.CART_SERVICE, "getCarListV3", param,
                new ApiCallback() {
                    @Override
                    public void onFailure(String result, Throwable t) {
                        ptrFrameLayout.refreshComplete();
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(getActivity(), t);
                    }

                    @Override
                    public void onSuccess(String result, Object[] extra) {
                        // Both callbacks end the pull and hide the loader before anything else, so
                        // neither stays on screen after an error.
                        ptrFrameLayout.refreshComplete();
                        LoadingDialogUtil.dismissLoading();
                        try {
                            CartListResult cartListResult = JsonUtils2.parseObject(result, CartListResult.class);
                            if (CommonUtils.isZero(cartListResult.error)) {
                                if (cartListResult != null) {
                                    // The cache flag applies only until a list arrives; later
                                    // requests send 0.
                                    isUseCache = 0;

                                    ArrayList<CartClassifyListData> list = cartListResult.getData();
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    }

                                    // Binding replaces selectedCarts with the carts the reply
                                    // marks selected, so the settlement count and all-select state
                                    // below reflect the server's selection.
                                    bindCartList(list);
                                    numberGoods = cartListResult.getCount();
                                    tvTitleText.setText(getString(R.string.cart)
                                            + "（" + numberGoods + "）");

                                    tvTotalMoney.setPrice(cartListResult.getTotalMoney());
                                    // The discount line is shown only for a nonzero value.
                                    // Double.valueOf throws on a null or non-numeric string; the
                                    // generic catch below only prints it, leaving tax, settlement
                                    // count, all-select, saved count and the event as they were.
                                    double discountPrice = Double.valueOf(cartListResult.getDiscountPrice());
                                    if (discountPrice == 0) {
                                        tvDiscountMoney.setVisibility(View.GONE);
                                    } else {
                                        tvDiscountMoney.setVisibility(View.VISIBLE);
                                        tvDiscountMoney.setTextWithPrefix(
                                                getResources().getString(R.string.discount_price),
                                                cartListResult.getDiscountPrice());
                                    }
                                    tvTaxMoney.setTextWithPrefix(
                                            getResources().getString(R.string.tax_price),
                                            cartListResult.getTotalTaxMoney());

                                    if (CollectionUtils.isEmpty(selectedCarts)) {
                                        selectedCarts = new ArrayList<>();
                                    }

                                    tvSettlement.setText(getString(R.string.settlement)
                                            + "（" + String.valueOf(selectedCarts.size()) + "）");
                                    if (!CollectionUtils.isEmpty(selectedCarts)) {
                                        // All-select is checked only when the number of selected
                                        // carts equals the reply's goods count: 3 selected of 3
                                        // checks it, while 2 of 3 or an empty selection clears it.
                                        if (selectedCarts.size() == cartListResult.getGoodsCount()) {
                                            tvAllselect.setSelected(true);
                                        } else {
                                            tvAllselect.setSelected(false);
                                        }
                                    } else {
                                        tvAllselect.setSelected(false);
                                    }
                                    if (!TextUtils.isEmpty(cartListResult.getShowMsg())) {
                                        showToast(cartListResult.getShowMsg());
                                    }

                                    // The count from this reply is written into the stored user
                                    // data, starting from a blank UserData if none is saved, and a
                                    // CartCountEvent with flag true is posted on the default
                                    // EventBus.
                                    UserData userData = PreferenceStore.getUserData();
                                    if (userData == null) {
                                        userData = new UserData();
                                    }
                                    userData.setCartCount(numberGoods);
                                    PreferenceStore.saveUserData(userData);

                                    CartCountEvent event = new CartCountEvent();
                                    event.flag = true;
                                    EventBus.getDefault().post(event);
                                }
                            } else {
                                CommonUtils.handleErrorCode(getActivity(),
                                        cartListResult.error, cartListResult.err_msg);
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
     * Deletes every selected cart id through ClearCart; the flag only chooses between the favorite
     * and delete success toasts. On success the selection is cleared and the list is reloaded with
     * empty params, while on failure selection and list are kept.
     */
    private void removeCarts(final boolean isInCollection) {
        LoadingDialogUtil.showLoading(getActivity(), true);
        ArrayList<String> cartIds = new ArrayList<>();
        for (CartData cartData : selectedCarts) {
            cartIds.add(cartData.getCartId());
        }

        Object[] param = new Object[]{cartIds};
        ApiClient.request(ApiConstants.CART_SERVICE, "ClearCart", param,
                new ApiCallback() {
                    @Override
                    public void onFailure(String result, Throwable t) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(getActivity(), t);
                    }

                    @Override
                    public void onSuccess(String result, Object[] extra) {
                        LoadingDialogUtil.dismissLoading();
                        ptrFrameLayout.refreshComplete();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(result, BaseBean.class);
                            if (CommonUtils.isZero(baseBean.error)) {
                                if (isInCollection) {
                                    showToast(getString(R.string.move_to_favorite_success));
                                } else {
                                    showToast(getString(R.string.delete_success));
                                }
                                selectedCarts.clear();
                                requestCartList(buildCartParams());
                            } else {
                                CommonUtils.handleErrorCode(getActivity(),
                                        baseBean.error, baseBean.err_msg);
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

    private void confirmOrder(final String cartIds, final String cartGoodsIds,
                              final String subwebId) {
        // Asks the order service to check the cart ids before OrderConfirmActivity is opened; all
        // other request fields are sent empty. subwebId is empty from the settlement button and
        // holds the chosen group's shop id when called again from the balance dialog.
        LoadingDialogUtil.showLoading(getActivity(), true);
        HashMap<String, Object> param = new HashMap<>();
        param.put("cartIds", cartIds);
        param.put("goodsId", "");
        param.put("goodsNumber", "");
        param.put("couponId", "");
        param.put("addressId", "");
        param.put("active", "");
        param.put("addressType", "");

        Object[] orderParam = new Object[]{param};
        ApiClient.request(ApiConstants.ORDER_SERVICE, "GetOrderConfirm", orderParam,
                new ApiCallback() {
                    @Override
                    public void onFailure(String result, Throwable t) {
                        LoadingDialogUtil.dismissLoading();
                        enableSettle();
                        CommonUtils.handleRequestError(getActivity(), t);
                    }

                    @Override
                    public void onSuccess(String result, Object[] extras) {
                        LoadingDialogUtil.dismissLoading();
                        enableSettle();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(result, BaseBean.class);
                            if (CommonUtils.isZero(baseBean.error)) {
                                // Both id strings travel to the order page unchanged, with the
                                // shop id added only when one was given.
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_cart_ids", cartIds);
                                bundle.putString("extra_cart_goods_ids", cartGoodsIds);
                                if (!TextUtils.isEmpty(subwebId)) {
                                    bundle.putString("extra_subweb_id", subwebId);
                                }

                                openPage(OrderConfirmActivity.class, bundle);
                            } else if (baseBean.error == 6000) {
                                // The response data lists groups the user has to settle separately
                                List<CartBalanceData> balances = JsonUtils2.parseArray(
                                        JsonUtils2.getValue(result, "data"), CartBalanceData.class);

                                // The dialog and its listener are created once; later 6000 replies
                                // only replace its groups and show it if hidden. Picking a group
                                // whose two id strings are both non-empty calls confirmOrder again
                                // with that group's ids and shop id.
                                if (balanceDialog == null) {
                                    balanceDialog = new CartBalanceDialog(getActivity());
                                    balanceDialog.setListener(new CartBalanceDialog.OnBalanceSelectedListener() {
                                        @Override
                                        public void onBalanceSelected(CartBalanceData selected) {
                                            if (selected != null) {
                                                String cartIds = selected.getCartIds();
                                                String cartGoodsIds = selected.getCartGoodsIds();
                                                if (!TextUtils.isEmpty(cartIds)
                                                        && !TextUtils.isEmpty(cartGoodsIds)) {
                                                    confirmOrder(cartIds, cartGoodsIds,
                                                            selected.getShopId());
                                                }
                                            }
                                        }
                                    });
                                }
                                balanceDialog.setBalances(balances);

                                if (!balanceDialog.isShowing()) {
                                    balanceDialog.show();
                                }
                            } else {
                                CommonUtils.handleErrorCode(getActivity(),
                                        baseBean.error, baseBean.err_msg);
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
     * Matches by cart id, not by object identity; an id not in the selection changes nothing, but
     * the list is still reloaded.
     */
    private void deselectCart(CartData cartData) {
        for (Iterator<CartData> ii = selectedCarts.iterator(); ii.hasNext(); ) {
            CartData selectedCart = ii.next();
            if (selectedCart.getCartId().equals(cartData.getCartId())) {
                ii.remove();
                break;
            }
        }

        requestCartList(buildCartParams());
    }

    /**
     * Flattens the grouped reply into adapter rows: per group a CartClassifyData header, then for
     * each entry its optional tip, its carts and, when the entry had a tip, a CartBottomData, then
     * one CartBottomData closing the group. Example: one group whose single entry has a tip and
     * carts A and B gives [header, tip, A, B, bottom, bottom].
     */
    private void bindCartList(ArrayList<CartClassifyListData> classifyList) {
        // A null or empty reply shows the empty view and hides the sticky header, then continues
        // with an empty list so all lookup state and the selection are cleared.
        if (CollectionUtils.isEmpty(classifyList)) {
            view_empty.setVisibility(View.VISIBLE);
            classifyList = new ArrayList<>();
            layoutTop.setVisibility(View.GONE);
        }

        cartsByType.clear();
        classifyMap.clear();
        // The selection is rebuilt from the reply's isSelect flags instead of being kept from
        // before the request.
        selectedCarts = new ArrayList<>();
        itemList = new ArrayList<>();

        for (int i = 0; i < classifyList.size(); i++) {
            CartClassifyListData cartClassifyListData = classifyList.get(i);
            if (cartClassifyListData == null) {
                continue;
            }

            ArrayList<CartDataResult> list = cartClassifyListData.getData();
            // Groups with no entries get no header row and no lookup entries.
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }

            CartClassifyData classify = new CartClassifyData();
            classify.setClassify(cartClassifyListData.getClassify());
            classify.setType(cartClassifyListData.getType());
            classify.setClassType(cartClassifyListData.getClassType());
            itemList.add(classify);

            // A group counts as selected only when every cart in it is selected: A selected and B
            // not gives false. A group whose entries hold no carts keeps true.
            boolean isClassifySelect = true;
            ArrayList<CartData> cartsInClassify = new ArrayList<>();

            for (int j = 0; j < list.size(); j++) {
                CartDataResult mItem = list.get(j);
                CartTipData cartTipData = mItem.getTitle();
                if (cartTipData != null) {
                    cartTipData.setType(classify.getType());
                    itemList.add(cartTipData);
                }

                ArrayList<CartData> datas = mItem.getList();
                if (!CollectionUtils.isEmpty(datas)) {
                    for (int k = 0; k < datas.size(); k++) {
                        CartData cartData = datas.get(k);
                        // Each cart, like each tip above, carries its group's type so
                        // updateClassifyHeader can map any row to its group; for store groups the
                        // type also becomes the cart's subweb id, used by onGoodsClick.
                        cartData.setType(classify.getType());
                        if (classify.getClassType() == 2) {
                            cartData.setSubwebId(classify.getType());
                        }
                        itemList.add(cartData);
                        if (cartData.isSelect()) {
                            selectedCarts.add(cartData);
                        } else {
                            isClassifySelect = false;
                        }

                    }
                    cartsInClassify.addAll(datas);

                    // The extra bottom row after a tip is added only when that entry had carts; a
                    // tip without carts is followed directly by the next entry.
                    if (cartTipData != null) {
                        itemList.add(new CartBottomData());
                    }
                }
            }

            itemList.add(new CartBottomData());

            // Only groups with a non-empty type are reachable through cartsByType, which is why
            // the group checkbox handlers return early for an empty type; classifyMap takes every
            // group.
            if (!TextUtils.isEmpty(cartClassifyListData.getType())) {
                cartsByType.put(classify.getType(), cartsInClassify);
            }

            classify.setSelect(isClassifySelect);

            classifyMap.put(classify.getType(), classify);
        }

        // The sticky header is recomputed against the new rows at once instead of waiting for the
        // next scroll.
        mListAdapter.setItems(itemList);
        updateClassifyHeader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

}
