/*
 * Loads one product's details from the goods API and chooses how to show them: a native
 * GoodsDetailFragment when the response has no URL, otherwise a WebViewFragment given that URL and
 * the raw JSON. handleArguments copies the launch extras into fields, prepareContext starts the
 * request, and the callback adds the chosen fragment into the R.id.fragment container. The
 * detailFragment field is set only on the native path, and onBackPressed relies on it to route
 * back presses to that fragment.
 */
package com.zallefen.wst.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsDetailData;
import com.zallefen.wst.bean.GoodsDetailResult;
import com.zallefen.wst.detail.fragment.GoodsDetailFragment;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.fragment.WebViewFragment;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.HashMap;

public class GoodsDetailActivity extends BaseActivity {
    /**
     * Request parameters copied from the launch extras; each is null when its extra is absent.
     */
    private String goodsId, fieldId, active, distribution, subwebId, postsId;

    /**
     * Stays null unless the native detail fragment was added.
     */
    private GoodsDetailFragment detailFragment;


    /**
     * 网络请求商品信息
     */
    private void loadGoodsDetail() {
        // Shown before the request; the callbacks dismiss it once a response or a failure arrives.
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> params = new HashMap<>();
        // goodsId, fieldId and active are always sent, even when null, while the three keys below
        // are added only when non-empty.
        params.put("goodsId", goodsId);
        params.put("fieldId", fieldId);
        params.put("active", active);
        if (!TextUtils.isEmpty(distribution)) {
            params.put("distribution", distribution);
        }
        if (!TextUtils.isEmpty(subwebId)) {
            params.put("subwebId", subwebId);
        }
        if (!TextUtils.isEmpty(postsId)) {
            params.put("postsId", postsId);
        }
        // The whole map travels as the single argument of the remote GetGoodsDetailsV3 call.
        Object[] args = {params};
        ApiClient.post(ApiConstants.goodsApiUrl, "GetGoodsDetailsV3", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String responseBody, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GoodsDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String pJson, Object[] requestArgs) {
                try {
                    GoodsDetailResult result = JsonUtils2.parseJson(pJson, GoodsDetailResult.class);
                    LoadingDialogUtil.dismissLoading();
                    // A null parse result also enters this branch, so the inner null check
                    // separates an unreadable response from a success with error zero.
                    if (result == null || CommonUtils.isZero(result.error)) {
                        if (result != null) {
                            GoodsDetailData goodsData = result.getData();
                            // With a null data object no fragment is added and the screen stays
                            // empty.
                            if (goodsData != null) {
                                String webURL = goodsData.getUrl();
                                // An empty or null URL selects native rendering; any other URL
                                // selects the web view.
                                if (TextUtils.isEmpty(webURL)) {
                                    detailFragment = new GoodsDetailFragment();
                                    Bundle arguments;
                                    // Reuses the launch extras so the fragment gets the same keys
                                    // this activity received, plus the parsed data under
                                    // extra_goodsDetailData.
                                    if (getIntent().getExtras() != null) {
                                        arguments = getIntent().getExtras();
                                    } else {
                                        arguments = new Bundle();
                                    }
                                    arguments.putSerializable("extra_goodsDetailData",
                                            goodsData);
                                    detailFragment.setArguments(arguments);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.add(R.id.fragment, detailFragment);
                                    transaction.commit();
                                } else {
                                    // The web fragment receives the whole response text and the
                                    // URL; detailFragment stays null, so back presses keep the
                                    // default behaviour.
                                    Fragment webFragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_goods_data_json", pJson);
                                    bundle.putString("extra_web_view_url", webURL);
                                    webFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.add(R.id.fragment, webFragment);
                                    transaction.commit();
                                }
                            } else {
                                LoadingDialogUtil.dismissLoading();
                            }
                        } else {
                            LoadingDialogUtil.dismissLoading();
                            CommonUtils.showToast(GoodsDetailActivity.this, getString(R.string.not_json));
                        }
                    } else {
                        // Error 7011 shows the server message and closes the screen 1000 ms later,
                        // so the toast appears before the activity finishes.
                        if (result.error == 7011) {
                            LoadingDialogUtil.dismissLoading();
                            showToast(result.err_msg);
                            contentContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            LoadingDialogUtil.dismissLoading();
                            // Every other non-zero code goes to the shared handler with its code
                            // and message.
                            CommonUtils.handleErrorCode(GoodsDetailActivity.this, result.error, result.err_msg);
                        }
                    }
                } catch (JSONException err) {
                    // A parse failure ends with the same not-JSON toast as a null result.
                    LoadingDialogUtil.dismissLoading();
                    CommonUtils.showToast(GoodsDetailActivity.this, getString(R.string.not_json));
                    err.printStackTrace();
                } catch (Exception e) {
                    // Any other exception is only printed; no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the native fragment exists super.onBackPressed is not called, so the activity stays
        // open unless that fragment's handler closes it.
        if (detailFragment != null) {
            detailFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // A null bundle leaves every field null, and the request then sends null for the three
        // always-sent keys.
        if (bundle != null) {
            goodsId = bundle.getString("extra_goods_id");
            fieldId = bundle.getString("extra_field_id");
            active = bundle.getString("extra_active");
            distribution = bundle.getString("extra_distribution");
            subwebId = bundle.getString("extra_subweb_id");
            postsId = bundle.getString("extra_posts_id");
        }
    }

    @Override
    public void prepareContext(Context context) {
        // The request reads the fields set by handleArguments, so those must be filled before this
        // runs.
        loadGoodsDetail();
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int getLayoutId() {
        // The layout must contain the R.id.fragment container that both result fragments are added
        // to.
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initData() {

    }

}
