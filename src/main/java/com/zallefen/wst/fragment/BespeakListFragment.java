/*
 * Shows a paged list of bespeak records for one id and status, fetched from the bespeak service
 * and rendered through AppointmentAdapter. Loading starts the first time the fragment becomes
 * visible with an empty adapter, again on pull-to-refresh, and page by page when the adapter asks
 * for more. Each request sends the current pageNum with a limit of 8, and showList then either
 * replaces or appends rows, advancing pageNum only when a page brought data. An empty first page
 * shows an empty-state picture and text chosen by the status argument, and an empty page of any
 * number removes the load-more footer.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.AppointmentAdapter;
import com.zallefen.wst.bean.BoxListResult;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BespeakListFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {

    public PtrDefaultFrameLayout refreshLayout;
    public RecyclerView recyclerView;

    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Read from the arguments in initView; id and status are sent with every request, and status
     * also picks the empty-state artwork.
     */
    private String appointmentId;
    private String orderStatus;
    /**
     * Int from the "type" argument, 0 when absent, given to the adapter as its mode; it is not the
     * String parameter of the same name in loadBespeaks.
     */
    private int type;

    public AppointmentAdapter adapter;

    private View emptyView;
    /**
     * Footer row shown under the list while pages keep returning data; showList removes it once a
     * page comes back empty.
     */
    private View loadMoreView;

    /**
     * Cleared at the start of the first request, so refreshIfEmpty triggers at most one automatic
     * load; later visits with an empty list wait for a manual pull.
     */
    private boolean needRefresh = true;

    private void refreshIfEmpty() {
        // The null check covers onVisible firing before initView has built the adapter.
        if (adapter != null && adapter.isEmpty() && needRefresh) {
            refresh();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshIfEmpty();
    }

    /**
     * Restarts paging at page 1, and the "refresh" tag makes showList replace rows rather than
     * append them.
     */
    public void refresh() {
        pageNum = 1;
        loadBespeaks("refresh");
    }

    public static BespeakListFragment newInstance(Bundle args) {
        BespeakListFragment fragment = new BespeakListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave the strings null and type at 0, the default Bundle.getInt
            // returns.
            appointmentId = args.getString("extra_id");
            orderStatus = args.getString("extra_order_status");
            type = args.getInt("type");
        }

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the library's own check passes and the list sits at
                // its very top: either no child is laid out, as with an empty list, or item 0 is
                // first visible with its top edge at 0. The cast relies on the LinearLayoutManager
                // installed below.
                boolean parentCheck = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View itemView = recyclerView.getChildAt(0);
                boolean topCheck = itemView == null || (position == 0 && itemView.getTop() == 0) ? true : false;

                return topCheck && parentCheck;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // With false, the library starts refreshing when the user releases the pull, not as soon
        // as the pull distance is reached.
        refreshLayout.setPullToRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppointmentAdapter(getActivity());
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        // The empty view's image and text are kept in fields so showList can set them according to
        // the status.
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);

        adapter.setEmptyView(emptyView);
        adapter.setMode(type);
        adapter.setType(orderStatus);

        recyclerView.setAdapter(adapter.getWrapper());

        // Inflated against the list for layout params but not attached; showList hands it to the
        // adapter as its footer.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout, recyclerView, false);
        adapter.setOnLoadMoreListener(this);

    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void onViewClick(View view) {

    }


    /**
     * Reached through the adapter's load-more hook; pageNum already names the next page because
     * showList advanced it after the last non-empty page.
     */
    @Override
    public void onLoadMore() {
        loadBespeaks("load_more");
    }

    /**
     * The type parameter, "refresh" or "load_more", only tells showList whether to replace or
     * append; it hides the int field of the same name.
     */
    private void loadBespeaks(final String type) {
        needRefresh = false;
        LoadingDialogUtil.showLoading(getActivity(), true);

        Map<String, String> values = new HashMap<>();
        values.put("id", appointmentId);
        values.put("status", orderStatus);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", String.valueOf(pageNum));
        paramMap.put("limit", "8");

        // The service call takes the filter map first and the paging map second.
        Object[] args = new Object[] { values, paramMap };

        ApiClient.request(ApiConstants.BESPEAK_SERVICE, "getBespeakList", args, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String resp, Object[] extras) {
                // Both callbacks dismiss the dialog and end the refresh animation first, so
                // neither stays up when parsing or the request fails.
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    BoxListResult result = JsonUtils2.parseObject(resp, BoxListResult.class);
                    // Rows are shown only when the error code passes isZero; otherwise the code
                    // and message go to handleErrorCode and the list is left as it was.
                    if (CommonUtils.isZero(result.error)) {
                        ArrayList<BoxResult> results = result.getData();
                        showList(results, type);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(getActivity(), e);
            }
        });
    }


    /**
     * Worked trace: a refresh at page 1 that returns 8 rows replaces the list, shows the footer
     * and sets pageNum to 2; a load-more at page 2 that returns nothing removes the footer and
     * leaves pageNum at 2, so the next load-more asks for page 2 again.
     */
    private void showList(ArrayList<BoxResult> results, String type) {
        if (CollectionUtils.isEmpty(results)) {
            if (pageNum == 1) {
                // Only an empty first page clears the adapter; an empty later page keeps the rows
                // already shown.
                adapter.setResults(results);

                // Status "-1" gets the appointment artwork; every other status, null included,
                // gets the "use" variant.
                if ("-1".equals(orderStatus)) {
                    emptyImage.setImageResource(R.mipmap.empty_appointment);
                    emptyText.setText(getResources().getString(R.string.empty_appointment));
                } else {
                    emptyImage.setImageResource(R.mipmap.empty_appointment_use);
                    emptyText.setText(getResources().getString(R.string.empty_appointment_use));
                }

                emptyView.setVisibility(View.VISIBLE);
            }

            // Passing null removes the load-more footer, and notifyDataChanged redraws because
            // this branch returns before the row updates below.
            adapter.addFooter(null);
            adapter.notifyDataChanged();

            return;
        }

        adapter.addFooter(loadMoreView);

        if ("refresh".equals(type)) {
            adapter.setResults(results);
        } else {
            adapter.addResults(results);
        }

        // Advanced only after a non-empty page, so pageNum always names the next page to request.
        pageNum++;
    }

}
