/*
 * Lists a product's comments in a pull-to-refresh RecyclerView with paging. initView wires the
 * refresh gesture, the adapter's load-more callback, an empty view and a click handler that opens
 * CommentDetailActivity; initData or loadComments then start the first request. Every request goes
 * through loadPage, which posts the goods id, the fixed value "8" and pageNum, fills the rating
 * header and hands the list to showComments. pageNum is reset to 1 by refresh and advanced only
 * after a non-empty page, and canLoadMore limits refreshIfEmpty to one request until loadComments
 * sets it again.
 */
package com.zallefen.wst.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.CommentDetailActivity;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.CommentListResult;
import com.zallefen.wst.detail.adapter.CommentAdapter;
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

public class GoodsCommentFragment extends BaseFragment implements View.OnClickListener, LoadMoreWrapper.LoadMoreListener {
    private String goodsId;
    private CommentAdapter commentAdapter;
    private PtrDefaultFrameLayout refreshLayout;
    /**
     * Public, so code outside the fragment can reach the list directly.
     */
    public RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText, rateText;
    private View emptyView, headerLayout, loadMoreView;
    /**
     * Starts true so the first initData can trigger a load.
     */
    private boolean canLoadMore = true;
    private RatingBar ratingBar;

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_comment;
    }

    @Override
    public void initView(View view) {
        ratingBar = (RatingBar) findView(R.id.ratingBar);
        rateText = (TextView) findView(R.id.tvRate);
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean hasContent = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // The cast depends on the LinearLayoutManager installed later in initView.
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstVisibleChild = recyclerView.getChildAt(0);
                // Pull is allowed when the list has no children, or when item 0 is first and its
                // top edge sits at 0; scrolled by one pixel (top -1) the pull is refused.
                boolean atTop = (firstVisibleChild == null || (firstPosition == 0 && firstVisibleChild.getTop() == 0));
                return atTop && hasContent;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout p1) {
                // A pull restarts from page 1 and replaces the list.
                refresh();
            }
        });
        refreshLayout.setPullToRefresh(false);
        LinearLayoutManager layolayoutManager = new LinearLayoutManager(getActivity());
        layolayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layolayoutManager);
        commentAdapter = new CommentAdapter(getActivity());
        // Footer view handed to the adapter after each non-empty page.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_layout, recyclerView, false);
        commentAdapter.setOnLoadListener(this);
        // The RecyclerView gets the adapter's wrapped form, not the CommentAdapter itself.
        recyclerView.setAdapter(commentAdapter.getWrappedAdapter());
        commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentBean commentBean) {
                // A null item opens nothing; otherwise only the comment id is passed to the detail
                // screen.
                if (commentBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_comment_id", commentBean.getId());
                    openPage(CommentDetailActivity.class, bundle);
                }
            }
        });
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, recyclerView, false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getResources().getString(R.string.empty_comment));
        emptyImage.setImageResource(R.mipmap.empty_comment);
        commentAdapter.setEmptyView(emptyView);
        // Header shown for a non-empty page and hidden when page 1 comes back empty.
        headerLayout = findView(R.id.layoutHeader);
    }

    @Override
    public void initData(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-null bundle overwrites goodsId, with null if the key is missing, even when
            // loadComments stored an id earlier.
            goodsId = bundle.getString("extra_goods_id");
        }
        refreshIfEmpty();
    }

    /**
     * 请求接口
     */
    private void refreshIfEmpty() {
        // Refreshes only when the view exists, the list is empty and no request has started since
        // construction or the last loadComments.
        if (commentAdapter != null && commentAdapter.isEmpty() && canLoadMore) {
            refresh();
        }
    }

    private void refresh() {
        // Reset before loadPage, which reads pageNum when building the request.
        pageNum = 1;
        loadPage("refresh");
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Asks for the current pageNum: after page 1 returned comments pageNum is 2, so this
        // requests page 2 and appends it.
        loadPage("load_more");
    }

    /**
     * Shows the comments of this goods; before the view exists it only keeps the id, and initData
     * loads them.
     */
    public void loadComments(String goodsId) {
        this.goodsId = goodsId;
        // Re-arms refreshIfEmpty for the new goods.
        canLoadMore = true;
        // Before initView the adapter is null, so no request is sent here.
        if (commentAdapter != null) {
            refresh();
        }
    }

    private void loadPage(final String flag) {
        // Cleared before the request so refreshIfEmpty cannot start another; neither callback sets
        // it back.
        canLoadMore = false;
        LoadingDialogUtil.showLoading(getActivity(), true);
        // goodsId, the constant "8" and the page number are sent as positional arguments of
        // getGoodsComment.
        Object[] params = {goodsId, "8", String.valueOf(pageNum)};
        ApiClient.post(ApiConstants.commentApiUrl, "getGoodsComment", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String responseBody, Throwable error) {
                // Ends the pull animation on failure as well as on success.
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(getActivity(), error);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String pJson, Object[] headers) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    CommentListResult response = JsonUtils2.parseJson(pJson, CommentListResult.class);

                    // If parseJson returns null, reading response.error throws
                    // NullPointerException, which the last catch only prints.
                    if (CommonUtils.isZero(response.error)) {
                        ratingBar.setRating(response.getRank());
                        // An empty or null rate text falls back to "100%".
                        if (!TextUtils.isEmpty(response.getRate())) {
                            rateText.setText(response.getRate());
                        } else {
                            rateText.setText("100%");
                        }
                        ArrayList<CommentListData> comments = response.getData();
                        // The flag chosen by the caller decides whether this page replaces or
                        // extends the list.
                        showComments(comments, flag);
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), response.error, response.err_msg);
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


    private void showComments(ArrayList<CommentListData> comments, String flag) {
        // Emptiness is judged by pageNum, not by flag: an empty page 1 shows the empty view and
        // hides the header, while an empty later page only notifies the adapter and keeps the
        // list; in both cases the footer is set to null instead of loadMoreView.
        if (CollectionUtils.isEmpty(comments)) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                commentAdapter.setComments(comments);
            } else {
                commentAdapter.notifyDataChanged();
            }
            commentAdapter.addFooter(null);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            commentAdapter.addFooter(loadMoreView);
            // Only the exact flag "refresh" replaces the list; "load_more" or any other value
            // appends.
            if ("refresh".equals(flag)) {
                commentAdapter.setComments(comments);
            } else {
                commentAdapter.addComments(comments);
            }
            // Advanced only here, so an empty page leaves pageNum unchanged and the next load-more
            // asks for the same page again.
            pageNum++;
        }
    }
}
