/*
 * Shows one team's earnings: name, phone and five amounts fetched by team ID. handleArguments
 * reads "extra_team_id", initViews binds the views, and prepareContext calls loadDetails, which
 * sends the "DetailsOfGrandIncome" request through ApiClient with the ID as its only parameter.
 * The callback parses the reply into a TeamDetailResult and fills the views, or hands error codes
 * and failures to CommonUtils.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.TeamDetailBean;
import com.zallefen.wst.bean.TeamDetailResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PriceTextView;

/**
 * 团队业绩
 */
public class TeamContributionActivity extends BaseActivity {

    // view
    private TextView nameView;
    private TextView phoneView;
    private PriceTextView totalYishouView;
    private PriceTextView goodsYishouView;
    private PriceTextView hyYishouView;
    private PriceTextView totalDaishouView;
    private PriceTextView goodsDaishouView;

    private String teamId;// 团队ID

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_contribution;
    }

    @Override
    public void handleArguments(Bundle intent) {

        if (intent != null) {
            // With no "extra_team_id", teamId stays null and is still sent as the request
            // parameter.
            teamId = intent.getString("extra_team_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

        showTitle(getString(R.string.earning_detail));

        nameView = findView(R.id.tvName);
        phoneView = findView(R.id.tvPhone);
        totalYishouView = findView(R.id.tvTotalYishou);
        goodsYishouView = findView(R.id.tvGoodsYishou);
        hyYishouView = findView(R.id.tvHyYishou);
        totalDaishouView = findView(R.id.tvTotalDaishou);
        goodsDaishouView = findView(R.id.tvGoodsDaishou);
    }

    @Override
    public void prepareContext(Context context) {

        loadDetails(teamId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }
    
    /**
     * 加载业绩详情
     */
    private void loadDetails(String teamId) {

        // The loading dialog is dismissed first in both onSuccess and onError.
        LoadingDialogUtil.showLoading(this, true);

        Object[] params = {teamId};
        ApiClient.request(ApiConstants.API_URL, "DetailsOfGrandIncome", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    TeamDetailResult result = JsonUtils2.fromJson(results, TeamDetailResult.class);
                    // An error code that isZero counts as success; a missing data object is
                    // replaced by an empty bean, so each view receives the bean's default values
                    // and no null dereference occurs.
                    if (CommonUtils.isZero(result.error)) {
                        TeamDetailBean bean = result.getData();
                        if (bean == null) {
                            bean = new TeamDetailBean();
                        }
                        nameView.setText(bean.getName());
                        phoneView.setText(bean.getTel());
                        totalYishouView.setPrice(bean.getTotalYishou());
                        goodsYishouView.setPrice(bean.getGoodsYishou());
                        hyYishouView.setPrice(bean.getHyYishou());
                        totalDaishouView.setPrice(bean.getTotalDaishou());
                        goodsDaishouView.setPrice(bean.getGoodsDaishou());

                    } else {
                        // Non-zero codes go to CommonUtils together with the server's message.
                        CommonUtils.handleErrorCode(TeamContributionActivity.this, result.error, result.err_msg);
                    }

                } catch (JSONException e) {
                    // A reply that isn't valid JSON gets a toast; any other exception in parsing
                    // or binding is only logged.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String op, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                // Transport-level failures are handled by CommonUtils, and the views keep their
                // layout values.
                CommonUtils.handleRequestError(TeamContributionActivity.this, error);
            }
        });
    }
}
