/*
 * Shows the current user's blocked users in a RecyclerView, fetched 8 at a time from getBlackList
 * with the user id taken from RongEventHelper. Pull-to-refresh resets pageNum to 1 and replaces
 * the list, while the load-more listener appends the next page. showBlackList advances pageNum
 * after each shown page and sets or clears the footer. Tapping a user opens PersonalHomeActivity.
 * Unblocking calls removeBlackList, then removes the user locally and reloads from page 1.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BlackListAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.FansListResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of blocked users with pull-to-refresh and load-more. pageNum holds the next page to
 * request.
 */
public class BlackListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
    private RecyclerView recyclerView;
    private PtrDefaultFrameLayout refreshLayout;
    private BlackListAdapter adapter;
    private View loadLayout;

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public void initViews(Bundle bundle, View rootView) {
        showTitle(getString(R.string.title_black_list));
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default check passes and the list is at its
                // very top: either the first visible position is 0 with its top edge at 0, or the
                // list has no children yet.
                boolean flag = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                boolean toRefresh = false;
                View firstFirstView = recyclerView.getChildAt(0);
                if (firstFirstView != null) {
                    if (firstVisibleItem != 0 || firstFirstView.getTop() != 0) {
                        toRefresh = false;
                    } else {
                        toRefresh = true;
                    }
                } else {
                    toRefresh = true;
                }
                toRefresh = toRefresh && flag;
                return toRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlackListAdapter(this);

        // Inflated without attaching; showBlackList sets it as the footer after a non-empty page
        // and clears it after an empty one.
        loadLayout = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter.getWrapperAdapter());

        adapter.setOnUserActionListener(new BlackListAdapter.OnUserActionListener() {
            @Override
            public void onUserClick(UserData user) {
                // 跳转到个人主页
                Bundle bundle = new Bundle();
                // The profile screen is opened with the user's id under "extra_id".
                bundle.putString("extra_id", user.getId());
                navigateTo(PersonalHomeActivity.class, bundle);
            }

            @Override
            public void onUserBlack(List<UserData> userDatas, UserData user) {
                // A null user is ignored, so no request is sent.
                if (user == null) return;
                removeFromBlackList(userDatas, user);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    private void refresh() {
        // Resetting before the request makes the reply replace the list starting from the first
        // page.
        pageNum = 1;
        loadBlackList("refresh");
    }

    @Override
    public void onLoadMore() {
        // Requests pageNum as the last shown page left it and appends the result.
        loadBlackList("load_more");
    }

    @Override
    public void prepareContext(Context context) {
        // The first load uses pageNum as it stands, without the reset that refresh() does, and
        // replaces the list.
        loadBlackList("refresh");
    }

    /**
     * 从黑名单中移除
     */
    private void removeFromBlackList(final List<UserData> userDatas, final UserData user) {
        LoadingDialogUtil.showLoading(this, true);
        // 当前用户
        String currentUserId = RongEventHelper.getInstance().getCurrentUserId();

        Map<String, String> params = new HashMap<>();
        // The current user's id from RongEventHelper and the target's UserData id are sent as
        // myImUid and targetImUid.
        params.put("myImUid", currentUserId);
        params.put("targetImUid", user.getId());

        ApiClient.request(ApiConstants.BLACK_LIST_URL, "removeBlackList", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String message, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(BlackListActivity.this, throwable);
            }

            @Override
            public void onSuccess(String responseString, Object[] requestParams) {
                LoadingDialogUtil.dismissLoading();
                try {
                    final BaseBean bean = JsonUtils2.parseObject(responseString, BaseBean.class);
                    // A null bean throws here and is reported by the catch below.
                    if (CommonUtils.isZero(bean.error)) {
                        showToast(getString(R.string.cancel_remove_success));
                        // The user is removed from the adapter's list in place, then the list is
                        // reloaded from page 1 so paging stays aligned with the server.
                        userDatas.remove(user);
                        adapter.setUsers(userDatas);
                        refresh();
                    } else {
                        CommonUtils.handleErrorCode(BlackListActivity.this, bean.error, bean.err_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.not_json));
                }
            }
        });
    }

    private void loadBlackList(final String action) {
        LoadingDialogUtil.showLoading(this, true);
        // 当前用户
        String currentUserId = RongEventHelper.getInstance().getCurrentUserId();

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNum));
        // Page size is fixed at 8; the current user id goes as a separate argument ahead of the
        // paging map.
        params.put("limit", "8");

        ApiClient.request(ApiConstants.BLACK_LIST_URL, "getBlackList", new Object[]{currentUserId, params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String message, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                // The pull-to-refresh header is closed on both failure and success, whichever
                // action started the load.
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(BlackListActivity.this, throwable);
            }

            @Override
            public void onSuccess(String responseString, Object[] requestParams) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    final FansListResult bean = JsonUtils2.parseObject(responseString, FansListResult.class);
                    // A null parse result throws here and lands in the generic catch, which shows
                    // the same not_json toast as a JSON error.
                    if (CommonUtils.isZero(bean.error)) {
                        final ArrayList<UserData> userDatas = bean.getData();
                        // action tells showBlackList whether this page replaces or extends the
                        // list.
                        showBlackList(userDatas, action);
                    } else {
                        CommonUtils.handleErrorCode(BlackListActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.not_json));
                }
            }
        });
    }

    private void showBlackList(final ArrayList<UserData> userDatas, final String action) {
        // A null first page shows an empty list, leaves the footer as it was, and does not advance
        // pageNum.
        if(pageNum == 1 && userDatas == null) {
            ArrayList<UserData> users = new ArrayList<>();
            adapter.setUsers(users);
            return;
        }
        // An empty page removes the footer, and a non-empty one sets loadLayout as the footer.
        if(CollectionUtils.isEmpty(userDatas)) {
            adapter.setFooterView(null);
        } else {
            adapter.setFooterView(loadLayout);
        }

        // "refresh" replaces the adapter's users; any other action, such as "load_more", appends
        // them.
        if ("refresh".equals(action)) {
            adapter.setUsers(userDatas);
        } else {
            adapter.appendUsers(userDatas);
        }
        // Advances after every shown page, including an empty non-null one. For example, the first
        // refresh leaves pageNum at 2.
        pageNum += 1;
    }
}
