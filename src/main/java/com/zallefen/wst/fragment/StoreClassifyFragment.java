/*
 * Shows a store's goods categories in a two-column grid. Each load sends the store id to the store
 * service's getStoreCategory call and parses the reply's "data" field as a StoreClassifyResult.
 * That result is flattened into one list in which each category's title row, marked type 1, is
 * followed by its own entries. Loads start from onVisible and from a pull-to-refresh that is
 * allowed only when the list is at its top. updateList chooses between a closed-store empty view,
 * a no-categories empty view and the list itself. Tapping an entry that has an id opens the store
 * goods search for it.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SearchStoreGoodsListActivity;
import com.zallefen.wst.adapter.StoreClassifyAdapter;
import com.zallefen.wst.bean.ClassifyData;
import com.zallefen.wst.bean.StoreClassifyData;
import com.zallefen.wst.bean.StoreClassifyResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.statusbar.StatusBarUtils;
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

public class StoreClassifyFragment extends BaseFragment {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoreClassifyAdapter adapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyButton;
    /**
     * Filled in initData from "extra_id"; it is used as the request id and passed on to the goods
     * search.
     */
    private String storeId;
    /**
     * True when "extra_is_from_activity" is set, which hides the choose-store button on the
     * closed-store empty view.
     */
    private boolean fromActivity = false;

    /**
     * Stores the bundle as the arguments without change; StoreDetailFragment passes its own
     * arguments here.
     */
    public static StoreClassifyFragment newInstance(Bundle bundle) {
        StoreClassifyFragment fragment = new StoreClassifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        View statusBar = findView(R.id.statusBar);
        int statusBarHeight = 0;
        // Before Lollipop the spacer stays at height 0 and takes no space; from Lollipop on it
        // matches the status bar and turns white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                // Only allow pulling when the list is scrolled to the very top
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean atTop;
                if (null != firstView) {
                    // Requires both the first adapter position and a zero top offset, so a
                    // half-hidden first row still blocks the pull.
                    atTop = 0 == firstVisiblePosition && 0 == firstView.getTop();
                } else {
                    // An empty list has no children and counts as being at the top, so pulling to
                    // reload still works.
                    atTop = true;
                }
                return atTop && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Goes through refresh to loadCategories, whose callbacks call refreshComplete to
                // stop the pull animation.
                refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Two spans per row; the cast to LinearLayoutManager in checkCanDoRefresh works because
        // GridLayoutManager extends it.
        LinearLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new StoreClassifyAdapter(getActivity());
        recyclerView.setAdapter(adapter.getAdapter());

        // The empty view is not attached here; the adapter receives it through setEmptyView, and
        // updateList later swaps its text, image and button.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.empty_store_classify));
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        // The no-categories state reuses the empty_store_active image with its own text.
        emptyImage.setImageResource(R.mipmap.empty_store_active);
        emptyButton = (TextView) emptyView.findViewById(R.id.tvBtnEmpty);
        emptyButton.setText(getString(R.string.choose_store));
        emptyButton.setOnClickListener(this);
        adapter.setEmptyView(emptyView);

        // Set in initView instead of initData; storeId is only read when a tap happens, after
        // initData has filled it.
        adapter.setListener(new StoreClassifyAdapter.OnClassifyClickListener() {
            @Override
            public void onClassifyClick(ClassifyData data) {
                // Entries without an id are ignored. The entry id goes under "type" and the store
                // id under "extra_id" for the search screen.
                if (data != null && !TextUtils.isEmpty(data.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", data.getId());
                    bundle.putString("extra_id", storeId);
                    openPage(SearchStoreGoodsListActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initData(Context context) {
        // With no arguments, the store id stays null and the choose-store button is not
        // suppressed.
        if (getArguments() != null) {
            storeId = getArguments().getString("extra_id");
            fromActivity = getArguments().getBoolean("extra_is_from_activity");
        }
    }

    @Override
    protected void onVisible() {
        // Every visibility callback fetches the categories again.
        refresh();
    }

    private void refresh() {
        loadCategories();
    }

    /**
     * openStatus 0 shows the closed-store view and clears the items; any other value shows the
     * list, and an empty or null list restores the no-categories message. For example, status 1
     * with [] shows the no-categories view without the button.
     */
    private void updateList(List<ClassifyData> list, int openStatus) {
        if (openStatus == 0) {
            emptyText.setText(getString(R.string.empty_store_close));
            emptyImage.setImageResource(R.mipmap.empty_store_close);
            // The choose-store button is hidden when fromActivity is true and shown otherwise.
            if (fromActivity) {
                emptyButton.setVisibility(View.GONE);
            } else {
                emptyButton.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.VISIBLE);
            // The items are dropped even if the reply carried categories.
            adapter.setItems(null);
        } else {
            if (CollectionUtils.isEmpty(list)) {
                emptyText.setText(getString(R.string.empty_store_classify));
                emptyImage.setImageResource(R.mipmap.empty_store_active);
                emptyButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // The list is handed over even when empty, so the adapter can show its empty view.
            adapter.setItems(list);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnEmpty:
                Fragment fragment = getParentFragment();
                // Only a StoreDetailFragment parent handles the request, forwarding it up to
                // StoreFragment.
                if (fragment instanceof StoreDetailFragment) {
                    ((StoreDetailFragment) fragment).showStoreSearch();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_classify;
    }

    private void loadCategories() {
        // Both callbacks dismiss this dialog before doing anything else.
        LoadingDialogUtil.showLoading(getActivity(), true);
        Map<String, String> param = new HashMap<>();
        // The request's single argument is a map with the store id under "id".
        param.put("id", storeId);
        Object[] params = new Object[]{param};

        ApiClient.request(ApiConstants.STORE_SERVICE, "getStoreCategory", params,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(String response, Throwable t) {
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();
                        // Failures finish the dialog and the pull animation before the error is
                        // reported.
                        CommonUtils.handleRequestError(getActivity(), t);
                    }

                    @Override
                    public void onSuccess(String response, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();

                        try {
                            // The reply is first narrowed to its "data" field, and that inner
                            // object is parsed. So the error code, the category list and the open
                            // flag all come from inside "data", not from the top level.
                            StoreClassifyResult result = JsonUtils2.parseObject(JsonUtils2.getString(response, "data"), StoreClassifyResult.class);
                            // A null parse result ends the callback with no message and no list
                            // change.
                            if (result != null) {
                                // Only a code that isZero accepts fills the list; other codes go
                                // to handleErrorCode with err_msg.
                                if (CommonUtils.isZero(result.error)) {
                                    List<ClassifyData> list = new ArrayList<>();
                                    List<StoreClassifyData> storeClassifyDatas = result.getData();
                                    if (!CollectionUtils.isEmpty(storeClassifyDatas)) {
                                        // Example: category A with entries x and y, then category
                                        // B with none, flattens to [A title, x, y, B title].
                                        for (StoreClassifyData storeClassifyData : storeClassifyDatas) {
                                            ClassifyData titleData = new ClassifyData();
                                            // Type 1 marks the row as a category heading, as
                                            // opposed to the entries added after it.
                                            titleData.setType(1);
                                            titleData.setTitle(storeClassifyData.getTitle());
                                            titleData.setId(storeClassifyData.getId());
                                            list.add(titleData);

                                            if (!CollectionUtils.isEmpty(storeClassifyData.getList())) {
                                                list.addAll(storeClassifyData.getList());
                                            }
                                        }
                                    }

                                    // The open flag decides in updateList whether the built list
                                    // is shown or replaced by the closed-store view.
                                    int openStatus = result.getOpenStore();
                                    updateList(list, openStatus);
                                } else {
                                    CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON shows a toast; any other exception is only printed.
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
