/*
 * Shows one type of the user's goods comments as a paged list with pull-to-refresh, load-more, an
 * empty view and a loading-state view. initData reads the comment type from the arguments, and
 * initView wires up the list, the adapter and the refresh header. The first onVisible triggers
 * refreshComments. loadComments sends a page size of 8, the inherited pageNum and the type to the
 * comment service. showComments then replaces or appends rows, sets the footer and advances
 * pageNum. Tapping a row opens either the edit page for result or the detail page, and a
 * successful edit triggers an automatic refresh.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.CommentDetailActivity;
import com.zallefen.wst.activity.CommentEditActivity;
import com.zallefen.wst.adapter.CommentListAdapter;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.CommentListResult;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.view.SLoadingStateView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * @description：评论列表界面
 */
public class CommentListFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener,SLoadingStateView.OnErrorClickListener{

    /**
     * Read from the extra_comment_type argument and sent as the third request parameter. It stays
     * null when there are no arguments.
     */
    private String commentType;

    private PtrDefaultFrameLayout ptrLayout;
    public RecyclerView recyclerView;
    private SLoadingStateView stateView;
    private View emptyView,loadingView;
    private CommentListAdapter commentAdapter;
    /**
     * Every loadComments call sets this to false and nothing sets it back. So refreshIfEmpty
     * starts at most one automatic load. Later loads come from pull-to-refresh, load-more, the
     * error click or the edit result.
     */
    private boolean canLoad = true;
    /**
     * Optional listener. It receives the comment counts after each refresh that returns rows.
     */
    private OnCommentCountListener countListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    private void refreshIfEmpty(){
        // Needs initView to have run first, because commentAdapter is created there. Also needs
        // the adapter to be empty and no load to have started yet.
        if (null != commentAdapter && commentAdapter.isEmpty() && canLoad){
            refreshComments();
        }
    }


