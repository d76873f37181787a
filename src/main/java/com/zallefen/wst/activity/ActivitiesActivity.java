/*
 * Shows one activity's detail: a header with its message, sub-site name, title, time, address and
 * phone, above a list of the activity's goods. handleArguments takes the activity id from
 * "extra_id", and initViews builds the pull-to-refresh layout, the list, the empty view and the
 * header. initData needs goodsAdapter, which initViews creates, so initViews must run first. Both
 * prepareContext and a pull call refresh, which runs loadActivity. loadActivity fills the header
 * from the returned ActivitiesListBean, shows or hides the share icon by its end flag, and passes
 * the goods to showGoods. Sharing the activity or one good opens ShareDialog2 with a ShareBean
 * tagged "CommunityCollage" and the activity id.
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
import com.zallefen.wst.adapter.ActivityGoodsAdapter;
import com.zallefen.wst.bean.ActivitiesListBean;
import com.zallefen.wst.bean.ActivitiesResult;
import com.zallefen.wst.bean.ActivityGoods;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动
 */
public class ActivitiesActivity extends BaseActivity implements View.OnClickListener {
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ActivityGoodsAdapter goodsAdapter;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    private View headerView;
    private TextView messageText;
    private TextView subWebNameText;
    private TextView titleText;
    private TextView timeText;
    private TextView addressText;
    private TextView mobileText;

