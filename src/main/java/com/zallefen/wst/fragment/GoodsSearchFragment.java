/*
 * Shows paged product search results for a name passed in the fragment arguments, and returns the
 * tapped product to the calling activity. refresh, pull-to-refresh and the adapter's load-more
 * callback all lead to requestProducts. requestProducts sends the name with a page number and a
 * limit of 8, and hands the parsed list to showGoods. showGoods replaces or appends the adapter's
 * goods according to the action string, switches the footer between the loading view and none, and
 * advances pageNum only after a non-empty page. A tap sets RESULT_OK with the goods as a
 * serializable extra and finishes the activity.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsSearchAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsSearchFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {
    private GoodsSearchAdapter adapter;
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    /**
     * Search term. It is reread from the arguments on every refresh; an empty value makes
     * requestProducts end any pull animation without sending anything.
     */
    private String productName = "";

    /**
     * Rereading the argument lets a new search term take effect. Resetting pageNum makes showGoods
     * treat the response as page 1 and replace the list instead of appending to it.
     */
    public void refresh() {
        productName = getArguments().getString("extra_product_name");
        pageNum = 1;
        requestProducts("refresh");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_search_goods;
    }

    @Override
    public void initView(View view) {
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        // Pull is allowed only when the library check passes and the list sits at its very top:
        // either it has no children, or its first visible position is 0 with a top offset of 0.
        // Example: position 0 with its top at -12 px counts as scrolled, so no refresh starts.
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean enable = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstItem = recyclerView.getChildAt(0);
                boolean notAtTop = firstItem != null
                        && (firstVisibleItemPosition != 0 || firstItem.getTop() != 0);

                return !notAtTop && enable;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GoodsSearchAdapter(getActivity());
        // Footer shown while more pages may follow. showGoods sets it after a non-empty page and
        // removes it with addFooter(null) after an empty one.
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty_search);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        adapter.setOnLoadListener(this);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        adapter.setOnGoodsClickListener(new GoodsSearchAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(GoodsData data) {
                // A null item is ignored; otherwise the goods goes back under extra_goods and this
                // screen closes.
                if (data != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_goods", data);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initData(Context context) {
        refresh();
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageNum, which showGoods already advanced after the last non-empty
        // page, and tags the result so it is appended.
        requestProducts("load_more");
    }

    private void requestProducts(final String action) {
        // With no search term nothing is sent, but refreshComplete still runs so a pull the user
        // started does not keep spinning.
        if (TextUtils.isEmpty(productName)) {
            refreshLayout.refreshComplete();
            return;
        }
        LoadingDialogUtil.showLoading(getActivity(), true);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", productName);

        // The page number is 1-based and the page size is fixed at 8. Both travel as strings in a
        // second map, placed after the search map.
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("page", String.valueOf(pageNum));
        pageMap.put("limit", "8");

        Object[] params = new Object[]{paramsMap, pageMap};

        ApiClient.request(ApiConstants.goodsService, "GetProductV2", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                // The pull animation and loading dialog end first, so they close even when parsing
                // fails or the server reports an error.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    RecommendGoodsResult result = JsonUtils2.parseBean(response, RecommendGoodsResult.class);
                    if (result == null) return;
                    // An error value of zero means success; any other value goes to
                    // handleErrorCode and leaves the list unchanged.
                    if (CommonUtils.isZero(result.error)) {
                        ArrayList<GoodsData> goods = result.getData();
                        showGoods(goods, action);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, Throwable throwable) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }
        });
    }

    private void showGoods(ArrayList<GoodsData> goodses, String action) {
        // A null or empty page removes the loading footer and leaves pageNum as it is.
        if (CollectionUtils.isEmpty(goodses)) {
            adapter.addFooter(null);
            // On the first page, the empty view quotes the term and colors only the term. Example:
            // if the prefix, including its opening quote, is 5 characters and the term is "tea",
            // characters 5 to 8 are colored.
            if (pageNum == 1) {
                if (!TextUtils.isEmpty(productName)) {
                    String prefix = getString(R.string.not_find) + "“";
                    String postfix = "”" + getString(R.string.result_search);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(prefix + productName + postfix);
                    ssbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main_color)),
                            prefix.length(), prefix.length() + productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyText.setText(ssbuilder);
                } else {
                    emptyText.setText(getString(R.string.not_find_search_result));
                }
                emptyView.setVisibility(View.VISIBLE);
                adapter.setGoods(goodses);
            } else {
                // On a later page the goods already shown stay, and the adapter is only told to
                // redraw.
                adapter.notifyDataChanged();
            }
            return;
        }
        adapter.addFooter(loadingView);
        // The refresh action replaces the list; any other action, such as load_more, appends to
        // it.
        if ("refresh".equals(action)) {
            adapter.setGoods(goodses);
        } else {
            adapter.appendGoods(goodses);
        }
        // Advanced only after a non-empty page. Example: after page 1 returns 8 items, pageNum
        // becomes 2, so the next onLoadMore asks for page 2.
        pageNum++;
    }
}