    private void refreshComments(){
        // Resetting to 1 makes the request ask for the first page. The "refresh" type then makes
        // showComments replace the rows instead of appending.
        pageNum = 1;
        loadComments("refresh");
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        refreshIfEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code used to open the comment edit page. autoRefresh leads to
        // onRefreshBegin, which reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010){
            ptrLayout.autoRefresh();
        }
    }

    /**
     * Called by the load-more wrapper. It uses the current pageNum, which showComments has already
     * moved past the last page loaded.
     */
    @Override
    public void onLoadMore() {
        //上拉加载
        loadComments("load_more");
    }

    private void loadComments(final String type){
        canLoad = false;
        // Page size is fixed at 8. Example: after the first page, pageNum is 2, so load-more sends
        // "8", "2" and the comment type.
        Object[] params = new Object[]{"8",String.valueOf(pageNum),commentType};
        ApiClient.request(ApiConstants.COMMENT_URL, "getGoodsForComment", params, new ApiClient.ApiCallback() {

            @Override
            public void onError(String response, Throwable t) {
                // On a request failure the header stops and the state view shows LOADING_FAILED. A
                // tap on that state calls onErrorClick.
                ptrLayout.refreshComplete();
                stateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                CommonUtils.handleRequestError(getActivity(),t);
            }

            @Override
            public void onComplete(String response, Object[] params) {
                // The header and state view are settled before parsing, so a bad body still stops
                // the spinner. A parse or processing error then switches the state to LOADING_FAILED.
                ptrLayout.refreshComplete();
                stateView.setStateShown(SLoadingStateView.State.COMPLETE);
                try {
                    CommentListResult listResult = JsonUtils2.fromJson(response, CommentListResult.class);
                    // If the parse returns null, this dereference throws. The generic catch below
                    // then marks the state as LOADING_FAILED.
                    if (CommonUtils.isZero(listResult.error)){
                        ArrayList<CommentListData> lists = listResult.getData();
                        CommentListResult.Count count = listResult.getCount();
                        // type, either "refresh" or "load_more", decides whether showComments
                        // replaces or appends the rows.
                        showComments(lists,count,type);
                    }else{
                        // A non-zero error code leaves the state view at COMPLETE and passes the
                        // code and message to the shared handler.
                        CommonUtils.handleErrorCode(getActivity(),listResult.error,listResult.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    stateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                    e.printStackTrace();
                }catch (Exception e){
                    stateView.setStateShown(SLoadingStateView.State.LOADING_FAILED);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bundle should carry extra_comment_type, which initData reads.
     */
    public static CommentListFragment newInstance(Bundle bundle){
        CommentListFragment commentListFragment = new CommentListFragment();
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    @Override
    public void initView(View view) {
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ptrLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the library agrees and the list is at its very top.
                // That means either no child views, or first visible position 0 with its top edge
                // at 0. Scrolled even one pixel into the first row, the pull is refused.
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
                refreshComments();
            }
        });
        // With false, the library starts the refresh when the user releases, not as soon as the
        // pull passes the threshold.
        ptrLayout.setPullToRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new CommentListAdapter(getActivity());
        // Footer shown under the rows after a page with data. It is inflated against the
        // RecyclerView but not attached to it.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.load_layout,recyclerView,false);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty,recyclerView,false);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmpty);
        iv.setImageResource(R.mipmap.empty_comment);
        tv.setText(getResources().getString(R.string.empty_comment));
        commentAdapter.setOnLoadListener(this);
        // The list shows the adapter's wrapped form. setOnLoadListener above sends the adapter's
        // load-more events to onLoadMore.
        recyclerView.setAdapter(commentAdapter.getWrappedAdapter());
        commentAdapter.setOnCommentClickListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onEvaluateClick(CommentListData commentListData) {
                // Rows missing the order, goods or comment are skipped, because the branches below
                // read from all three.
                if (commentListData == null || commentListData.getOrder() == null || commentListData.getGoods() == null
                    || commentListData.getComment() == null){
                    return;
                }
                Bundle bundle = new Bundle();
                CommentBean comment = commentListData.getComment();
                // An isComment value of "0" opens the edit page for result 1010 with the order id,
                // comment id and goods. Any other value opens the detail page with only the
                // comment id.
                if ("0".equals(comment.getIsComment())){
                    bundle.putString("extra_order_id",commentListData.getOrder().getId());
                    bundle.putString("extra_comment_id",comment.getId());
                    bundle.putSerializable("extra_goods",commentListData.getGoods());
                    openPageForResult(CommentEditActivity.class,bundle,1010);
                }else{
                    bundle.putString("extra_comment_id",comment.getId());
                    openPage(CommentDetailActivity.class,bundle);
                }
            }

            @Override
            public void onImageClick(CommentListData commentListData) {
                if (commentListData == null || commentListData.getGoods() == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id",commentListData.getGoods().getId());
                // The sub-site id is added only when it is non-empty.
                if (!TextUtils.isEmpty(commentListData.getGoods().getSubwebId())){
                    bundle.putString("extra_subweb_id",commentListData.getGoods().getSubwebId());
                }
                openPage(GoodsDetailActivity.class,bundle);
            }
        });
        stateView = (SLoadingStateView) findView(R.id.loadingStateView);

        stateView.setOnErrorClickListener(this);
        // Starts in LOADING. Each response then switches it to COMPLETE or LOADING_FAILED.
        stateView.setStateShown(SLoadingStateView.State.LOADING);
        commentAdapter.setEmptyView(emptyView);
    }


    private void showComments(ArrayList<CommentListData> lists, CommentListResult.Count count, String type){
        // An empty page 1 clears the rows and shows the empty view. On any page, an empty result
        // removes the footer by passing null, and pageNum is not advanced.
        if (CollectionUtils.isEmpty(lists)){
            if (pageNum == 1){
                //当查到没数据时再显示
                commentAdapter.setComments(new ArrayList<CommentListData>());
                emptyView.setVisibility(View.VISIBLE);
            }
            commentAdapter.addFooter(null);
            commentAdapter.notifyDataChanged();
        }else{
            //能查到数据才显示footer
            commentAdapter.addFooter(loadingView);
            // Counts are reported only on a refresh. A missing count object is replaced by a
            // default Count before the listener is called.
            if ("refresh".equals(type)){
                if (null != countListener){

                    if (count == null){
                        count = new CommentListResult.Count();
                    }

                    countListener.onCountChanged(count.getUnComment(),count.getIsComment());
                }
                commentAdapter.setComments(lists);
            }else{
                commentAdapter.appendComments(lists);
            }
            // Advances only after a page with rows. Example: a refresh loads page 1 and pageNum
            // becomes 2, so the next load-more asks for page 2.
            pageNum++;
        }
    }

    @Override
    public void initData(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null){
            commentType = bundle.getString("extra_comment_type");
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * A tap on the failed state reloads from page 1.
     */
    @Override
    public void onErrorClick() {
        refreshComments();
    }

    /**
     * Receives the unrated and rated comment counts, as strings, from a refresh.
     */
    public interface OnCommentCountListener{
        void onCountChanged(String waitEvaluate,String afterEvaluate);
    }

    public void setCountListener(OnCommentCountListener countListener) {
        this.countListener = countListener;
    }
}
