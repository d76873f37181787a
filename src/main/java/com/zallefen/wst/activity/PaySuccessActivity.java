/*
 * Shows the payment-success screen: a header with home, order-detail, coupon and vote-rule
 * controls above a two-column grid of vote items loaded for the paid order. After handleArguments
 * stores the order id, prepareContext runs only when user data exists. It may first request a tip
 * coupon, then requests share info that opens a ShareDialog, and then loads the vote list.
 * Pull-to-refresh and a RESULT_OK return from a vote item's target screen reload only the vote
 * list. Voting marks the tapped item in place and redraws the grid, and onDestroy dismisses a
 * share dialog that is still showing.
 */
package com.zallefen.wst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.zallefen.wst.adapter.GuessRecyclerViewAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.TipCouponResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.VoteData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySuccessActivity extends BaseActivity {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private TextView orderDetailButton;
    private TextView homeButton;

    private GuessRecyclerViewAdapter adapter;
    /**
     * Header row added to the adapter; the buttons, wantMoreLayout and voteRuleIcon are all found
     * inside it, not in the activity layout.
     */
    private View headerView;
    private View wantMoreLayout;
    private String orderId;

    /**
     * Made visible only by sendTipCoupon, after a successful response that includes a tip image.
     */
    private TextView couponButton;
    private ShareDialog shareDialog;

    private ImageView voteRuleIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void prepareContext(Context context) {
        // With no stored user data, none of the three requests runs and the screen keeps only its
        // header.
        UserData userData = PreferenceStore.getUserData();
        if (null == userData) {
            return;
        }
        // The coupon request runs only when the user's send-coupon-on-pay field is "0"; any other
        // value skips it.
        if ("0".equals(userData.getSendCouponPay())) {
            sendTipCoupon();
        }

        // loadShareInfo and loadWantMore both read orderId, which handleArguments sets; without it
        // the share request sends null and the vote list is not requested.
        loadShareInfo();

        reloadWantMore();
    }

    private void loadShareInfo() {
        LoadingDialogUtil.showLoading(this, true);
        Object[]params = new Object[]{
                orderId
        };
        ApiClient.request(ApiConstants.SHARE_DRAW_API, "getShareDrawInfo", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(PaySuccessActivity.this, error);
            }
            @Override
            public void onSuccess(String response, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);

                    if(CommonUtils.isZero(bean.error)){
                        // The dialog opens as soon as the share data arrives, and it is kept in
                        // shareDialog so onDestroy can dismiss it; a null result opens nothing.
                        ShareBean shareBean = JsonUtils2.parseObject(JsonUtils2.getField(response,"data"),ShareBean.class);

                        if (shareBean != null) {
                            shareDialog = new ShareDialog(PaySuccessActivity.this, shareBean);
                            shareDialog.show();

                        }
                    }else{
                        CommonUtils.handleErrorCode(PaySuccessActivity.this, bean.error,bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            orderId = arguments.getString("extra_order_id");
        }
    }

    private void loadWantMore() {
        // With no order id nothing is requested and refreshComplete is never called here, which is
        // why onRefreshBegin ends the refresh itself in that case.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        LoadingDialogUtil.showLoading(this, true);
        Map<String,String> param = new HashMap<>();
        // Unlike the share request, the id goes inside a map under the key "orderId".
        param.put("orderId",orderId);
        Object[] params = new Object[]{param };

    ApiClient.request(ApiConstants.WANT_MORE_API,"getWantMore", params, new ApiClient.ApiCallback(){
        @Override
        public void onFailure(String response, Throwable error) {
            // The refresh is ended on both paths so the pull header closes after a failure too.
            refreshLayout.refreshComplete();
            LoadingDialogUtil.dismissLoading();
            CommonUtils.handleRequestError(PaySuccessActivity.this, error);
        }

        @Override
        public void onSuccess(String response, Object[] params) {
            refreshLayout.refreshComplete();
            LoadingDialogUtil.dismissLoading();
            try {
                BaseBean bean = JsonUtils2.parseObject(response, BaseBean.class);

                if (CommonUtils.isZero(bean.error)) {
                    List<VoteData> data = JsonUtils2.parseList(JsonUtils2.getField(response, "data"), VoteData.class);
                    // Always a non-null list, possibly empty, so showWantMore can hide the section
                    // and clear the old items.
                    List<Object> itemList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(data)) {
                        itemList.addAll(data);
                    }
                    showWantMore(itemList);
                } else {
                    CommonUtils.handleErrorCode(PaySuccessActivity.this, bean.error, bean.err_msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    }

    private void sendTipCoupon() {
        LoadingDialogUtil.showLoading(this, true);

        // Sends an empty first argument and "3" as the second, by position.
        Object[] params = new Object[]{
                "" ,
                String.valueOf(3)
    };
    ApiClient.request(ApiConstants.COUPON_API ,"SendCouponForSimple" ,params ,new ApiClient.ApiCallback(){
        @Override
        public void onFailure(String response, Throwable error) {
            LoadingDialogUtil.dismissLoading();
            CommonUtils.handleRequestError(PaySuccessActivity.this, error);
        }

        @Override
        public void onSuccess(String response, Object[] params) {
            LoadingDialogUtil.dismissLoading();
            try {
                // The whole response is parsed as TipCouponResult, which holds the same error and
                // err_msg fields that the other requests read through BaseBean.
                TipCouponResult result = JsonUtils2.parseObject(response,TipCouponResult.class);

                if (CommonUtils.isZero(result.error)) {
                    String tipImg = result.getTipImg();
                    // Even a successful response shows nothing when it includes no tip image.
                    if (!TextUtils.isEmpty(tipImg)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_tip_url", tipImg);
                        // TipPopActivity gets the image url, a fixed ratio of 0.78 and no download
                        // option; the zero transition makes it appear without animation.
                        bundle.putFloat("extra_ratio", 0.78F);
                        bundle.putBoolean("extra_download", false);

                        navigateTo(TipPopActivity.class, bundle);
                        overridePendingTransition(0, 0);

                        couponButton.setVisibility(View.VISIBLE);

                        // Posts a LoginStateEvent with flag true on the default EventBus, so
                        // subscribers elsewhere are told once a tip has been received.
                        LoginStateEvent flagBean = new LoginStateEvent();
                        flagBean.flag = true;
                        org.greenrobot.eventbus.EventBus.getDefault().post(flagBean);
                    }
                } else {
                    CommonUtils.handleErrorCode(PaySuccessActivity.this, result.error,result.err_msg);
                }
            } catch (JSONException e) {
                showToast(getString(R.string.not_json));
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    });
    }

    public void showWantMore(List<Object> items) {
        // Hides the header's want-more section when there are no items but still passes the list
        // to the adapter, so a reload that returns nothing clears the old items.
        if (CollectionUtils.isEmpty(items)) {
            wantMoreLayout.setVisibility(View.GONE);
        } else {
            wantMoreLayout.setVisibility(View.VISIBLE);
        }

        adapter.setItems(items);
    }

    /**
     * Single entry point used by prepareContext, pull-to-refresh and onActivityResult.
     */
    private void reloadWantMore() {
        loadWantMore();
    }

    @Override
    public void initData() {
        // The activity itself is the click listener; widgetClick switches on these four view ids.
        homeButton.setOnClickListener(this);
        orderDetailButton.setOnClickListener(this);

        couponButton.setOnClickListener(this);

        voteRuleIcon.setOnClickListener(this);

        adapter.setOnItemClickListener(new GuessRecyclerViewAdapter.OnGuessItemClickListener() {
            @Override
            public void onVoteClick(VoteData data ,int position) {
                // voteForGuess also needs a non-empty id, so an item without one is ignored there.
                if (null != data ) {
                    voteForGuess(data);
                }
            }

            @Override
            public void onVoteDataClick(VoteData data) {
                if (null != data && !TextUtils.isEmpty(data.getAction())) {
                    // Request code 1026 links this navigation to onActivityResult, which reloads
                    // the vote list when the target returns RESULT_OK.
                    CommonUtils.navigateByJsonForResult(PaySuccessActivity.this, data.getAction(), 1026);
                }
            }

            @Override
            public void onGoodsClick(GoodsData bean) {

            }

            @Override
            public void onGroupClick(GroupBean bean) {

            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.pay_success));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean flag = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // Pull is allowed only when no child is laid out yet or position 0 has its top at
                // 0; the cast has to match the GridLayoutManager set below.
                int firstPos = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean headFlag = (null == firstView || (firstPos == 0 && firstView.getTop() == 0)) ? true : false;
                return headFlag && flag;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadWantMore();
                // loadWantMore returns early without an order id and never ends the refresh, so it
                // is ended here or the pull header would stay open.
                if (TextUtils.isEmpty(orderId)) {
                    frame.refreshComplete();
                }
            }
        });
        // Two columns for the vote items; the header is added to the adapter as a separate row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GuessRecyclerViewAdapter(this);

        // Inflated with the list as parent only for layout params, then added as the adapter's
        // header before the wrapped adapter is attached.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_pay_success, recyclerView, false);
        adapter.addHeader(headerView);

        recyclerView.setAdapter(adapter.getWrappedAdapter());

        // Looked up in headerView because these controls belong to the header, not to the
        // activity's own layout.
        homeButton = (TextView) headerView.findViewById(R.id.tvBtnHome);
        orderDetailButton = (TextView) headerView.findViewById(R.id.tvBtnOrderDetail);
        couponButton = (TextView) headerView.findViewById(R.id.tvBtnCoupon);

        wantMoreLayout = headerView.findViewById(R.id.layoutWantMore);
        voteRuleIcon = (ImageView) headerView.findViewById(R.id.ivVoteRule);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1026 :
                    reloadWantMore();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // One bundle is made per click, and only the branches that navigate with extras fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tvBtnHome:
                // MainActivity opens with extra_select_fragment 1 and this screen finishes, so
                // Back does not return to the success page.
                bundle.putInt("extra_select_fragment", 1);
                navigateTo(MainActivity.class,bundle);
                finish();
                break;
            case R.id.tvBtnOrderDetail:
                // Without an order id the tap does nothing and the screen stays open.
                if (!TextUtils.isEmpty(orderId)) {
                    bundle.putString("extra_order_id", orderId);
                    bundle.putString("extra_order_buy_status","buy");
                    navigateTo(OrderDetailActivity.class,bundle);
                    finish();
                }
                break;
            case R.id.tvBtnCoupon:
                navigateTo(CouponListActivity.class);
                finish();
                break;
            case R.id.ivVoteRule:
                // The vote rules open in a web view without finishing this screen, so Back returns
                // here.
                bundle.putString("extra_web_view_url", ApiConstants.VOTE_RULE_URL);
                navigateTo(WebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the ones in widgetClick, so this screen always closes
        // without a transition animation.
        overridePendingTransition(0, 0);
    }


    private void voteForGuess(final VoteData voteData) {
        // A vote is sent only for an item that has an id, which goes inside a map under the key
        // "id".
        if(null != voteData && !TextUtils.isEmpty(voteData.getId())){
            Map<String,String> param = new HashMap<>();
            param.put("id",voteData.getId());
            Object[] params = new Object[]{param};
            ApiClient.request(ApiConstants.VOTE_API ,"operationVote",params,new ApiClient.ApiCallback(){
                @Override
                public void onFailure(String response, Throwable error) {
                    LoadingDialogUtil.dismissLoading();
                    CommonUtils.handleRequestError(PaySuccessActivity.this, error);
                }

                @Override
                public void onSuccess(String response, Object[] params) {
                    LoadingDialogUtil.dismissLoading();
                    try {
                        BaseBean bean = JsonUtils2.parseObject(response , BaseBean.class);

                        if (CommonUtils.isZero(bean.error)) {
                            showToast("+1");
                            // Marks the tapped item's status as 1 in place and redraws the grid,
                            // with no reload of the list.
                            voteData.setStatus(1);
                            adapter.notifyDataChanged();
                        } else{
                            CommonUtils.handleErrorCode(PaySuccessActivity.this, bean.error,bean.err_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed so its window is not
        // leaked, and the field is cleared.
        Dialog dialog = this.shareDialog;
        if (null != dialog && dialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }
}
