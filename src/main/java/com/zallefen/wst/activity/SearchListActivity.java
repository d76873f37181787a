/*
 * Shows product search results for a category, brand, name, barcode or coupon template, or else
 * the saved search history, by swapping between a pull-to-refresh product list and a history list.
 * Filter values come in through handleArguments or onNewIntent. refreshSearch then uses the
 * one-shot isSearch flag to choose between loading history on a background task and resetting to
 * page 1 to request products. loadProducts sends the filters and the current pageNum to the goods
 * service. showGoodsResult replaces or appends the returned page and moves pageNum on, and
 * onLoadMore reuses that value for the next page. A checkbox switches the list between a
 * two-column grid and a single column, and the scan button goes through a permission check before
 * CaptureActivity is started for a barcode.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsSortListAdapter;
import com.zallefen.wst.adapter.GoodsSortListAdapter.LayoutManagerType;
import com.zallefen.wst.adapter.SearchHistoryAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:商品搜索结果界面
 *
 */
public class SearchListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
    private ImageView backButton, scanButton;
    private TextView searchText, cancelButton, clearButton;
    private View localLayout, loadLayout, emptyView, footerView;
    private TextView emptyText;
    private ImageView emptyImage;
    private GoodsSortListAdapter goodsAdapter;
    private RecyclerView recyclerView, localRecyclerView;
    private PtrDefaultFrameLayout refreshLayout;
    /**
     * Filter values sent with every product request. They start empty, but handleArguments and
     * onNewIntent can set them to null when an extra is absent. qrCode holds a scanned or
     * passed-in barcode.
     */
    private String goodsTypeCode = "", brandId = "", productName = "", qrCode = "", searchId;
    /**
     * isSearch is consumed by the next refreshSearch and picks history over results. searchFocused
     * becomes true once results are shown, and from then on the cancel button hides the keyboard
     * instead of leaving the screen.
     */
    private boolean isSearch = false, searchFocused = false;
    /**
     * History store for this screen, which reads and deletes only entries of type 0.
     */
    private SearchHistoryManager searchHistoryDao = new SearchHistoryManager();
    private SearchHistoryAdapter localAdapter;
    private CheckBox sortCheckBox;
    /**
     * The results list's current manager and its type, kept in step by switchLayoutManager.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected LayoutManagerType layoutManagerType;
    private String couponTemplateId;

    /**
     * 显示搜索结果
     */
    private void showResultList() {
        // showLocalLayout sets exactly the opposite visibility on the same four views.
        localLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        sortCheckBox.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示本地列表（历史搜索）
     */
    private void showLocalLayout() {
        localLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        sortCheckBox.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void refreshSearch() {

        // The bar shows the product name in the main colour, or the hint in the weaker colour when
        // there is none. A non-empty barcode then overrides either one, so with name "tea" and
        // barcode "690" the bar reads "690".
        if (!TextUtils.isEmpty(productName)) {
            searchText.setText(productName);
            searchText.setTextColor(getResources().getColor(R.color.text_main_color));
        } else {
            searchText.setText(getResources().getString(R.string.search_hint_goods));
            searchText.setTextColor(getResources().getColor(R.color.text_edit_weaken_color));
        }
        if (!TextUtils.isEmpty(qrCode)) {
            searchText.setText(qrCode);
            searchText.setTextColor(getResources().getColor(R.color.text_main_color));
        }
        // The flag is read and then cleared, so only the first refresh after new arguments shows
        // history, and any later call, such as pull-to-refresh, goes straight to results.
        boolean showHistory = isSearch;
        isSearch = false;
        // 执行搜索
        if (showHistory) {
            // 显示历史记录
            loadSearchHistory();
        } else {
            showResultList();
            searchFocused = true;
            // 加载商品数据
            pageNum = 1;
            // pageNum was just reset, so this asks for page 1 and showGoodsResult replaces the
            // list rather than appending.
            loadProducts("refresh");
        }
    }


    /**
     * 更新扫描显示
     */
    private void updateScanVisibility() {
        // Store users get no scan button.
        if (CommonUtils.isStoreUser()) {
            scanButton.setVisibility(View.GONE);
        } else {
            scanButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载搜索记录
     */
    private void loadSearchHistory() {
        // The history panel is made visible first, and the task fills its adapter later on the
        // main thread.
        showLocalLayout();
        new SearchHistoryTask().execute();
    }

    @Override
    public void finish() {
        // Every call to finish in this class reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Request code 1 is the one requestScanPermission uses to start CaptureActivity.
        if (res == RESULT_OK && req == 1) {//处理扫描结果（在界面上显示）
            // A scan clears the product name, so the following search filters by barcode alone.
            productName = "";
            if (data != null) {
                qrCode = data.getStringExtra("QR_CODE");
                searchText.setText(qrCode);
                searchText.setTextColor(getResources().getColor(R.color.text_main_color));
                refreshSearch();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Each extra is overwritten, so one missing from the new intent becomes null rather
            // than keeping its old value. couponTemplateId is the exception and changes only when
            // the intent carries that key.
            goodsTypeCode = intent.getStringExtra("extra_goods_type_code");
            brandId = intent.getStringExtra("extra_brand_id");
            productName = intent.getStringExtra("extra_product_name");
            searchId = intent.getStringExtra("extra_search_id");
            isSearch = intent.getBooleanExtra("extra_is_search", false);
            qrCode = intent.getStringExtra("QR_CODE");
            if (intent.getExtras() != null && intent.getExtras().containsKey("extra_coupon_template_id"))
                couponTemplateId = intent.getStringExtra("extra_coupon_template_id");
        }
        refreshSearch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that initViews reads back from the saved state.
        outState.putSerializable("layoutManager", layoutManagerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivScan:
                requestScanPermission();
                break;
            case R.id.tvCancel:
                // Before results have been shown, cancel leaves the screen. After that it only
                // dismisses the keyboard and focus.
                if (searchFocused) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    searchText.clearFocus();
                } else {
                    finish();
                }
                break;
            case R.id.tvSearch:
                Bundle args = new Bundle();
                // The current text is passed on only when it isn't the hint, so SearchActivity is
                // never prefilled with the placeholder. The zero transition removes the
                // screen-change animation.
                String search = searchText.getText().toString();
                if (!getResources().getString(R.string.search_hint_goods).equals(search)) {
                    args.putString("extra_product_name", searchText.getText().toString());
                    args.putString("extra_search_id", searchId);
                }
                navigateTo(SearchActivity.class, args);
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * 加载商品
     */
    private void loadProducts(final String action) {

        LoadingDialogUtil.showLoading(this, true);
        // Every filter is put as it stands, including empty or null values. searchId is added only
        // when it is non-empty.
        final Map<String, String> tagParams = new HashMap<>();
        tagParams.put("goodstypecode", goodsTypeCode);
        tagParams.put("brandid", brandId);
        tagParams.put("name", productName);
        tagParams.put("barcode", qrCode);
        tagParams.put("templateId", couponTemplateId);
        if (!TextUtils.isEmpty(searchId)) tagParams.put("searchId", searchId);

        // Page number is the activity's pageNum, and the page size is fixed at 8 items.
        Map<String, String> postData = new HashMap<>();
        // 请求页面标识
        postData.put("page", String.valueOf(pageNum));
        // 每页条数
        postData.put("limit", "8");
        // The call is asynchronous, and action is carried through to showGoodsResult to choose
        // between replacing and appending.
        ApiClient.call(ApiConstants.GOODS_SERVICE, "GetProductV2", new Object[]{tagParams, postData}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String data, Throwable error) {
                // Both callbacks call refreshLayout.refreshComplete() and dismiss the dialog before anything
                // else. A parse failure below therefore cannot skip them.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SearchListActivity.this, error);
            }

            @Override
            public void onSuccess(String data, Object[] extend) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    RecommendGoodsResult result = JsonUtils2.parseObject(data, RecommendGoodsResult.class);
                    // A zero error code means success. Any other code is passed with the server
                    // message to handleErrorCode.
                    if (CommonUtils.isZero(result.error)) {
                        if (result != null) {
                            ArrayList<GoodsData> items = result.getData();
                            showGoodsResult(items, action);
                        }
                    } else {
                        CommonUtils.handleErrorCode(SearchListActivity.this, result.error, result.err_msg);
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

    private void requestScanPermission() {
        // Runtime permission requests exist only from Android M (API 23). Older versions go
        // straight to the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(ApiConstants.SCAN_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Request code 1 is the one onActivityResult checks for a scan result.
                    navigateForResult(CaptureActivity.class, 1);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // On denial the user is offered a shortcut to this app's system settings page.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchListActivity.this);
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
                            // The "package:" URI points the settings screen at this app's details.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> permissions) {
                    // The system no longer prompts after never-ask-again, so the same settings
                    // dialog is shown.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchListActivity.this);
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
            navigateForResult(CaptureActivity.class, 1);
        }
    }

    @Override
    public void initData() {
        searchText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Checked switches to a single-column list and unchecked to the two-column grid.
        sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //线性
                    switchLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                } else {
                    //网格
                    switchLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageNum, which showGoodsResult has already moved past the last loaded
        // page.
        loadProducts("load_more");
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Bundle.getString returns null for a missing key, so any absent filter becomes null here.
        // getBoolean defaults to false.
        if (arguments != null) {
            //商品分类编码
            goodsTypeCode = arguments.getString("extra_goods_type_code");
            //品牌ID
            brandId = arguments.getString("extra_brand_id");
            //商品名称
            productName = arguments.getString("extra_product_name");
            //搜索id
            searchId = arguments.getString("extra_search_id");
            //是否搜索
            isSearch = arguments.getBoolean("extra_is_search");
            //条形码
            qrCode = arguments.getString("QR_CODE");
            //优惠券活动模板ID
            couponTemplateId = arguments.getString("extra_coupon_template_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        // Reads back the layout type stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            //获取保存的布局方式
            layoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
        }
        sortCheckBox = (CheckBox) findView(R.id.cbSort);
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the library allows it and the list sits at its
                // very top, meaning item 0 is first and its top edge is at 0. If item 3 is first
                // visible the pull is refused, and an empty list with no child defers to the
                // library. The cast also covers the grid because GridLayoutManager extends
                // LinearLayoutManager.
                boolean check = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View childAt = recyclerView.getChildAt(0);
                if ((childAt != null) && ((firstVisibleItemPosition != 0) || (childAt.getTop() != 0))) {
                    check = false;
                }
                return check;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // By the time a user can pull, isSearch is already cleared, so this reloads page 1
                // of results.
                refreshSearch();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // A placeholder, replaced by switchLayoutManager two lines later. That call reads both
        // recyclerView and goodsAdapter, so both must exist first.
        layoutManager = new LinearLayoutManager(this);
        goodsAdapter = new GoodsSortListAdapter(this);
        layoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        switchLayoutManager(layoutManagerType);
        recyclerView.setAdapter(goodsAdapter.getWrappedAdapter());

        // loadLayout is the footer shown while more pages may follow, and emptyView is shown for
        // an empty first page. Both get layout parameters from recyclerView without being attached
        // to it.
        loadLayout = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyImage.setImageResource(R.mipmap.empty_search);
        // The adapter reports load-more requests to this activity's onLoadMore.
        goodsAdapter.setOnLoadListener(this);
        goodsAdapter.setEmptyView(emptyView);

        backButton = (ImageView) findView(R.id.ivBack);
        localLayout = findView(R.id.layoutLocal);
        searchText = (TextView) findView(R.id.tvSearch);
        scanButton = (ImageView) findView(R.id.ivScan);
        cancelButton = (TextView) findView(R.id.tvCancel);
        localRecyclerView = (RecyclerView) findView(R.id.recyclerViewLocal);
        // This local variable shadows the field, so the history list gets its own vertical manager
        // and the field stays the results manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(localRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        localRecyclerView.setLayoutManager(layoutManager);
        localAdapter = new SearchHistoryAdapter(this);
        // Tapping a history entry hides the keyboard, makes the entry the product name and runs a
        // results search.
        localAdapter.setOnSearchClickListener(new SearchHistoryAdapter.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                searchText.setText(keyword);
                searchText.setTextColor(getResources().getColor(R.color.text_main_color));
                productName = keyword;
                refreshSearch();
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_search_local,
                localRecyclerView, false);
        clearButton = (TextView) footerView.findViewById(R.id.tvClear);
        // Confirming deletes all type-0 history, empties the adapter and hides this footer.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(SearchListActivity.this);
                dialog.setContent(getString(R.string.clear_search_history));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // 清空搜索记录
                        searchHistoryDao.deleteByType(0);
                        localAdapter.setHistory(new ArrayList<SearchSave>());
                        footerView.setVisibility(View.GONE);
                    }
                });
                dialog.show();
            }
        });
        // The clear footer's visibility tracks whether any history was loaded.
        localAdapter.setFooter(footerView);
        localRecyclerView.setAdapter(localAdapter.getWrappedAdapter());
    }

    @Override
    public void prepareContext(Context context) {
        // The first search runs here using the arguments taken in handleArguments.
        updateScanVisibility();
        refreshSearch();
    }

    /**
     * 改变布局方式
     *
     * @param layoutManagerEnum 布局类型
     */
    public void switchLayoutManager(LayoutManagerType layoutManagerEnum) {
        // The first fully visible item is remembered so the new manager can scroll back to it. If
        // item 6 leads the grid, the single-column list opens at item 6.
        int reccyclerViewScrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            reccyclerViewScrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerEnum) {
            case GRID_LAYOUT_MANAGER:
                // The grid uses two columns, and any unrecognised type falls back to a
                // single-column list.
                layoutManager = new GridLayoutManager(this, 2);
                layoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(this);
                layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        // The adapter learns the new type before the list is laid out with the new manager.
        goodsAdapter.setLayoutManagerType(layoutManagerType);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(reccyclerViewScrollPosition);
        // Setting the adapter again makes the list lay out its items afresh under the new manager.
        recyclerView.setAdapter(goodsAdapter.getWrappedAdapter());
    }

    /**
     * 显示结果
     */
    private void showGoodsResult(ArrayList<GoodsData> data, String action) {
        // An empty page ends paging: the footer is removed and pageNum is not advanced.
        if (CollectionUtils.isEmpty(data)) {
            goodsAdapter.addFooter(null);
            // An empty first page shows the empty view and clears the list. An empty later page
            // keeps the items already shown.
            if (pageNum == 1) {
                if (!TextUtils.isEmpty(productName)) {
                    String prefix = getString(R.string.not_find) + "“";
                    String suffix = "”" + getString(R.string.result_search);
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(prefix + productName + suffix);
                    // Only the searched name is coloured. With a prefix of length 4 and the name
                    // "tea", the span runs from index 4 up to 7, exclusive.
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main_color)),
                            prefix.length(), prefix.length() + productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyText.setText(stringBuilder);
                } else {
                    emptyText.setText(getString(R.string.not_find_search_result));
                }
                emptyView.setVisibility(View.VISIBLE);
                goodsAdapter.setGoods(data);
            } else {
                goodsAdapter.notifyDataChanged();
            }
        } else {
            // A non-empty page keeps the load footer and advances pageNum. "refresh" replaces
            // the list; any other action appends.
            goodsAdapter.addFooter(loadLayout);
            if ("refresh".equals(action)) {
                goodsAdapter.setGoods(data);
            } else {
                goodsAdapter.addGoods(data);
            }
            // A loaded page 1 leaves pageNum at 2, which the next onLoadMore requests.
            pageNum++;
        }
    }

    /**
     * 加载历史搜索记录任务
     */
    private class SearchHistoryTask extends AsyncTask<Void, Void, List<SearchSave>> {

        @Override
        protected List<SearchSave> doInBackground(Void... params) {
            // History is read off the main thread, and onPostExecute applies it on the main
            // thread.
            return searchHistoryDao.loadByType(0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<SearchSave> result) {
            super.onPostExecute(result);
            // The clear footer is shown only when there is at least one history entry.
            if (!CollectionUtils.isEmpty(result)) {
                localAdapter.setHistory(result);
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

}
