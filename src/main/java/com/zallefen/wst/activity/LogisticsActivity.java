/*
 * Shows the tracking history of one shipment, found by the invoice number passed as the
 * "extra_invoice_no" argument. prepareContext and each pull-to-refresh call refresh, which runs
 * loadLogisticsInfo; that queries the logistics service's getLogisticsInfo and fills a
 * LogisticsDetailAdapter. The recycler view shows the adapter's wrapped adapter, so a header with
 * the carrier and invoice number, and an empty-state view, can sit around the items. Long-pressing
 * the invoice number copies it to the clipboard.
 */
package com.zallefen.wst.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.LogisticsDetailAdapter;
import com.zallefen.wst.bean.LogisticsData;
import com.zallefen.wst.bean.LogisticsDetailData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.List;

/**
 * 查看物流信息
 */
public class LogisticsActivity extends BaseActivity {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LogisticsDetailAdapter adapter;
    private View headerView;

    private TextView companyText;
    private TextView invoiceNoText;
    private View emptyView;

    /**
     * Stays null when no arguments arrive; it is still sent as the request parameter.
     */
    private String invoiceNo;


    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            invoiceNo = arguments.getString("extra_invoice_no");
        }
    }

    /**
     * 获取数据
     */
    private void refresh() {
        loadLogisticsInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.logistics));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        //初始化列表数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the list has no children, or its first item
                // is at position 0 with top 0, and the default content check also allows it;
                // otherwise it returns false and the gesture scrolls the list.
                boolean can = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = lm.findFirstVisibleItemPosition();
                View firstItem = recyclerView.getChildAt(0);
                if (firstItem == null || (firstPosition == 0 && firstItem.getTop() == 0)) {
                    //列表没有滚动条或者在滚动的第一个位置
                    return can;
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        //获取EmptyView
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView img = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        img.setImageResource(R.mipmap.empty_logistics);

        TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
        textView.setText(getResources().getString(R.string.empty_logistics));

        //header
        headerView = LayoutInflater.from(this).inflate(R.layout.header_logistics, recyclerView, false);
        companyText = (TextView) headerView.findViewById(R.id.tvCompany);
        invoiceNoText = (TextView) headerView.findViewById(R.id.tvInvoceNo);

        adapter = new LogisticsDetailAdapter(this);
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter.getWrappedAdapter());
    }

    @Override
    public void initData() {

        invoiceNoText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copying happens only when an invoice number exists; returning false marks the
                // long click as not consumed.
                if (!TextUtils.isEmpty(invoiceNo)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("text", invoiceNo);
                    cmb.setPrimaryClip(mClipData);

                    showToast("复制快递单号成功");
                }
                return false;
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // Loads the data once when the screen starts, before any pull.
        refresh();
    }

    @Override
    public void widgetClick(View v) {

    }


    public void loadLogisticsInfo() {
        LoadingDialogUtil.showLoading(this, true);
        ApiClient.request(ApiConstants.LOGISTICS_SERVICE, "getLogisticsInfo",
                new Object[]{invoiceNo}, new ApiClient.ApiCallback() {
                    @Override
                    public void onError(String s, Throwable throwable) {
                        // Both callbacks dismiss the dialog and call refreshComplete, so the pull
                        // indicator stops whether the request was started on entry or by a pull.
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();
                        CommonUtils.handleRequestError(LogisticsActivity.this, throwable);
                    }

                    @Override
                    public void onSuccess(String s, Object[] objects) {
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();

                        try {
                            LogisticsData logisticsData = JsonUtils2.parseObject(s, LogisticsData.class);
                            // A null parse result also enters this branch, but it skips every
                            // update, so the list keeps its previous contents.
                            if (logisticsData == null || CommonUtils.isZero(logisticsData.error)) {
                                List<LogisticsDetailData> items = null;

                                if (logisticsData != null) {
                                    items = logisticsData.getData();

                                    if (!CollectionUtils.isEmpty(items)) {
                                        companyText.setText(getString(R.string.shipper_name) + logisticsData.getShipperName());
                                        invoiceNoText.setText(getString(R.string.invoice_no_more) + invoiceNo);

                                        // Footers are cleared and the header added only if absent,
                                        // so repeated refreshes do not stack duplicate headers.
                                        adapter.clearFooters();
                                        adapter.addHeaderIfAbsent(headerView);

                                        // Reverses the server's order in place before display,
                                        // e.g. entries [A, B, C] are shown as C, B, A.
                                        Collections.reverse(items);
                                    } else {
                                        // With no items the empty view is made visible, and
                                        // setItems still receives the empty or null list.
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    adapter.setItems(items);
                                }
                            } else {
                                //请求出现问题
                                CommonUtils.handleErrorCode(LogisticsActivity.this, logisticsData.error, logisticsData.err_msg);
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


}