    /**
     * Data from the last successful load; the share icon's listener reads it when clicked, not
     * when it was set, so it always shares the latest data.
     */
    private ActivitiesListBean activityData;
    /**
     * Set from the "extra_id" argument; sent as the request's "id" and stamped on every ShareBean
     * this screen shares.
     */
    private String activityId;

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Requests the activity by activityId and, on success, rebuilds the header and the goods list;
     * loadMethod is passed on to showGoods unchanged.
     */
    private void loadActivity(String loadMethod) {
        LoadingDialogUtil.showLoading(this, true);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", activityId);
        params.put("port", "C");

        ApiClient.request(ApiConstants.ACTIVE_SERVICE, "getActivityByActivityId", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable error) {
                // Both the pull header and the loading dialog are closed on failure too, so
                // neither stays on screen after an error.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(ActivitiesActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] result) {
                // The spinners are closed before parsing, so a parse error below still leaves the
                // screen usable.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    //解析数据
                    ActivitiesResult responseBean = JsonUtils2.parse(response, ActivitiesResult.class);
                    // A zero error code means success; any other code goes to handleErrorCode with
                    // the server's message.
                    if (CommonUtils.isZero(responseBean.error)) {
                        activityData = responseBean.getData();
                        // With null data nothing on screen changes; the layout is made visible
                        // only once data has arrived.
                        if (activityData != null) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            ArrayList<ActivityGoods> goods = activityData.getGoods();

                            // An empty message hides the row with GONE, so the header reserves no
                            // space for it.
                            if (!TextUtils.isEmpty(activityData.getMessage())) {
                                messageText.setText(activityData.getMessage());
                                messageText.setVisibility(View.VISIBLE);
                            } else {
                                messageText.setVisibility(View.GONE);
                            }
                            subWebNameText.setText(activityData.getSubWebName());
                            titleText.setText(activityData.getTitle());
                            timeText.setText(activityData.getTime());
                            addressText.setText(activityData.getAddress());
                            mobileText.setText(activityData.getMobile());

                            // Only an isEnd of 0 shows the share icon; any other value hides it,
                            // so a reload after the activity ends removes the icon.
                            if (activityData.getIsEnd() == 0) {
                                getTitleBar().showRightImage(R.mipmap.icon_share, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The type and activity id are written into the bean
                                        // before the dialog opens, so the dialog gets them with
                                        // the server's share data.
                                        if (activityData != null) {
                                            ShareBean shareBean = activityData.getShare();
                                            if (shareBean != null) {
                                                shareBean.setType("CommunityCollage");
                                                shareBean.setActiveId(activityId);
                                                share(shareBean);
                                            }
                                        }
                                    }
                                });
                            } else {
                                getTitleBar().hideRightImage();
                            }

                            showGoods(goods, loadMethod);
                        }
                    } else {
                        CommonUtils.handleErrorCode(ActivitiesActivity.this, responseBean.error, responseBean.err_msg);
                    }
                } catch (JSONException je) {
                    showToast(getString(R.string.not_json));
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Tapping a good shares it; its bean also gets the good's id, so the share points at that
        // good inside this activity.
        goodsAdapter.setOnGoodsClickListener(new ActivityGoodsAdapter.OnActivityGoodsClickListener() {
            @Override
            public void onItemClick(ActivityGoods t) {
                if (t != null) {
                    ShareBean shareBean = t.getShare();
                    if (shareBean != null) {
                        shareBean.setType("CommunityCollage");
                        shareBean.setActiveId(activityId);
                        shareBean.setGoodsId(t.getId());
                    }
                    share(shareBean);
                }
            }
        });
    }

    private void refresh() {
        // Unlike the list screen's refresh, this one does not reset pageNum.
        loadActivity("refresh");
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            // ActivitiesListActivity puts the tapped item's id under this same key before opening
            // this screen.
            activityId = args.getString("extra_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View fragmentRootView) {
        showTitle(getString(R.string.activity_detail));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        // recyclerView is assigned further down; the handler reads it only when a pull happens,
        // after initViews has finished.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the PtrDefaultHandler check passes and the list is
                // at its very top. That means there is no child yet, or firstPos from findFirstVisibleItemPosition() is 0 and
                // the first child sits at top 0. A first child at top -12 blocks the pull.
                boolean firstCheckRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // The cast needs the LinearLayoutManager set on the list below.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                View firstChildView = recyclerView.getChildAt(0);
                boolean isTop = firstChildView == null || (firstPos == 0 && firstChildView.getTop() == 0);
                return isTop && firstCheckRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new ActivityGoodsAdapter(this);
        // The wrapped adapter is what the list shows, so the header and empty view added to
        // goodsAdapter appear around the goods.
        recyclerView.setAdapter(goodsAdapter.getWrapAdapter());

        // Passing the list as parent with attachToRoot false gives the view the right layout
        // params without adding it to the list.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty_search);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.empty_no_apply_activityt));
        goodsAdapter.setEmptyView(emptyView);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_activities, recyclerView, false);
        messageText = (TextView) headerView.findViewById(R.id.tvMessage);
        subWebNameText = (TextView) headerView.findViewById(R.id.tvSubWebName);
        titleText = (TextView) headerView.findViewById(R.id.tvTitle);
        timeText = (TextView) headerView.findViewById(R.id.tvTime);
        addressText = (TextView) headerView.findViewById(R.id.tvAddress);
        mobileText = (TextView) headerView.findViewById(R.id.tvMobile);
        // The header's text views are filled by loadActivity on each successful load.
        goodsAdapter.addHeaderView(headerView);
    }

    private void share(ShareBean share) {
        new ShareDialog2(ActivitiesActivity.this, share).show();
    }

    @Override
    public void prepareContext(Context ctx) {
        // Loads the activity as soon as the screen's context is ready.
        refresh();
    }

    /**
     * Null or empty goods remove the load-more view. If pageNum is 1, the empty view is shown
     * and the list is passed on; otherwise showNoMore is called. Non-empty goods replace the whole
     * list. pageNum is never changed here.
     */
    private void showGoods(ArrayList<ActivityGoods> goods, String loadMethod) {
        if (CollectionUtils.isEmpty(goods)) {
            goodsAdapter.setLoadMoreView(null);
            // On page 1, the empty data is still passed to setGoods, so any earlier goods are
            // cleared.
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                goodsAdapter.setGoods(goods);
            } else {
                goodsAdapter.showNoMore();
            }
        } else {
            // No load-more view is set for goods, so this list shows no footer.
            goodsAdapter.setGoods(goods);
        }
    }
}
