/*
 * Searches stores by keyword and lists the results page by page in a pull-to-refresh list that
 * loads more as it scrolls. refresh and onLoadMore both go through requestStores, which sends the
 * keyword with a page number and a limit of 8 to getStoreByKeys. showStores then replaces or
 * appends rows, depending on the tag passed along, and advances pageNum only after a page that has
 * rows. A search starts from initData, a pull-down, the keyboard's search action, or the empty
 * view's button, which searches again with an empty keyword. Tapping a store asks a parent
 * StoreFragment to show that store's details.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.StoreSearchAdapter;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.StoreListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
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
import java.util.Map;

/**
 * 查询结果
 */
public class StoreSearchFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText searchInput;

    private String keyword = "";
    private StoreSearchAdapter adapter;
    private View loadView;
    private View emptyView;

    @Override
    public void initView(View rootView) {

        // On Lollipop and later the spacer is as tall as the status bar and white; on older
        // versions its height stays 0, so it takes no space.
        View statusBar = findView(R.id.statusBar);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        StatusBarUtils.setStatusBarLightMode(getActivity(), true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(params);

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull refreshes only when the default check allows it and the list is at its
                // very top. The list counts as at the top when it has no children, or when item 0
                // is first visible with its top edge at 0. For example, with item 3 first visible
                // the pull is refused.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                boolean isTopRecyclerviewChild = false;
                // recyclerView is assigned later in initView; this callback reads it only during a
                // pull, after initView has finished.
                int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild == null
                        || (firstVisible == 0 && firstChild.getTop() == 0)) {
                    isTopRecyclerviewChild = true;
                }
                return canDoRefresh && isTopRecyclerviewChild;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        searchInput = (EditText) findView(R.id.etSearch);

        adapter = new StoreSearchAdapter(getActivity());
        // The footer is attached by showStores only after a page that has rows, and removed after
        // an empty one.
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout, recyclerView, false);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyImage.setImageResource(R.mipmap.empty_store);
        tvEmpty.setText(getResources().getString(R.string.empty_store));
        TextView tvBtnEmpty = (TextView) emptyView.findViewById(R.id.tvBtnEmpty);
        tvBtnEmpty.setText(getString(R.string.search_again));
        tvBtnEmpty.setVisibility(View.VISIBLE);
        tvBtnEmpty.setOnClickListener(this);

        adapter.setEmptyView(emptyView);
        adapter.setOnLoadListener(this);
        // The RecyclerView gets the adapter's wrapped form, which supplies the load-more footer
        // and the onLoadMore callbacks.
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        adapter.setOnStoreClickListener(new StoreSearchAdapter.OnStoreClickListener() {
            @Override
            public void onStoreClick(StoreAddressBean bean) {
                // Stores without an id are ignored, and nothing happens unless the parent fragment
                // is a StoreFragment.
                if (bean != null && !TextUtils.isEmpty(bean.getId())) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof StoreFragment) {
                        ((StoreFragment) fragment).showDetail(bean.getId());
                    }
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; the keyboard is hidden first, and any other
                // action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    // Input is trimmed, so "  " counts as empty: it shows a toast and keeps the
                    // previous keyword. A non-empty value is stored so that later load-more pages
                    // use the same keyword.
                    if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        keyword = searchInput.getText().toString().trim();
                        refresh();
                        return true;
                    } else {
                        showToast(getString(R.string.please_input_search_content));
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The empty view's button clears the box and the keyword, then searches again from
            // page 1 with an empty keyword.
            case R.id.tvBtnEmpty:
                searchInput.getText().clear();
                keyword = "";
                refresh();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        requestStores("load_more");
    }

    public void refresh() {
        // The page counter is reset before the request so the server is asked for page 1.
        pageNum = 1;
        requestStores("refresh");
    }

    private void requestStores(final String type) {

        LoadingDialogUtil.showLoading(getActivity());
        Map<String, String> param = new HashMap<>();
        param.put("keywords", keyword);
        Map<String, String> page = new HashMap<>();
        page.put("page", String.valueOf(pageNum));
        // The page size is fixed at 8 rows per request.
        page.put("limit", "8");

        ApiClient.request(ApiConstants.STORE_SERVICE, "getStoreByKeys", new Object[]{param, page}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String t, Throwable error) {
                // refreshComplete is called on both the failure and success paths so the pull
                // header always retracts.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), error);
            }

            @Override
            public void onSuccess(String string, Object[] e) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    StoreListResult result = JsonUtils2.parse(string, StoreListResult.class);
                    if (result != null) {
                        if (CommonUtils.isZero(result.error)) {
                            showStores(result.getData(), type);
                        } else {
                            // A non-zero error code is handed to the shared handler; a null parse
                            // result changes nothing on screen.
                            CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        }
                    }
                } catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData(Context mContext) {
        refresh();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_search;
    }

    private void showStores(ArrayList<StoreAddressBean> list, String type) {

        // An empty page removes the footer. On page 1 it shows the empty view and clears the rows;
        // on later pages it marks the end of the data. pageNum is not advanced, so after pages 1
        // and 2 it stays 3 and another load-more asks for page 3 again.
        if (CollectionUtils.isEmpty(list)) {
            adapter.setLoadMoreView(null);//删除尾部加载
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.setStores(list);
            } else {
                adapter.showNoMoreData();
            }
        } else {//非空
            adapter.setLoadMoreView(loadView);
            //添加到末尾
            if ("refresh".equals(type)) {
                adapter.setStores(list);
            } else {
                adapter.addStores(list);
            }
            // The counter advances only after a page with rows. For example, refresh sets it to 1,
            // a filled reply makes it 2, and the next onLoadMore asks for page 2.
            pageNum++;
        }
    }

}
