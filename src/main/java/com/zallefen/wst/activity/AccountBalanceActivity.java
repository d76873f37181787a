/*
 * Wallet screen: a pull-to-refresh list of balance records, fetched eight per page from the wallet
 * API. Above the list, a header shows balance figures, a rule line, an unread marker and a
 * seven-day income line chart. refresh resets pageNum to 1, and loadBalanceList fills the header,
 * draws the chart and hands the records to showRecords, which replaces or appends them and
 * advances pageNum; onLoadMore fetches the next page with that counter. withdrawalType, taken from
 * each successful load, decides whether the withdraw button opens the mobile withdrawal screen,
 * takes the card path through loadAccountInfo, or opens a dialog offering both. Returns from the
 * income and withdrawal screens with RESULT_OK reload from page one.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BalanceRecordAdapter;
import com.zallefen.wst.bean.AccountResult;
import com.zallefen.wst.bean.BalanceDataBean;
import com.zallefen.wst.bean.BalanceRecordBean;
import com.zallefen.wst.bean.BalanceRecordData;
import com.zallefen.wst.bean.BalanceRecordSevenData;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.WithdrawDialog;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper.LoadMoreListener;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceActivity extends BaseActivity implements LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private BalanceRecordAdapter recordAdapter;
    private View headerView;
    private View notMoneyLayout;
    private View readyMoneyLayout;
    /**
     * Footer shown while the server reports more pages; see showRecords.
     */
    private View loadMoreView;
    private TextView accountBalanceText;
    private TextView withdrawButton;
    private TextView readyMoneyText;
    private TextView todayMoneyText;
    private TextView tipText;
    private TextView ruleText;
    private ImageView unreadTip;
    private LineChart lineChart;
    /**
     * Assigned in initChart. drawChart sets its label formatter, so initChart must run first.
     */
    private XAxis xAxis;
    /**
     * Null until a list load returns statistics. While it is empty, the withdraw button shows a
     * data error toast.
     */
    private String withdrawalType;
    /**
     * Created once in initData and reused; dismissed in onDestroy if it is still showing.
     */
    private WithdrawDialog withdrawDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_balance;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getResources().getString(R.string.mine_wallet));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            // Pull-to-refresh is only allowed while the list is scrolled to its top
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean ret = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // The cast relies on the LinearLayoutManager installed below.
                int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChildView = recyclerView.getChildAt(0);
                // An empty list with no child counts as at the top. Otherwise the first visible
                // item must be position 0 with its top edge at exactly 0, so a partly scrolled
                // header blocks the pull.
                boolean atTop = firstChildView == null || (index == 0 && firstChildView.getTop() == 0);
                return atTop && ret;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Inflated against the RecyclerView to get its layout params, but not attached; the
        // adapter adds it as a header instead.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_account_balance, recyclerView, false);
        recordAdapter = new BalanceRecordAdapter(this);
        recordAdapter.setOnLoadListener(this);
        recordAdapter.addHeader(headerView);
        // The wrapped adapter is installed instead of recordAdapter itself, so the header and
        // footer views are shown around the records.
        recyclerView.setAdapter(recordAdapter.getWrappedAdapter());

        // Inflated once and reused as the footer on every page load that reports more data.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);

        tipText = (TextView) headerView.findViewById(R.id.tvTip);
        accountBalanceText = (TextView) headerView.findViewById(R.id.tvAccountBalance);
        withdrawButton = (TextView) headerView.findViewById(R.id.tvBtnGetMoney);
        readyMoneyText = (TextView) headerView.findViewById(R.id.tvReadyMoney);
        readyMoneyLayout = headerView.findViewById(R.id.layoutReadyMoney);
        todayMoneyText = (TextView) headerView.findViewById(R.id.tvTodayMoney);
        headerView.findViewById(R.id.layoutTodayMoney);
        notMoneyLayout = headerView.findViewById(R.id.layoutNotMoney);
        ruleText = (TextView) headerView.findViewById(R.id.tvRule);
        unreadTip = (ImageView) headerView.findViewById(R.id.ivTipUnRead);
        lineChart = (LineChart) headerView.findViewById(R.id.lineChart);
    }

    @Override
    public void initData() {
        tipText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        notMoneyLayout.setOnClickListener(this);
        readyMoneyLayout.setOnClickListener(this);

        recordAdapter.setOnRecordClickListener(new BalanceRecordAdapter.OnRecordClickListener() {

            @Override
            public void onRecordClick(BalanceRecordBean item) {
                if (item == null) {
                    return;
                }
                Bundle bundle = null;

                String goType = item.getGoType();
                // orderDetail opens one sold order and orderList opens an income order list, both
                // keyed by the item's scan value. Any other goType does nothing.
                if ("orderDetail".equals(goType)) { // 出售订单详情
                    bundle = new Bundle();
                    bundle.putString("extra_order_id", item.getScan());
                    bundle.putString("extra_order_buy_status", "sell");
                    navigateTo(IncomeOrderDetailActivity.class, bundle);
                } else if ("orderList".equals(goType)) { // 收益订单列表
                    bundle = new Bundle();
                    bundle.putString("extra_order_id", item.getScan());
                    bundle.putString("extra_order_buy_status", "balance");
                    navigateTo(IncomeOrderListActivity.class, bundle);
                }
            }
        });

        // The null check keeps a single dialog and listener even if initData runs again.
        if (withdrawDialog == null) {
            withdrawDialog = new WithdrawDialog(this);
            withdrawDialog
                    .setOptionListener(new WithdrawDialog.WithdrawOptionListener() {

                        @Override
                        public void onOptionSelected(int option) {
                            // Option 0 is the mobile path and dismisses the dialog at once. Option
                            // 1 is the card path, which keeps the dialog open until
                            // loadAccountInfo succeeds. Other option values are ignored.
                            if (option == 0) {
                                withdrawDialog.dismiss();
                                navigateForResult(MobileWithdrawalsActivity.class, 1025);
                            } else if (option == 1) {
                                loadAccountInfo();
                            }
                        }
                    });
        }
    }

    public void initChart() {
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        lineChart.setDrawGridBackground(false);
        // With drag, scaling, legend and description turned off, the chart is a fixed seven-day
        // picture.
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);

        lineChart.getLegend().setEnabled(false);

        lineChart.setPinchZoom(false);

        // Shown whenever the chart has no data, which includes after drawChart clears it for a
        // week without income.
        lineChart.setNoDataText("过去七天暂无收益");
        lineChart.setNoDataTextColor(getResources().getColor(R.color.theme_main_color));
        xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setYOffset(5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Both y axes are hidden. The left one still holds the minimum of 0 that the fill
        // formatter reads, so the filled area reaches down to zero.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setAxisMinimum(0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns refresh. 1024 comes from InComeActivity and 1025 from either
        // withdrawal screen, and both reload from page one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1025:
                case 1024:
                    refresh();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to the destroyed activity's window.
        if (withdrawDialog != null && withdrawDialog.isShowing()) {
            withdrawDialog.dismiss();
        }
    }

    @Override
    public void widgetClick(View v) {
        // One Bundle is built per click, but only the web-page branches fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tvTip:
            // tvRule receives clicks only once a non-empty rule has been shown.
            case R.id.tvRule:
                bundle.putString("extra_web_view_url", ApiConstants.ruleUrl);
                navigateTo(WebViewActivity.class, bundle);
                break;
            case R.id.layoutNotMoney:// 未到账收益
                navigateForResult(InComeActivity.class, 1024);
                break;
            case R.id.layoutReadyMoney:// 可提现收益
                bundle.putString("extra_web_view_url", ApiConstants.readyMoneyUrl);
                navigateTo(WebViewActivity.class, bundle);
                break;
            case R.id.tvBtnGetMoney:
                // withdrawalType is empty before the first successful load, or when the server
                // sent none.
                if (TextUtils.isEmpty(withdrawalType)) {
                    showToast(getString(R.string.data_error));
                    return;
                }

                // A type listing both methods lets the user choose in the dialog. Both tests
                // upper-case the value.
                if (withdrawalType.toUpperCase().contains("MOBILE")
                        && withdrawalType.toUpperCase().contains("CARD")) {
                    if (withdrawDialog != null && !withdrawDialog.isShowing()) {
                        withdrawDialog.show();
                    }
                    return;
                }
                // Examples: "mobile" opens MobileWithdrawalsActivity, "Card" runs loadAccountInfo,
                // and a value with neither word does nothing.
                if (withdrawalType.toUpperCase().contains("MOBILE")) {
                    navigateForResult(MobileWithdrawalsActivity.class, 1025);
                } else if (withdrawalType.toUpperCase().contains("CARD")) {
                    loadAccountInfo();
                }
                break;
        }
    }

    private void refresh() {
        // Resetting pageNum makes the request ask for page 1, and the "refresh" mode makes
        // showRecords replace the records rather than append them.
        pageNum = 1;
        loadBalanceList("refresh");
    }

    @Override
    public void prepareContext(Context context) {
        // initChart runs before the first load, so xAxis and the axis minimum exist when drawChart
        // is called from the response.
        initChart();
        refresh();
    }

    /**
     * 绘制
     *
     * @param lastSevenDay
     */
    public void drawChart(List<BalanceRecordSevenData> lastSevenDay) {
        // An empty list returns early and leaves whatever the chart already showed.
        if (CollectionUtils.isEmpty(lastSevenDay)) {
            return;
        }
        List<String> list = new ArrayList<String>();
        List<Entry> valueList = new ArrayList<Entry>();
        boolean hasIncome = false;
        BalanceRecordSevenData data;
        for (int i = 0; i < lastSevenDay.size(); i++) {
            data = lastSevenDay.get(i);
            // A single null day abandons the whole redraw, which keeps the previous chart.
            if (data == null) {
                return;
            }
            list.add(data.getTime());
            if (data.getMoney() > 0) {
                hasIncome = true;
            }
            // Each day's index in the list becomes its x value, matching the label index that
            // ListAxisFormatter reads.
            valueList.add(new Entry(i, data.getMoney()));
        }
        // Example: seven days all at 0 leave hasIncome false, so the chart is cleared and its
        // no-data text shows instead of a flat line. One day at 3.5 is enough to draw all seven
        // points.
        if (!hasIncome) {
            lineChart.clear();
            return;
        }
        xAxis.setValueFormatter(new ListAxisFormatter(list));
        LineDataSet lineDataSet;
        // An existing first data set is reused and only its values are swapped, so the styling
        // below is applied on the first draw only.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(valueList);
            lineDataSet.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            lineDataSet = new LineDataSet(valueList, "");
            lineDataSet.setDrawIcons(false);
            lineDataSet.setColor(getResources().getColor(R.color.chart_line));
            lineDataSet.setCircleColor(getResources().getColor(R.color.theme_main_color));
            lineDataSet.setLineWidth(1f);
            lineDataSet.setCircleRadius(3f);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setFormLineWidth(1f);
            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            lineDataSet.setFormSize(15f);
            lineDataSet.setValueTextSize(10f);

            lineDataSet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Zero prints as "0"; other values get two decimals, so 3.456 becomes "3.46".
                    if (value == 0) {
                        return "0";
                    }
                    return String.format("%.2f", value);
                }
            });
            lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(com.github.mikephil.charting.interfaces.datasets.ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // Fills down to the left axis minimum, which initChart fixed at 0.
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });
            // The gradient drawable fill is used from API 18 on; older versions fall back to a
            // solid black fill.
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                lineDataSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.bg_chart));
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
            dataSets.add(lineDataSet); // add the datasets

            LineData lineData = new LineData(dataSets);
            lineChart.setData(lineData);
        }
    }

    /**
     * Maps an x position to the day label at that index.
     */
    class ListAxisFormatter implements IAxisValueFormatter {
        private List<String> labels;

        public ListAxisFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // Out-of-range positions get an empty label. An in-range fractional value is
                // truncated, so 2.7 shows labels[2]; with seven labels, 6 is the last valid
                // position.
                if (value < 0 || value > labels.size() - 1) {
                    return "";
                }
                return labels.get((int) value);
            } catch (Exception e) {
                // Any other failure is logged under pageName and yields an empty label, so the
                // axis still draws.
                LogUtils.e(pageName, e.toString());
                return "";
            }
        }
    }

    /**
     * Checks the account before the card withdrawal path; the server's error code chooses the next
     * screen.
     */
    public void loadAccountInfo() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] parameters = new Object[]{};
        ApiClient.request(ApiConstants.accountApi, "getUserAccountInfo",
                parameters, new ApiClient.ApiCallback() {

                    @Override
                    public void onSuccess(String response, Object[] parameters) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            AccountResult result = JsonUtils2.parseObject(response, AccountResult.class);

                            // Error zero opens the card withdrawal screen for result 1025 and only
                            // then closes the choice dialog. 10001 and 10002 show the server
                            // message and open the pay-password and phone setup screens. All other
                            // codes go to the shared handler.
                            if (CommonUtils.isZero(result.error)) {
                                navigateForResult(WithdrawalsActivity.class, 1025);
                                if (withdrawDialog != null && withdrawDialog.isShowing()) {
                                    withdrawDialog.dismiss();
                                }
                            } else if (result.error == 10001) {
                                showToast(result.err_msg);
                                navigateTo(SetPayPwdActivity.class);
                            } else if (result.error == 10002) {
                                showToast(result.err_msg);
                                navigateTo(SetPhoneActivity.class);
                            } else {
                                CommonUtils.handleErrorCode(AccountBalanceActivity.this, result.error, result.err_msg);
                            }
                        } catch (JSONException e) {
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String response, Throwable t) {
                        // Transport failures close the loading dialog before the shared error
                        // handler runs.
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(AccountBalanceActivity.this, t);
                    }
                });
    }

    private void loadBalanceList(final String mode) {
        LoadingDialogUtil.showLoading(this, true);

        // Sends the page number from pageNum and a fixed page size of 8, both as strings.
        Object[] parameters = new Object[]{String.valueOf(pageNum),
                "8"};
        ApiClient.request(ApiConstants.walletApi, "balanceListV2",
                parameters, new ApiClient.ApiCallback() {

                    @Override
                    public void onSuccess(String response, Object[] parameters) {
                        LoadingDialogUtil.dismissLoading();
                        // Both callbacks end the pull-to-refresh animation, so the header does not
                        // stay spinning after a response or a failure.
                        refreshLayout.refreshComplete();
                        try {
                            BaseBean result = JsonUtils2.parseObject(response, BaseBean.class);
                            if (CommonUtils.isZero(result.error)) {
                                String json = JsonUtils2.getValue(response, "data");

                                // haveMore must be an integer string. If it is missing or not
                                // numeric, Integer.valueOf throws and the generic catch below ends
                                // the callback before anything on screen changes.
                                int haveMore = Integer.valueOf(JsonUtils2.getValue(json, "haveMore"));

                                BalanceRecordData data = JsonUtils2.parseObject(json, BalanceRecordData.class);
                                // A null data object stops here, so neither the header nor the
                                // list changes and pageNum stays where it was.
                                if (data == null) {
                                    return;
                                }

                                BalanceDataBean statistical = data.getStatistical();
                                if (statistical != null) {
                                    // Kept for the withdraw button, which reads it later in
                                    // widgetClick.
                                    withdrawalType = statistical.getWithdrawalType();
                                    accountBalanceText.setText(statistical.getAccountBalance());
                                    readyMoneyText.setText(statistical.getReadyMoney()); // 可提现收益
                                    todayMoneyText.setText(statistical.getTodayReadyMoney()); // 今日到账

                                    String rule = statistical.getRule();
                                    if (!TextUtils.isEmpty(rule)) {
                                        // Two spaces are appended, and the span covers exactly
                                        // those last two characters, replacing them with the
                                        // question icon. For example, a 10-character rule becomes
                                        // 12 characters and the icon spans 10 to 12.
                                        rule += "  ";

                                        SpannableString spannableContent = new SpannableString(rule);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_question_red);
                                        // An ImageSpan needs explicit bounds; here the icon keeps
                                        // its intrinsic size.
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        spannableContent.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), rule.length() - 2, rule.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ruleText.setText(spannableContent);

                                        ruleText.setOnClickListener(AccountBalanceActivity.this);
                                    }

                                    // The unread marker shows for any non-zero count.
                                    if (statistical.getNotProfitRead() == 0) {
                                        unreadTip.setVisibility(View.GONE);
                                    } else {
                                        unreadTip.setVisibility(View.VISIBLE);
                                    }

                                    // 绘制
                                    drawChart(data.getLastSevenDay());
                                }

                                List<BalanceRecordBean> list = data.getList();

                                // The records are shown even when statistical was null.
                                showRecords(list, haveMore, mode);
                            } else {
                                CommonUtils.handleErrorCode(AccountBalanceActivity.this, result.error, result.err_msg);
                            }
                        } catch (JSONException e) {
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String response, Throwable t) {
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();

                        CommonUtils.handleRequestError(AccountBalanceActivity.this, t);
                    }
                });
    }

    private void showRecords(List<BalanceRecordBean> list, int haveMore, String mode) {
        // A null list on page 1 clears the records without touching the footer or advancing
        // pageNum.
        if (pageNum == 1 && list == null) {
            ArrayList<BalanceRecordBean> emptyRecords = new ArrayList<>();
            recordAdapter.setRecords(emptyRecords);
        } else {
            // haveMore 0 marks the last page, so no load-more view is passed; any other value
            // attaches loadMoreView.
            if (haveMore == 0) {
                recordAdapter.addFooter(null);
            } else {
                recordAdapter.addFooter(loadMoreView);
            }

            // Example: a refresh at pageNum 1 with haveMore 1 replaces the list, attaches the
            // footer and moves pageNum to 2. The next onLoadMore then requests page 2 and appends.
            if ("refresh".equals(mode)) {
                recordAdapter.setRecords(list);
            } else {
                recordAdapter.appendRecords(list);
            }
            pageNum++;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses pageNum as the previous showRecords left it, already pointing at the next page.
        loadBalanceList("load_more");
    }

}
