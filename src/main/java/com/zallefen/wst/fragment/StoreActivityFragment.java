/*
 * Shows a store's promotions as one mixed list in a six-column grid. Each load sends the store id
 * to the store service's getAllActiveList call and flattens the reply into an optional banner,
 * then one title row per group followed by that group's goods, and hands the list to
 * StoreActiveAdapter. Loads start from onVisible and from a pull-to-refresh that is allowed only
 * when the list is at its top. initView must run before initData, because it creates the adapter
 * that initData attaches the click listener to, along with the refresh layout and empty view the
 * request callbacks use. Taps on links or goods open a web page, and the empty view's button asks
 * the parent StoreDetailFragment for store search.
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
import com.zallefen.wst.activity.WebViewActivity;
import com.zallefen.wst.adapter.StoreActiveAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.StoreActivityData;
import com.zallefen.wst.bean.StoreActivityResult;
import com.zallefen.wst.bean.StoreTitleData;
import com.zallefen.wst.bean.StoreTitleGoodsData;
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

public class StoreActivityFragment extends BaseFragment {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoreActiveAdapter adapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyButton;
    /**
     * Read from the "extra_id" argument in initData and sent as the "id" request parameter; it
     * stays null when the fragment has no arguments.
     */
    private String storeId;
    /**
     * Set from the "extra_is_from_activity" argument; when true, the choose-store button stays
     * hidden on the closed-store empty view.
     */
    private boolean fromActivity = false;

    /**
     * The bundle becomes the arguments unchanged, so whatever extra_id and extra_is_from_activity
     * it holds are what initData reads later.
     */
    public static StoreActivityFragment newInstance(Bundle bundle) {
        StoreActivityFragment fragment = new StoreActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        View statusBar = findView(R.id.statusBar);
        // On Lollipop and later the spacer takes the system status bar height and turns white; on
        // older releases it keeps height 0, so it collapses and takes no space.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library check alone is not relied on, because the extra scroll test below
                // must also pass.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                // Only allow pulling when the list is scrolled to the very top
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean atTop;
                if (null != firstView) {
                    // Position 0 alone is not enough, since the first row may be partly scrolled
                    // off; its top offset must also be exactly 0.
                    atTop = 0 == firstVisiblePosition && 0 == firstView.getTop();
                } else {
                    // With no child views there is nothing to scroll, so an empty list can still
                    // be pulled to reload.
                    atTop = true;
                }
                return atTop && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadActivityList ends the pull animation through refreshComplete in both its
                // success and failure callbacks.
                refresh();
            }
        });

        // Assigned after the refresh handler is configured; the handler only reads this field when
        // a pull is attempted, after initView has finished.
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // GridLayoutManager extends LinearLayoutManager, which is what lets checkCanDoRefresh cast
        // the manager to LinearLayoutManager.
        LinearLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new StoreActiveAdapter(getActivity());
        recyclerView.setAdapter(adapter.getAdapter());

        // Inflated with the list as parent only for layout params and not attached (false); the
        // adapter receives it through setEmptyView. The no-activity text and image set here are
        // defaults that updateList may overwrite.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.empty_store_active));
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty_store_active);
        emptyButton = (TextView) emptyView.findViewById(R.id.tvBtnEmpty);
        emptyButton.setText(getString(R.string.choose_store));
        // The fragment itself is the click listener, and onViewClick routes this button's id to
        // store search.
        emptyButton.setOnClickListener(this);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData(Context context) {
        // Without arguments, storeId stays null and fromActivity stays false.
        if (getArguments() != null) {
            storeId = getArguments().getString("extra_id");
            fromActivity = getArguments().getBoolean("extra_is_from_activity");
        }
        adapter.setListener(new StoreActiveAdapter.OnStoreActiveClickListener() {
            @Override
            public void onUrlClick(String url) {
                // A null or empty URL opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_web_view_url", url);
                    openPage(WebViewActivity.class, bundle);
                }
            }

            @Override
            public void onGoodsClick(GoodsData goodsData) {
                // Guards both a null item and an item without a URL before opening the web page.
                if (goodsData != null && !TextUtils.isEmpty(goodsData.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_web_view_url", goodsData.getUrl());
                    openPage(WebViewActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        // Each call to onVisible starts a new request, so the list is refetched every time this
        // callback runs.
        refresh();
    }

    private void refresh() {
        loadActivityList();
    }

    /**
     * An openStatus of 0 means a closed store: the closed-store message is shown and the items are
     * cleared. Any other value, such as 1, shows the given list. For example, openStatus 0 with
     * ten items still shows only the closed-store view.
     */
    private void updateList(List<Object> list, int openStatus) {
        if (openStatus == 0) {
            emptyText.setText(getString(R.string.empty_store_close));
            emptyImage.setImageResource(R.mipmap.empty_store_close);
            if (fromActivity) {
                emptyButton.setVisibility(View.GONE);
            } else {
                emptyButton.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.VISIBLE);
            // Clears the adapter whatever list was passed, so only the closed-store empty view
            // remains.
            adapter.setItems(null);
        } else {
            // For an open store with no items, the no-activity text and image come back and the
            // button is hidden, undoing a closed-store state left by an earlier load.
            if (CollectionUtils.isEmpty(list)) {
                emptyText.setText(getString(R.string.empty_store_active));
                emptyImage.setImageResource(R.mipmap.empty_store_active);
                emptyButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Passed even when empty or null, so the adapter can fall back to its empty view.
            adapter.setItems(list);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnEmpty:
                Fragment fragment = getParentFragment();
                // Only a StoreDetailFragment parent acts on the click and forwards it up to
                // StoreFragment; with any other parent the tap does nothing.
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
        return R.layout.fragment_store_activity;
    }

    private void loadActivityList() {
        // Both request callbacks dismiss this dialog first, whatever the outcome.
        LoadingDialogUtil.showLoading(getActivity(), true);
        // The service takes an argument array whose only element is a map holding the store id
        // under "id".
        Map<String, String> param = new HashMap<>();
        param.put("id", storeId);
        Object[] params = new Object[]{param};

        ApiClient.request(ApiConstants.STORE_SERVICE, "getAllActiveList", params,
            new ApiClient.ApiCallback() {
                @Override
                public void onFailure(String response, Throwable t) {
                    LoadingDialogUtil.dismissLoading();
                    refreshLayout.refreshComplete();
                    // Request failures are reported through handleRequestError after the dialog
                    // and the pull animation are finished.
                    CommonUtils.handleRequestError(getActivity(), t);
                }

                @Override
                public void onSuccess(String response, Object[] params) {
                    LoadingDialogUtil.dismissLoading();
                    refreshLayout.refreshComplete();

                    try {
                        StoreActivityResult result = JsonUtils2.parseObject(response, StoreActivityResult.class);
                        // A reply that parses to null is dropped silently; the list keeps its
                        // previous contents.
                        if (result == null) {
                            return;
                        }

                        // The data is read only when isZero accepts the error field; any other
                        // code goes to handleErrorCode together with err_msg.
                        if (CommonUtils.isZero(result.error)) {
                            StoreActivityData data = result.getData();
                            if (data != null) {
                                List<Object> resultList = new ArrayList<Object>();
                                // The banner, when present, is always the first item, ahead of
                                // every title row.
                                if (data.getBanner() != null) {
                                    resultList.add(data.getBanner());
                                }
                                List<StoreTitleGoodsData> originList = data.getList();
                                if (!CollectionUtils.isEmpty(originList)) {
                                    // Stays true only up to the first non-null group, because null
                                    // groups skip out before it is cleared. For example, groups
                                    // [null, A, B] give A the first flag and B none.
                                    boolean isFirst = true;
                                    for (int i = 0; i < originList.size(); i++) {
                                        StoreTitleGoodsData group = originList.get(i);
                                        if (group == null) {
                                            continue;
                                        }
                                        // Each group's header fields are copied into a separate
                                        // title row, so the adapter receives headers and goods as
                                        // sibling items in one flat list.
                                        StoreTitleData titleData = new StoreTitleData();
                                        titleData.setId(group.getId());
                                        titleData.setTitle(group.getTitle());
                                        titleData.setUrl(group.getUrl());
                                        titleData.setTip(group.getTip());
                                        titleData.setFirst(isFirst);
                                        resultList.add(titleData);

                                        List<GoodsData> goodsList  = group.getGoods();
                                        if (!CollectionUtils.isEmpty(goodsList)) {
                                            for (GoodsData goodsData : goodsList) {
                                                // Every goods item receives its group's goods count;
                                                // in a group of 3, all three get display type 3.
                                                goodsData.setDisplayType(goodsList.size());
                                            }
                                            // The goods follow their group's title row, so a group
                                            // with one good yields [title, good].
                                            resultList.addAll(goodsList);
                                        }
                                        isFirst = false;
                                    }
                                }

                                // The open flag comes from the data object and decides in
                                // updateList whether any items are shown.
                                int openStatus = data.getOpenStore();
                                updateList(resultList, openStatus);
                            } else {
                                // A successful reply without data counts as an open store with
                                // nothing to show, which gives the no-activity empty view.
                                updateList(null, 1);
                            }
                        } else {
                            CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON produces a toast; any other exception is only printed,
                        // and the list is left as it was.
                        showToast(getString(R.string.not_json));
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
