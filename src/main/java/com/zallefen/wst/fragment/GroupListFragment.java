/*
 * Shows a paged list of group-buy entries for the user, with pull-to-refresh, load-more and an
 * empty view. It reloads from page 1 every time the fragment becomes visible and on every
 * pull-to-refresh. Load-more appends the next page. The int type from the arguments goes with
 * every request and is passed on to the detail page. loadGroups sends the page number and a limit
 * of 8 to the group service while a loading dialog is shown. showGroups then replaces or appends
 * rows, sets the footer and advances the inherited pageNum.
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

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.GroupDetailActivity;
import com.zallefen.wst.adapter.GroupListAdapter;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.bean.GroupListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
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

/**
 * @description：拼团
 */
public class GroupListFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private GroupListAdapter groupAdapter;
    private View loadingView,emptyView;
    /**
     * Defaults to 1 and is replaced in initData. When arguments exist but lack the "type" key,
     * getInt returns 0.
     */
    private int type = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_list;
    }

    private void refresh(){
        pageNum = 1;
        loadGroups("refresh");
    }


    /**
     * Runs on every visibility change, not only the first, so returning to the fragment always
     * reloads page 1 and shows the loading dialog again.
     */
    @Override
    protected void onVisible() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadGroups("load_more");
    }

    public static GroupListFragment newInstance(Bundle bundle){
        GroupListFragment groupListFragment = new GroupListFragment();
        groupListFragment.setArguments(bundle);
        return groupListFragment;
    }

    /**
     * The parameter type is the string "refresh" or "load_more". The int sent to the server is the
     * field, reached as this.type.
     */
    private void loadGroups(final String type){
        LoadingDialogUtil.showLoading(getActivity(),true);
        // Example: a refresh sends page 1 with limit 8. After a page with rows, the next load-more
        // sends page 2.
        final HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("page", String.valueOf(pageNum));
        urlParams.put("limit","8");
        ApiClient.request(ApiConstants.GROUP_URL, "GetGroupBuyListForUser", new Object[]{urlParams, this.type}, new ApiClient.ApiCallback() {

            @Override
            public void onError(String response, Throwable t) {
                // The header and the loading dialog are both stopped on the error path and on the
                // success path.
                ptrLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(),t);
            }

            @Override
            public void onComplete(String response, Object[] params) {
                ptrLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    GroupListResult groupListResult = JsonUtils2.fromJson(response, GroupListResult.class);
                    // A null result or any parse or processing error ends in the catch below,
                    // which shows the data-error toast.
                    if (CommonUtils.isZero(groupListResult.error)){
                        ArrayList<GroupBean> groups = groupListResult.getData();
                        showGroups(groups,type);
                    }else{
                        CommonUtils.handleErrorCode(getActivity(),groupListResult.error,groupListResult.err_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_error));
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ptrLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only at the very top of the list: no child views, or first
                // position 0 with its top edge at 0.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int visiblePosition =
                        ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstVisibleView =  recyclerView.getChildAt(0);
                boolean isFirst= firstVisibleView == null ||
                        (visiblePosition == 0 && firstVisibleView.getTop() == 0);
                return isFirst && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupListAdapter(getActivity());
        groupAdapter.setOnLoadListener(this);
        recyclerView.setAdapter(groupAdapter.getWrappedAdapter());
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout,recyclerView,false);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty,recyclerView,false);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmpty);
        iv.setImageResource(R.mipmap.empty_group);
        tv.setText(getResources().getString(R.string.empty_group));
        // The empty view stays hidden until showGroups gets an empty first page.
        groupAdapter.setEmptyView(emptyView);
        groupAdapter.setOnLoadListener(this);
        groupAdapter.setOnGroupClickListener(new GroupListAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupBean groupBean) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_group_id", groupBean.getId());
                // Here type is the int field, not the string parameter of loadGroups, because this
                // listener is created in initView.
                bundle.putInt("type",type);
                openPage(GroupDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key gives 0, which then replaces the default of 1.
            type = bundle.getInt("type");
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    private void showGroups(ArrayList<GroupBean> groups,String type){
        // An empty page shows the empty view only when it is page 1, clears the footer and leaves
        // pageNum unchanged. Rows already in the adapter are not cleared here.
        if (CollectionUtils.isEmpty(groups)){
            if (pageNum == 1){
                emptyView.setVisibility(View.VISIBLE);
            }
            groupAdapter.addFooter(null);
            groupAdapter.notifyDataChanged();
        }else{
            // The loading footer is set again whenever a page returns rows.
            groupAdapter.addFooter(loadingView);
            if ("refresh".equals(type)){
                groupAdapter.setGroups(groups);
            }else{
                groupAdapter.addGroups(groups);
            }
            // Advances only after rows arrive, so the next load-more asks for the following page.
            pageNum++;
        }
    }
}
