/*
 * Shows the user's browsing footprints as a paged, pull-to-refresh list, with a manage mode for
 * selecting and deleting entries and an add-to-cart action on each item. refreshList clears the
 * selection and sets pageNum to 1. loadFootprints then fetches one page of 8 from the footprint
 * service and passes it to showGoods, which replaces or appends the adapter's goods and advances
 * pageNum. The adapter's load-more callback fetches the next page the same way. selectedList is
 * shared by the item callbacks, the count label and the delete dialogs, and a successful delete
 * reloads from page 1.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsRecordAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 浏览记录界面
 */

public class GoodsRecordsActivity extends BaseActivity
        implements LoadMoreWrapper.LoadMoreListener {

    /**
     * Pull-to-refresh container. loadFootprints calls refreshComplete on it after every response,
     * success or failure, so the header also stops for load-more requests.
     */
    private PtrDefaultFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    // 适配器
    private GoodsRecordAdapter adapter;
    // 加载view
    private View loadingView;
    // 空view
    private View emptyView;
    // 管理模式
    private boolean isManage = false;

    // 底部编辑界面
    private View layoutBottom;
    // 已选择的个数
    private TextView tvSelectCount;
    /**
     * Delete-selected and delete-all buttons in the bottom bar. initData routes their clicks to
     * widgetClick.
     */
    private TextView tvBtnDelete;
    private TextView tvBtnDeleteAll;
    // 已选择的商品
    private List<GoodsData> selectedList = new ArrayList<>();

    /**
     * Reads nothing from the arguments bundle; the list always starts from page 1 through
     * prepareContext.
     */
    @Override
    public void handleArguments(Bundle arguments) {
    }

    /**
     * Wires the pull handler, the list, the empty placeholder, the bottom bar and the title-bar
     * manage toggle. recyclerView is assigned after setPtrHandler, which works because
     * checkCanDoRefresh reads it only when a pull happens.
     */
    @Override
    public void initViews(Bundle state, View root) {
        showTitle(getString(R.string.mine_goods_records));
        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Starts from the library's default check, then vetoes the refresh unless the list
                // is at its very top and manage mode is off.
                boolean can_refresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // 校验第一个item是否处于最顶端
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first_position = linearLayoutManager.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean first_visible = true;
                // The list is at the top only when the first visible position is 0 and that
                // child's top edge is 0. With no child at all, an empty list counts as at the top
                // and can still be pulled. For example, position 0 scrolled up by 20px has
                // getTop() of -20, which blocks the refresh.
                if (firstView != null && (first_position != 0 || firstView.getTop() != 0)) {
                    first_visible = false;
                }

                if (!first_visible) {
                    can_refresh = false;
                }
                // 管理模式不允许下拉刷新
                if (isManage) {
                    can_refresh = false;
                }
                return can_refresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads from page 1, which also drops any selection.
                refreshList();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // The RecyclerView gets getWrappedAdapter(), which carries the empty view and the footer.
        // This activity receives load-more callbacks through setOnLoadListener.
        adapter = new GoodsRecordAdapter(this);
        // 设置回调
        adapter.setOnLoadListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        // 底部加载更多的view
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        // Inflated with recyclerView as parent but not attached, so the layout params suit the
        // list while the adapter decides when the view appears.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        // 替换占位图和文字
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        ivEmpty.setImageResource(R.mipmap.empty_favorite);
        tvEmpty.setText(getResources().getString(R.string.empty_goods_records));
        // 空view
        adapter.setEmptyView(emptyView);

        // 底部编辑内容
        layoutBottom = findView(R.id.layoutBottom);
        // 选择数目
        tvSelectCount = (TextView) findView(R.id.tvSelectCount);
        tvBtnDelete = (TextView) findView(R.id.tvBtnDelete);
        tvBtnDeleteAll = (TextView) findView(R.id.tvBtnDeleteAll);

        // 右边管理按钮
        getTitleBar().setRightAction(getString(R.string.manage), Color.WHITE, new View.OnClickListener() {
            // Toggles manage mode. The selection is cleared on entry and on exit, so each session
            // starts with nothing selected. setSelectionMode tells the adapter to show or hide its
            // selection state.
            @Override
            public void onClick(View v) {
                // 先清空掉选择的列表
                selectedList.clear();
                // 点击管理按钮
                if (isManage) {
                    // selectedList was just cleared, so updateSelectedCount hides the count when
                    // leaving manage mode.
                    isManage = false;
                    // 点击完成之后，改变选择数量
                    updateSelectedCount();
                    // The right-hand title text also serves as the mode indicator, reading manage
                    // outside the mode and complete inside it.
                    getTitleBar().getTitleTextRight().setText(getString(R.string.manage));
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    isManage = true;
                    getTitleBar().getTitleTextRight().setText(getString(R.string.complete));
                    // The bottom delete bar is visible only while manage mode is on.
                    layoutBottom.setVisibility(View.VISIBLE);
                }
                adapter.setSelectionMode(isManage);
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // First page load. It also resets the selection count label.
        refreshList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_records;
    }

    /**
     * Registers the adapter callbacks and the delete buttons. It needs adapter, tvBtnDelete and
     * tvBtnDeleteAll already created by initViews.
     */
    @Override
    public void initData() {
        // 适配器回调
        adapter.setListener(new GoodsRecordAdapter.OnGoodsActionListener() {
            @Override
            public void onItemClick(GoodsData goods, int position) {
                if (goods == null) return;

                // In manage mode a tap flips the item's own selected flag, mirrors it into
                // selectedList and redraws only that row. Outside manage mode the tap opens the
                // detail screen.
                if (isManage) {
                    // 管理模式，加入选择列表中
                    if (goods.isSelected()) {
                        goods.setSelected(false);
                        // Removes the first element of selectedList equal to goods.
                        selectedList.remove(goods);
                    } else {
                        goods.setSelected(true);
                        selectedList.add(goods);
                    }
                    // 刷新一下界面
                    adapter.notifyItemUpdated(position);
                    // 已选择的个数
                    updateSelectedCount();
                } else {
                    // 非管理模式，进入商品详情
                    String goodId = goods.getId();
                    // An item without an id cannot open a detail page, so the tap is ignored.
                    if (TextUtils.isEmpty(goodId)) return;

                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goodId);
                    // The subweb id is added only when present, so the detail screen gets no extra
                    // at all rather than an empty string.
                    if (!TextUtils.isEmpty(goods.getSubwebId())) {
                        bundle.putString("extra_subweb_id", goods.getSubwebId());
                    }
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
            }

            @Override
            public void onSelectionChanged(boolean isSelected, GoodsData goods) {
                // The adapter reports the new state here. Unlike onItemClick, this path changes
                // neither the item's flag nor its row; it only updates selectedList and the count.
                if (goods == null) return;

                if (isSelected) {
                    selectedList.add(goods);
                } else {
                    selectedList.remove(goods);
                }
                updateSelectedCount();
            }

            @Override
            public void onAddToCart(GoodsData goods) {
                // A guest gets the login prompt and no request is sent.
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(GoodsRecordsActivity.this);
                    return;
                }
                if (goods != null) {
                    // 加载对话框
                    LoadingDialogUtil.showLoading(GoodsRecordsActivity.this,true);
                    CartApi cartApi = new CartApi();
                    String subwebId = goods.getSubwebId();
                    // The cart call receives an empty string in place of a null subweb id.
                    if (TextUtils.isEmpty(subwebId)) {
                        subwebId = "";
                    }
                    // Adds a quantity of "1" of this item. The loading dialog is dismissed first
                    // in both callbacks, so it closes whatever the outcome.
                    cartApi.addGoodToCartWithSku(goods.getId(), "1", subwebId, new StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // 关闭加载对话框
                            LoadingDialogUtil.dismissLoading();
                            try {
                                BaseBean baseBean = JsonUtils2.parse(result, BaseBean.class);
                                // Error code zero means success. Any other code goes to the shared
                                // error handler together with the server's message.
                                if (CommonUtils.isZero(baseBean.error)) {
                                    CommonUtils.showToast(GoodsRecordsActivity.this, getString(R.string.add_cart_success));
                                } else {
                                    CommonUtils.handleErrorCode(GoodsRecordsActivity.this, baseBean.error, baseBean.err_msg);
                                }
                            } catch (JSONException e) {
                                CommonUtils.showToast(GoodsRecordsActivity.this, getString(R.string.not_json));
                                e.printStackTrace();
                            }catch (Exception e){
                                CommonUtils.showToast(GoodsRecordsActivity.this, getString(R.string.not_json));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg, Throwable e) {
                            // 关闭加载对话框
                            LoadingDialogUtil.dismissLoading();
                            CommonUtils.handleRequestError(GoodsRecordsActivity.this, e);
                        }
                    });
                }
            }
        });

        // The activity itself is the click listener, so these clicks arrive in widgetClick.
        tvBtnDelete.setOnClickListener(this);
        tvBtnDeleteAll.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Handles the two delete buttons and the empty view's button. Both delete paths ask for
        // confirmation before sending anything.
        switch (v.getId()) {
            case R.id.tvBtnDelete:
                // With nothing selected, a toast asks the user to pick goods and no dialog opens.
                if (CollectionUtils.isEmpty(selectedList)) {
                    showToast(getString(R.string.please_choose_goods_before));
                    return;
                }
                final ConfirmDialog dialog = new ConfirmDialog(this);
                // The prompt embeds the selection count. With three items selected it reads
                // prefix, then 3, then suffix.
                dialog.setContent(getString(R.string.sure_delte_this) + selectedList.size() + getString(R.string.goods_if));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        //批量删除商品
                        StringBuilder ids = new StringBuilder();
                        // Joins the ids of the non-null selected items, skipping empty ids, with
                        // commas and no trailing separator. For ids a, b and c this gives "a,b,c",
                        // and skipped items leave no empty slot.
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (selectedList.get(i) != null) {
                                String goodsId = selectedList.get(i).getId();
                                if (!TextUtils.isEmpty(goodsId)) {
                                    if (ids.length() == 0) {
                                        ids.append(goodsId);
                                    } else {
                                        ids.append("," + goodsId);
                                    }
                                }
                            }
                        }
                        // If no selected item had an id, the string sent is empty, the same value
                        // the delete-all path sends.
                        deleteFootprints(ids.toString());
                    }
                });
                dialog.show();
                break;
            case R.id.tvBtnDeleteAll:
                final ConfirmDialog dialogAll = new ConfirmDialog(this);
                dialogAll.setContent(getString(R.string.sure_delete_all));
                dialogAll.setLeftText(getString(R.string.cancel));
                dialogAll.setRightText(getString(R.string.sure));
                dialogAll.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialogAll.dismiss();
                    }
                });
                dialogAll.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // Delete-all sends an empty id string instead of listing every id.
                        deleteFootprints("");
                    }
                });
                dialogAll.show();
                break;
            case R.id.tvBtnEmpty:
                // 跳转到主界面
                Bundle bundle = new Bundle();
                // Opens MainActivity with extra_select_fragment set to 1.
                bundle.putInt("extra_select_fragment", 1);
                navigateTo(MainActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 删除用户浏览足迹
     */
    private void deleteFootprints(String ids) {
        // 加载对话框
        LoadingDialogUtil.showLoading(GoodsRecordsActivity.this,true);
        // ids is a comma-separated id list, or empty for delete-all. It is sent as the single "id"
        // parameter inside a one-element argument array.
        Map<String, String> params = new HashMap<>();
        params.put("id", ids);
        Object[] args = new Object[]{params};
        ApiClient.request(ApiConstants.FOOTPRINT_SERVICE, "DeleteFootprint", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String res, Throwable e) {
                CommonUtils.handleRequestError(GoodsRecordsActivity.this, e);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String res, Object[] args) {
                // 关闭加载对话框
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parse(res, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        // On success the list reloads from page 1, which also clears the selection
                        // and hides the count label.
                        refreshList();
                    } else {
                        CommonUtils.handleErrorCode(GoodsRecordsActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }catch (Exception e){
                    // Exceptions other than JSON parse errors are only logged, without a toast.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已选择个数
     */
    public void updateSelectedCount() {
        // Hides the label when nothing is selected. Otherwise it shows the count between two
        // strings, for example prefix, 2, suffix for two items.
        if (CollectionUtils.isEmpty(selectedList)) {
            tvSelectCount.setVisibility(View.GONE);
        } else {
            tvSelectCount.setVisibility(View.VISIBLE);
            tvSelectCount.setText(getString(R.string.have_choose) + selectedList.size() + getString(R.string.goods_number));
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The list is cleared in place, so the instance the callbacks and dialogs use stays the
        // same. A new list is created only if the field is null.
        if (selectedList != null)
            selectedList.clear();
        else
            selectedList = new ArrayList<>();
        // 更新已选择个数
        updateSelectedCount();

        // 加载第一页
        pageNum = 1;

        // pageNum must be 1 before this call, because loadFootprints sends the current pageNum
        // as the page.
        loadFootprints("refresh");
    }

    /**
     * Called by the adapter, registered through setOnLoadListener in initViews, when the loading
     * footer is reached.
     */
    @Override
    public void onLoadMore() {
        // Load-more requests whatever page showGoods advanced pageNum to after the last
        // non-empty page.
        loadFootprints("load_more");
    }

    /**
     * 获得用户浏览足迹
     */
    private void loadFootprints(final String action) {
        // 加载对话框
        LoadingDialogUtil.showLoading(GoodsRecordsActivity.this,true);
        // action travels unchanged to showGoods, where "refresh" replaces the list and any other
        // value appends to it.
        Map<String, String> params = new HashMap<>();
        // Pages hold 8 items; when pageNum is 3, the request asks for page "3" with limit "8".
        params.put("page", String.valueOf(pageNum));
        params.put("limit", "8");
        Object[] args = new Object[]{params};
        ApiClient.request(ApiConstants.FOOTPRINT_SERVICE, "GetFootprint", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String res, Throwable e) {
                // 关闭加载对话框
                LoadingDialogUtil.dismissLoading();
                // Stops the refresh header even on failure. pageNum is left unchanged, so the next
                // load asks for the same page again.
                ptrFrameLayout.refreshComplete();
                CommonUtils.handleRequestError(GoodsRecordsActivity.this, e);
            }

            @Override
            public void onSuccess(String res, Object[] args) {
                // 关闭加载对话框
                LoadingDialogUtil.dismissLoading();
                ptrFrameLayout.refreshComplete();
                try {
                    // Parsing and dispatch sit inside the try block, so a body that is not JSON
                    // ends in a toast.
                    RecommendGoodsResult goodsResult = JsonUtils2.parse(res, RecommendGoodsResult.class);
                    if (CommonUtils.isZero(goodsResult.error)) {
                        ArrayList<GoodsData> list = goodsResult.getData();
                        showGoods(list, action);
                    } else {
                        CommonUtils.handleErrorCode(GoodsRecordsActivity.this, goodsResult.error, goodsResult.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 显示商品数据
     */
    private void showGoods(List<GoodsData> goods, String action) {
        // On an empty page the footer is removed so loading more stops, and pageNum is not
        // advanced. Only on page 1 does the adapter get the empty list and show the empty view;
        // later empty pages keep the goods already shown.
        if (CollectionUtils.isEmpty(goods)) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.setGoods(goods);
            }
            adapter.addFooter(null); // 移除底部加载view
            // 暂无数据
            adapter.notifyDataChanged();
            return;
        }

        // Re-adds the loading footer for every non-empty page, restoring it if an earlier empty
        // page removed it, so the adapter can ask for the next page.
        adapter.addFooter(loadingView);
        // A refresh replaces the adapter's goods with this page; load-more appends to them.
        if ("refresh".equals(action)) {
            adapter.setGoods(goods);
        } else {
            adapter.addGoods(goods);
        }

        // Advanced only after a non-empty page. After page 1 returns 8 goods, pageNum becomes 2,
        // and onLoadMore requests that page next.
        pageNum++;
    }
}
