/*
 * Runs a goods search inside one store and pages the results into a two-column grid with a header
 * tip, an empty view and a load-more footer. handleArguments and onNewIntent copy the search
 * filters out of the launch extras, and prepareContext shows the keyword or barcode in the search
 * box before starting the first load. Pull-to-refresh, a finished barcode scan and a new intent
 * all go through refreshList. refreshList and the load-more callback both call loadGoods, which
 * sends the filters and the page to the store service and hands the parsed list to
 * showGoodsResult. The shared fields pageNum and recommend tie these calls together, and recommend
 * also decides whether goods taps and add-to-cart pass the store id.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.SearchStoreGoodsResult;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one store's goods search results in a two-column grid, eight per page. pageNum is the
 * next page to request: pull-to-refresh resets it to 1, and each non-empty page moves it on by
 * one.
 */
public class SearchStoreGoodsListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
    /**
     * refreshComplete is called in both request callbacks, so the pull-down header is released
     * whether the request succeeds or fails.
     */
    private PtrDefaultFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;//列表控件
    private TextView tvSearch;//搜索框
    private ImageView ivBack;
    private GoodsAdapter goodsAdapter;//列表数据适配器
    private View emptyView;//空显布局
    private View loadMoreView;//加载更多布局
    /**
     * Sent as the "id" parameter on every request. It is also passed to goods detail and
     * add-to-cart, but only while recommend is 0.
     */
    private String storeId;//微商城店铺ID，作搜索商品时需要选择的参数
    /**
     * Always put into the request under "keywords", even when null. It is cleared after a scan so
     * an earlier text search does not narrow the barcode lookup.
     */
    private String keywords;
    private View headerView;//搜索提示Header布局
    private TextView tvTip;//搜索提示文字
    /**
     * refreshList sets this back to 0. showGoodsResult sets it to 1 when the first page comes with
     * a tip, so later load-more requests send recommend=1 and item actions leave out the store id.
     */
    private int recommend = 0;//是否为推荐商品：0否，1是
    private CartApi cartApi = new CartApi();//添加购物车API
    private String typeId; //商品类别
    private String sort = "";//排序方式
    /**
     * Filled from the launch extras or from the scanner result, and sent as "barcode" only when it
     * is not empty.
     */
    private String qrCode = "";//二维码编号
    private ImageView ivScan;//二维码图标
    private TextView tvEmpty;//搜索空提示文字
    /**
     * Sent as "searchId" only when it is not empty.
     */
    private String searchId;//搜索关键字后对应的ID

    //判断API版本，做不同处理
    private void requestScanPermission() {
        // Runtime permissions exist only from Android 6.0 (M). Older versions grant them at
        // install time, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest mPermissionRequest = new PermissionRequest(this);
            mPermissionRequest.request(ApiConstants.SCAN_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCaptureScreen();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // If the user refuses, a dialog offers to cancel or to go to the system
                    // settings and grant the permission there by hand.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchStoreGoodsListActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // The "package:" URI names this app, so
                            // ACTION_APPLICATION_DETAILS_SETTINGS opens this app's own settings
                            // page.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> deniedPermission) {
                    // After "never ask again" the system will not show the prompt again, so this
                    // dialog's settings button is the only way left to grant the permission.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchStoreGoodsListActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            openCaptureScreen();
        }
    }

    //从第一页重新加载
    private void refreshList() {
        // pageNum 1 makes showGoodsResult treat the reply as the first page, which controls the
        // empty view and the header tip. The "refresh" type makes the adapter replace its items
        // instead of appending.
        pageNum = 1;
        recommend = 0;
        loadGoods("refresh");
    }

    //二维码扫描完成回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches navigateForResult in openCaptureScreen. The keywords are cleared so
        // the scanned barcode is not combined with earlier search text.
        if (resultCode == RESULT_OK && requestCode == 1) {
            keywords = "";
            if (data != null) {
                // Becomes null if the scanner returned no QR_CODE extra. loadGoods skips the
                // barcode parameter in that case because TextUtils.isEmpty accepts null.
                qrCode = data.getStringExtra("QR_CODE");
                tvSearch.setText(qrCode);
                tvSearch.setTextColor(getResources().getColor(R.color.text_main_color));
                refreshList();
            }
        }
    }

    //准备处理外部传入的数据的关键字
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Overwrites the filters in a reused instance. typeId and sort are not read from this
            // intent, so they keep the values handleArguments set.
            storeId = intent.getStringExtra("extra_id");
            keywords = intent.getStringExtra("extra_key_words");
            qrCode = intent.getStringExtra("QR_CODE");
            searchId = intent.getStringExtra("extra_search_id");
        }
        prepareContext(this);
    }

    //点击事件处理
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSearch:
                Bundle bundle = new Bundle();
                String text = tvSearch.getText().toString();
                // When nothing has been searched, the box shows the search_goods placeholder
                // string. Comparing against it keeps the placeholder from being passed on as
                // keywords.
                if(!getResources().getString(R.string.search_goods).equals(text) ) {
                    bundle.putString("extra_key_words", tvSearch.getText().toString());
                }
                bundle.putString("extra_id", storeId);
                navigateTo(SearchStoreGoodsActivity.class, bundle);
                // Turns off the transition animation for the jump to the search input screen.
                overridePendingTransition(0, 0);
                break;
            case R.id.ivScan:
                requestScanPermission();
                break;
            default:
                break;
        }
    }

    /**
     * type is either "refresh" or "load_more" and is passed through unchanged to showGoodsResult.
     * The page requested is pageNum with a limit of 8, so page 3 covers items 17 to 24.
     */
    private void loadGoods(final String type) {
        LoadingDialogUtil.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeId", typeId);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(qrCode)) {
            params.put("barcode", qrCode);
        }
        if (!TextUtils.isEmpty(searchId)) {
            params.put("searchId", searchId);
        }
        params.put("id", storeId);
        params.put("recommend", String.valueOf(recommend));

        Map<String, String> page = new HashMap<>();
        page.put("page", String.valueOf(pageNum));
        page.put("limit", "8");
        // The remote getStoreGoods call takes two maps: the filters first, then the paging.
        Object[] args = {params, page};
        ApiClient.request(ApiConstants.STORE_SERVICE, "getStoreGoods", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable e) {
                // Both callbacks stop the pull indicator and close the loading dialog before doing
                // anything else, so neither stays on screen after a failure.
                ptrFrameLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SearchStoreGoodsListActivity.this, e);
            }

            @Override
            public void onSuccess(String data, Object[] args) {
                ptrFrameLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    SearchStoreGoodsResult searchStoreGoodsResult = JsonUtils2.fromJson(data, SearchStoreGoodsResult.class);
                    if (searchStoreGoodsResult != null) {
                            // An error value of zero means success. Any other value goes to
                            // handleErrorCode with the server's message, and a null parse result
                            // is ignored.
                            if (CommonUtils.isZero(searchStoreGoodsResult.error)) {
                                showGoodsResult(searchStoreGoodsResult.getData(), type, searchStoreGoodsResult.getTip());
                            } else {
                                CommonUtils.handleErrorCode(SearchStoreGoodsListActivity.this, searchStoreGoodsResult.error, searchStoreGoodsResult.err_msg);
                            }
                    }
                } catch (Exception e) {
                    // Only a JSON parse failure shows a toast; every other exception is just
                    // logged.
                    if (e instanceof JSONException) {
                        showToast(getString(R.string.not_json));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    private void openCaptureScreen(){
        // Request code 1 is the value onActivityResult checks before reading QR_CODE.
        navigateForResult(CaptureActivity.class, 1);
    }

    //加载更多数据
    @Override
    public void onLoadMore() {
        // Uses the current pageNum, which the previous non-empty page already moved on, so this
        // asks for the next page.
        loadGoods("load_more");
    }

    //准备初始化加载的数据
    @Override
    public void prepareContext(Context context) {
        // Keywords take priority over the barcode for the displayed text. If both are empty, the
        // box keeps its placeholder, and the list reloads either way.
        if (!TextUtils.isEmpty(keywords)) {
            tvSearch.setText(keywords);
            tvSearch.setTextColor(getResources().getColor(R.color.text_main_color));
        } else if (!TextUtils.isEmpty(qrCode)) {
            tvSearch.setText(qrCode);
            tvSearch.setTextColor(getResources().getColor(R.color.text_main_color));
        }
        refreshList();
    }

    //将结果展示到界面
    private void showGoodsResult(List<GoodsData> list, String type, String tip) {
        // An empty list removes the load-more footer so no more pages are requested. On the first
        // page it shows the empty view; on later pages it shows the no-more-data state.
        if (CollectionUtils.isEmpty(list)) {
            goodsAdapter.setLoadMoreView(null);
            if (pageNum == 1) {
                String tipStart = getString(R.string.not_find) + "“";
                String tipEnd = "”" + getString(R.string.result_search);
                if (!TextUtils.isEmpty(keywords)) {
                    // The span starts where tipStart ends and covers exactly the keyword. For
                    // example, if tipStart is 4 characters and keywords is "tea", only indices 4
                    // to 7 (exclusive) are coloured.
                    SpannableStringBuilder record = new SpannableStringBuilder(tipStart + keywords + tipEnd);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_main_color));
                    record.setSpan(redSpan, tipStart.length(), tipStart.length() + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEmpty.setText(record);
                } else {
                    tvEmpty.setText(getString(R.string.not_find_search_result));
                }
                emptyView.setVisibility(View.VISIBLE);
                // Passing the empty list clears any goods still shown from an earlier search,
                // leaving only the empty view.
                goodsAdapter.setGoods(list);
            } else {
                goodsAdapter.showNoMoreData();
            }
        } else {
            if (pageNum == 1) {
                // A tip on the first page marks the results as recommended goods. The old header
                // is removed before the new one is added so headers never pile up across
                // refreshes.
                if (!TextUtils.isEmpty(tip)){
                    goodsAdapter.removeHeaderViews();
                    tvTip.setText(tip);
                    goodsAdapter.addHeaderView(headerView);
                    recommend = 1;//表示为推荐来的商品
                }else {
                    goodsAdapter.removeHeaderViews();
                }
            }
            // The footer is attached again because an earlier empty page may have removed it.
            goodsAdapter.setLoadMoreView(loadMoreView);
            // A refresh replaces the list; load_more appends to it.
            if ("refresh".equals(type)) {
                goodsAdapter.setGoods(list);
            } else {
                goodsAdapter.addGoods(list);
            }
            // pageNum only advances after a non-empty page, so an empty page requests the same
            // page number next time.
            pageNum++;
        }
    }

    //获取参数，并做相应处理
    @Override
    public void handleArguments(Bundle bundle) {
        // A null bundle leaves the field defaults in place. Missing keys make getString return
        // null, which replaces the "" defaults of sort and qrCode; loadGoods checks both with
        // TextUtils.isEmpty.
        if (bundle != null) {
            storeId = bundle.getString("extra_id");
            typeId = bundle.getString("type");
            keywords = bundle.getString("extra_key_words");
            sort = bundle.getString("extra_sort");
            qrCode = bundle.getString("QR_CODE");
            searchId = bundle.getString("extra_search_id");
        }
    }

    //控件初始化处理
    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        ivBack = (ImageView) findView(R.id.ivBack);
        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default pull-down check passes and the grid is
                // scrolled to the very top, meaning item 0 is first and its top edge is at 0. An
                // empty list has no child, so it can always refresh.
                boolean canUp = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // This cast works because the grid manager set in initViews is a
                // GridLayoutManager, which extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChild = recyclerView.getChildAt(0);
                boolean canDown = true;
                if (firstVisiableChild != null) {
                    if (position != 0 || firstVisiableChild.getTop() != 0) {
                        canDown = false;
                    }
                }
                return canDown && canUp;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshList();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Two columns, so each page of 8 fills four rows.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tvSearch = (TextView) findView(R.id.tvSearch);
        ivScan = (ImageView) findView(R.id.ivScan);
        // Inflating with the RecyclerView as parent but without attaching gives these views
        // correct layout params; the adapter decides when to attach them.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);

        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        ivEmpty.setImageResource(R.mipmap.empty_search);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_store_goods, recyclerView, false);
        tvTip = headerView.findViewById(R.id.tvTip);

        goodsAdapter = new GoodsAdapter(this);
        goodsAdapter.setEmptyView(emptyView);
        goodsAdapter.setOnLoadMoreListener(this);
        // The wrapper adapter is the one that shows the header, empty and load-more views around
        // the goods items.
        recyclerView.setAdapter(goodsAdapter.getWrapperAdapter());
    }

    //初始化监听处理
    @Override
    public void initData() {
        //设置监听事件
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        goodsAdapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(GoodsData item) {
                if (item != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", item.getId());
                    // For regular store goods, the store id goes to the detail screen. Recommended
                    // goods, where recommend is 1, are opened without it.
                    if (recommend == 0){
                        bundle.putString("extra_subweb_id", storeId);
                    }
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
            }

            @Override
            public void onAddCartClick(GoodsData item) {
                // Logged-out users get a login prompt instead, and no request is sent.
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(SearchStoreGoodsListActivity.this);
                    return;
                }
                if (item != null) {
                    LoadingDialogUtil.showLoading(SearchStoreGoodsListActivity.this, true);
                    // Follows the same store-id rule as the detail tap, and always adds a quantity
                    // of "1".
                    String subWebId = recommend == 0 ? storeId : "";
                    cartApi.addGoodToCartWithSku(item.getId(), "1", subWebId, new StringCallback() {
                        @Override
                        public void onSuccess(String data) {
                            LoadingDialogUtil.dismissLoading();
                            try {
                                BaseBean json = JsonUtils2.fromJson(data, BaseBean.class);
                                // Any exception here, including a failed parse or a null result,
                                // ends in the not_json toast.
                                if (CommonUtils.isZero(json.error)) {
                                    CommonUtils.showToast(SearchStoreGoodsListActivity.this, getString(R.string.add_cart_success));
                                } else {
                                    CommonUtils.handleErrorCode(SearchStoreGoodsListActivity.this, json.error, json.err_msg);
                                }
                            } catch (Exception e) {
                                CommonUtils.showToast(SearchStoreGoodsListActivity.this, getString(R.string.not_json));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String data, Throwable err) {
                            LoadingDialogUtil.dismissLoading();
                            CommonUtils.handleRequestError(SearchStoreGoodsListActivity.this, err);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_store_goods_list;
    }
}
