/*
 * Lists pickup stores in pages of 8 from the store service and lets the user pick one. Loading
 * starts after the location permission request: its outcome either sets "lng,lat" coordinates or
 * marks location as failed, and each path calls refresh. refresh resets to page 1 and replaces the
 * list, while load-more keeps the current page and appends. Pull-down, the search key and the
 * location label all lead to refresh. A picked store is either returned to the caller or used to
 * open OrderConfirmActivity, depending on the startFrom code passed in.
 */
package com.zallefen.wst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.StoreAdapter;
import com.zallefen.wst.bean.LocationData;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.StoreListResult;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LocationHelper;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店列表
 */

public class StoreListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoreAdapter adapter;

    /**
     * Trimmed search text; null or empty means no keywords filter is sent.
     */
    private String keywords;
    private String goodsId; // 商品
    private String goodsNum; // 商品数量
    /**
     * Holds a StartFrom ordinal from the caller; -1 matches no branch in the item click handler,
     * so taps do nothing.
     */
    private int startFrom = -1; // Intent调用，-1为默认值
    private String active;

    private EditText searchEdit;

    /**
     * Set to "" when the user taps the location label, so the next load has no city filter.
     */
    private String cityId; // 城市ID（按城市搜索）
    /**
     * Null until a location fix; widgetClick treats empty as a failed locate.
     */
    private String location; // 定位当前地理坐标
    private String productCode; // 商品sku

    private String postsId;
    /**
     * Defaults to 0 and is always sent with the criteria as a string.
     */
    private int isAppointment;// 预约刚需

    private TextView locationText; //定位位置
    private View loadMoreView; //加载更多
    private View emptyView; //空体页面

    @Override
    public void handleArguments(Bundle arguments) {
        // Without a bundle every field keeps its default, including startFrom = -1.
        if (arguments != null) {
            goodsId = arguments.getString("extra_goods_id", "");
            goodsNum = arguments.getString("extra_goods_num", "");
            productCode = arguments.getString("extra_product_code", "");
            startFrom = arguments.getInt("extra_startFrom", -1); // -1代表默认值
            active = arguments.getString("extra_active");
            postsId = arguments.getString("extra_posts_id");
            isAppointment = arguments.getInt("extra_is_appointment",0);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mContextView) {
        showTitle(getString(R.string.choose_self_get_store));
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        searchEdit = (EditText) findView(R.id.etSearch);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean defaultResult = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstVisibleView = recyclerView.getChildAt(0);
                // Pull-to-refresh is allowed only at the very top: no child views at all, or item
                // 0 visible with its top edge at 0; e.g. item 0 scrolled up 10px has top -10 and
                // refresh is refused.
                boolean isTop = (firstVisibleView == null ||
                        (firstVisibleItem == 0 && firstVisibleView.getTop() == 0)); // 第一个可见item位置对应的view与parent上边间距
                return isTop && defaultResult;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Ends in loadStores, whose callbacks call refreshComplete to stop the header.
                refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StoreAdapter(this);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);

        //空页面
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyImage.setImageResource(R.mipmap.empty_store);
        emptyText.setText(getResources().getString(R.string.empty_store));
        // showStores makes this view visible when page 1 comes back empty.
        adapter.setEmptyView(emptyView);

        adapter.setOnLoadListener(this);
        // The RecyclerView gets the wrapped adapter, which carries the load-more footer and calls
        // onLoadMore.
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        adapter.setOnStoreClickListener(new StoreAdapter.OnStoreClickListener() {
            @Override
            public void onItemClick(StoreAddressBean store) {
                // startFrom is an ordinal: order confirm, note edit and appointment get the store
                // back as "extra_store" via setResult; goods detail goes on to
                // OrderConfirmActivity. E.g. a caller passing StartFrom.NOTEEDIT.ordinal(), 2,
                // gets the result branch.
                if (startFrom == StartFrom.ORDERCONFIRM.ordinal() || startFrom == StartFrom.NOTEEDIT.ordinal() ||startFrom == StartFrom.APPOINTMENT.ordinal()) {
                    Intent data = new Intent();
                    data.putExtra("extra_store", store);
                    setResult(RESULT_OK, data);

                    finish();
                } else if (startFrom == StartFrom.GOODSDETAIL.ordinal()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goodsId);
                    bundle.putString("extra_goods_num", goodsNum);
                    // The chosen store's id travels as "extra_subweb_id" next to the goods id and
                    // count received in the arguments.
                    bundle.putString("extra_subweb_id", store.getId());
                    bundle.putString("extra_active", active);

                    if (!TextUtils.isEmpty(postsId)) {
                        bundle.putString("extra_posts_id", postsId);
                    }

                    navigateTo(OrderConfirmActivity.class, bundle);
                    // The list is finished after opening order confirm, so it is not returned to
                    // on back.
                    finish();
                }
            }
        });

        locationText = (TextView) findView(R.id.tvLocation);
    }

    @Override
    public void initData() {
        locationText.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the search IME action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Trimmed, so a search of only spaces becomes empty and sends no keywords
                    // filter.
                    keywords = searchEdit.getText().toString().trim();
                    refresh();
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocation:
                // Empty location means no fix (permission denied or locate failed), so a dialog
                // says location is off instead of loading.
                if (TextUtils.isEmpty(location)) {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setDialogTitle(getString(R.string.locate_fail));
                    dialog.setContent(getString(R.string.location_service_close_please_open));
                    dialog.setRightText(getString(R.string.sure));
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Drops the city filter and reloads page 1 around the current coordinates.
                    cityId = "";
                    refresh();
                }
                break;
        }
    }

    /*
    获取门店
     */
    private void loadStores(final String action) {
        // Both callbacks dismiss this dialog and stop the pull-to-refresh header.
        LoadingDialogUtil.showLoading(this, true);

        Map<String, String> pager = new HashMap<>();
        // pageNum is 1 after refresh and is raised by showStores after each non-empty page; the
        // page size is fixed at 8.
        pager.put("page", String.valueOf(pageNum));
        pager.put("limit", "8");

        Map<String, String> criteria = new HashMap<>();
        criteria.put("cityId", cityId);
        criteria.put("location", location);
        criteria.put("productCode", productCode);
        if (!TextUtils.isEmpty(keywords)) {
            criteria.put("keywords", keywords);
        }
        criteria.put("isAppointment",String.valueOf(isAppointment));


        // Criteria and pager are passed to ApiClient in this order.
        Object[] params = new Object[]{criteria, pager};
        ApiClient.request(ApiConstants.STORE_SERVICE, "getSubwebListV2", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String apiName, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(StoreListActivity.this, t);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    StoreListResult result = JsonUtils2.parseObject(response, StoreListResult.class);
                    // An error code of zero means success; any other code goes to handleErrorCode
                    // with its message.
                    if (CommonUtils.isZero(result.error)) {
                        ArrayList<StoreAddressBean> stores = result.getData();

                        // action is passed through so showStores replaces the list on refresh and
                        // appends on load more.
                        StoreListActivity.this.showStores(stores, action);
                    } else {
                        CommonUtils.handleErrorCode(StoreListActivity.this, result.error, result.err_msg);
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

    /*
     * 获取定位
     */
    private void startLocation() {
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationData locationData) {
                PreferenceStore.saveLocationData(locationData);//保存定位信息
                // Longitude comes first: e.g. gLng 120.1 and gLat 30.2 give "120.1,30.2".
                location = String.valueOf(locationData.gLng) + "," + String.valueOf(locationData.gLat);
                locationText.setText(locationData.city);
                locationText.setSelected(true);
                refresh();
            }

            @Override
            public void onLocateFailed() {
                // On failure location keeps its earlier value, null at first, and the load goes
                // without coordinates.
                locationText.setText(getString(R.string.locate_fail));//定位失败
                locationText.setSelected(false);
                refresh();
            }
        });
    }

    /**
     * 定位权限
     */
    private void requestLocationPermission() {
        // Runtime permissions apply from Android 6.0 (M); on older versions they are granted at
        // install, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(StoreListActivity.this).request(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startLocation();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Denied is handled like a failed fix: the list loads without
                            // coordinates.
                            locationText.setText(getString(R.string.locate_fail));
                            locationText.setSelected(false);
                            refresh();
                        }

                        @Override
                        public void onNeverAskAgain(List<String> permanentlyPermissions) {
                            locationText.setText(getString(R.string.locate_fail));
                            locationText.setSelected(false);
                            refresh();
                            // Never ask again: the list still loads, and a dialog that back or an
                            // outside tap cannot dismiss offers to open this app's settings page
                            // or close the list.
                            new AlertDialog.Builder(StoreListActivity.this)
                                    .setTitle(R.string.notifyTitle)
                                    .setMessage(R.string.notifyMsg)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The "package:" URI makes the settings intent open
                                            // this app's details page.
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
            );
        } else {
            startLocation();
        }
    }

    @Override
    public void prepareContext(Context context) {
        // First load starts here: every permission outcome leads to refresh.
        this.requestLocationPermission();
    }

    /*
    刷新
     */
    private void refresh() {
        // Back to page 1 with action "refresh", so showStores replaces the list.
        pageNum = 1;
        loadStores("refresh");
    }

    /**
     * 展示门店
     */
    private void showStores(ArrayList<StoreAddressBean> stores, String action) {
        if (CollectionUtils.isEmpty(stores)) {
            // An empty page sets the footer to null, so no load-more footer is shown.
            adapter.addFooter(null);
            if (pageNum == 1) {
                // 当前页码为第一页则显示空加载页面表示无数据
                emptyView.setVisibility(View.VISIBLE);
                adapter.setStores(stores);
            } else {
                // A later page came back empty: the list is kept and only the adapter is notified.
                adapter.notifyDataChanged();
            }

        } else {
            adapter.addFooter(loadMoreView);
            if ("refresh".equals(action)) {
                adapter.setStores(stores);
            } else {
                adapter.addStores(stores);
            }
            // The page only advances after a non-empty result. For example, after page 1 loads,
            // pageNum is 2, so load more asks for page 2. A failed request keeps the same page
            // for the retry.
            pageNum++;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // No reset here, so this continues from the current pageNum.
        loadStores("load_more");
    }

    /**
     * Callers pass ordinal() as "extra_startFrom", so the order of these constants is part of the
     * contract: reordering them changes which branch a given int selects.
     */
    public enum StartFrom {
        GOODSDETAIL, // 商品详情
        ORDERCONFIRM, // 订单确认
        NOTEEDIT, // 笔记编辑
        APPOINTMENT // 预约刚需
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_store;
    }
}
