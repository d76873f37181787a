/*
 * Lists goods the user can share to earn balance, with a footer that explains the earning rules
 * and an empty view for when there are no goods. initViews builds the goods list, the footer with
 * its own rule list, and the empty view. initData wires the goods adapter's share and goods-click
 * callbacks, and prepareContext fills the two share options before calling loadEarnBalanceList. A
 * share click opens a dialog of those options: sharing text opens ShareDialog2 with the goods'
 * share data, and creating a poster calls createShareImage, which asks the server for a poster and
 * shows it in TipPopActivity.
 */
package com.zallefen.wst.activity;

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
import com.zallefen.wst.adapter.EarnBalanceGoodsAdapter;
import com.zallefen.wst.adapter.EarnBalanceRuleAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.EarnBalanceGoodsData;
import com.zallefen.wst.bean.EarnBalanceGoodsResult;
import com.zallefen.wst.bean.EarnBalanceRuleData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.RecyclerItemDialog;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 赚余额
 */
public class EarnBalanceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EarnBalanceGoodsAdapter goodsAdapter;

    private View footerView;
    private TextView ruleTitleView;
    private TextView ruleRemarkView;
    private RecyclerView ruleRecyclerView;
    private EarnBalanceRuleAdapter ruleAdapter;

    private View emptyView;

    /**
     * Filled in prepareContext with two localized labels; onItemSelected compares the chosen label
     * with the same string resources to pick the action, so the list and those comparisons must
     * use the same resources.
     */
    private List<String> shareOptions = new ArrayList<>();

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_earn_balance;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.earn_balance));

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        goodsAdapter = new EarnBalanceGoodsAdapter(this);
        recyclerView.setAdapter(goodsAdapter.getWrappedAdapter());

        // Inflated with the list as its parent but not attached; it only joins the list when
        // loadEarnBalanceList adds it as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_earn_balance, recyclerView, false);
        ruleTitleView = (TextView) footerView.findViewById(R.id.tvRuleTitle);
        ruleRemarkView = (TextView) footerView.findViewById(R.id.tvRuleRemark);
        ruleRecyclerView = (RecyclerView) footerView.findViewById(R.id.ruleRecyclerView);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        ruleRecyclerView.setLayoutManager(linearLayoutManager1);
        ruleAdapter = new EarnBalanceRuleAdapter(this);
        ruleRecyclerView.setAdapter(ruleAdapter.getWrappedAdapter());

        // Reuses a generic empty layout and swaps in this screen's own image and text.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_wrap, recyclerView, false);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        imageView.setImageResource(R.mipmap.empty_earn_balance);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
        textView.setText(getString(R.string.empty_earn_balance));

        goodsAdapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        goodsAdapter.setListener(new EarnBalanceGoodsAdapter.OnEarnGoodsListener() {
            @Override
            public void onShareClick(final EarnBalanceGoodsData goods) {
                RecyclerItemDialog dialog = new RecyclerItemDialog(EarnBalanceActivity.this);
                dialog.setItems(shareOptions);
                dialog.setMatchWidth(true);
                dialog.setOnItemSelectedListener(new RecyclerItemDialog.OnRecyclerItemSelectedListener() {
                    @Override
                    public void onItemSelected(String value) {
                        if (getString(R.string.share_url).equals(value)) {
                            // Text sharing is skipped when goods or its share data is null.
                            if (goods != null && goods.getShare() != null) {
                                //分享文字
                                new ShareDialog2(EarnBalanceActivity.this, goods.getShare()).show();
                            }
                        } else if (getString(R.string.create_paper).equals(value)) {
                            // Poster creation is skipped when the goods has no detail id.
                            if (!TextUtils.isEmpty(goods.getDetailId())) {
                                //生成海报
                                createShareImage(goods.getDetailId());
                            }
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onGoodsClick(EarnBalanceGoodsData goodsData) {
                // Opening the detail screen needs a non-empty goods id, which is passed to
                // GoodsDetailActivity under extra_goods_id.
                if (goodsData != null && !TextUtils.isEmpty(goodsData.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goodsData.getId());
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // Each call appends both labels; they are added here, once the activity's resources are
        // available to getString.
        shareOptions.add(getString(R.string.share_url));
        shareOptions.add(getString(R.string.create_paper));

        loadEarnBalanceList();
    }

    /**
     * Sends the goods' detail id to createShareImg; on success, the "data" field of the reply is
     * taken as the poster URL.
     */
    private void createShareImage(String id) {
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> map = new HashMap<>();
        map.put("detailId", id);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.EARN_BALANCE_URL, "createShareImg", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String response, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(EarnBalanceActivity.this, e);
            }

            @Override
            public void onSuccess(String json, Object[] args) {
                try {
                    LoadingDialogUtil.dismissLoading();
                    BaseBean result = JsonUtils2.parse(json, BaseBean.class);
                    if (result != null) {
                        if (CommonUtils.isZero(result.error)) {
                            // The URL is read straight from the raw JSON with JsonUtils2.getField
                            // instead of from the parsed bean.
                            String posterUrl = JsonUtils2.getField(json, "data");
                            if (!TextUtils.isEmpty(posterUrl)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_tip_url", posterUrl);
                                // Passes the poster URL to TipPopActivity with a fixed ratio value
                                // and flags that enable download and a share dialog; an empty URL
                                // opens nothing.
                                bundle.putFloat("extra_ratio", 0.625f);
                                bundle.putBoolean("extra_download", true);
                                bundle.putBoolean("extra_is_show_share_dialog", true);
                                navigateTo(TipPopActivity.class, bundle, false);
                            }
                        } else {
                            CommonUtils.handleErrorCode(EarnBalanceActivity.this, result.error, result.err_msg);
                        }
                    }
                } catch (Exception e) {
                    // Only JSON errors reach the user as a toast; any other exception is only
                    // logged, and a null result shows nothing at all.
                    if (e instanceof JSONException) showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the whole list in one request with no parameters, so there is no paging.
     */
    private void loadEarnBalanceList() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] params = new Object[]{};
        ApiClient.request(ApiConstants.EARN_BALANCE_URL, "getEarnBalanceList", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String response, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(EarnBalanceActivity.this, e);
            }

            @Override
            public void onSuccess(String json, Object[] args) {
                try {
                    // The loading dialog is dismissed first, so it closes even when parsing
                    // throws.
                    LoadingDialogUtil.dismissLoading();
                    EarnBalanceGoodsResult result = JsonUtils2.parse(json, EarnBalanceGoodsResult.class);
                    if (result != null) {
                        if (CommonUtils.isZero(result.error)) {
                            // The empty view's visibility is set here in addition to registering
                            // the view with the adapter.
                            if (CollectionUtils.isEmpty(result.getData())) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            goodsAdapter.setGoods(result.getData());
                            // The footer-count check stops reloads from adding the footer a second
                            // time; the footer is added whether or not any rules came back.
                            if (goodsAdapter.getFooterCount() == 0) goodsAdapter.addFooter(footerView);

                            // When rules are present they fill the footer's title, remark and
                            // nested rule list; when they are absent, the footer keeps whatever it
                            // showed before.
                            EarnBalanceRuleData rule = result.getRemark();
                            if (rule != null) {
                                if (goodsAdapter.getFooterCount() == 0) goodsAdapter.addFooter(footerView);
                                ruleTitleView.setText(rule.getTitle());
                                ruleRemarkView.setText(rule.getRemark());
                                ruleAdapter.setRules(rule.getContents());
                            }
                        } else {
                            CommonUtils.handleErrorCode(EarnBalanceActivity.this, result.error, result.err_msg);
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof JSONException) showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}
