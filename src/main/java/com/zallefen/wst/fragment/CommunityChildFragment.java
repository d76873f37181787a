/*
 * Shows one category's posts, or the results of a note search, as a paged two-column staggered
 * list fetched from the community API method "getPostsList", eight posts per request. A first
 * load, a pull-down and a first showing inside MainActivity call refresh(), which resets pageNum
 * to 1 and requests in "refresh" mode. The adapter's load-more callback requests the current
 * pageNum in "load_more" mode. handlePosts either replaces or appends the posts and advances
 * pageNum. A scroll listener adds up the vertical scroll distance to slide a back-to-top ball in
 * or out, and a result from the detail screen updates one item or reloads the list.
 */
package com.zallefen.wst.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.NoteDetailActivity;
import com.zallefen.wst.activity.SearchNoteActivity;
import com.zallefen.wst.adapter.NoteListAdapter;
import com.zallefen.wst.bean.PostsListData;
import com.zallefen.wst.bean.PostsListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 笔记子碎片
 */
public class CommunityChildFragment extends BaseFragment implements View.OnClickListener, LoadMoreWrapper.LoadMoreListener {
    private RecyclerView recyclerView;
    private PtrDefaultFrameLayout refreshLayout;
    /**
     * Category id read from the "extra_id" argument and sent as the "type" request parameter.
     */
    private String type;
    private NoteListAdapter adapter;


    private ImageView indexBallView;
    /**
     * Running sum of every dy seen by onScrolled, compared with scrollThreshold; tapping the ball
     * resets it to 0.
     */
    private int scrollOffset = 0;
    private int scrollThreshold;
    /**
     * The ball stays VISIBLE until its hide animation ends, so this flag stops each further scroll
     * event from starting another hide animation.
     */
    private boolean indexBallHiding = false;
    private View loadLayout;
    private View emptyView;
    private TextView emptyTextView;

    /**
     * Slides the ball down by one screen height over 500 ms and only sets it GONE when the
     * animation ends. showIndexBall does nothing until then, because it needs GONE.
     */
    private void hideIndexBall() {
        if (indexBallView.getVisibility() == View.VISIBLE && !indexBallHiding) {
            indexBallHiding = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(indexBallView, View.TRANSLATION_Y, 0, CommonUtils.getScreenHeight());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    indexBallView.setVisibility(View.GONE);
                    indexBallHiding = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Runs only when the ball is GONE: it becomes visible at a screen-height offset and slides
     * back to its resting place.
     */
    private void showIndexBall() {
        if (indexBallView.getVisibility() == View.GONE) {
            indexBallView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(indexBallView, View.TRANSLATION_Y, CommonUtils.getScreenHeight(), 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1013 is the request code that onNoteClick uses to open NoteDetailActivity. Without
        // result data the whole list reloads. Otherwise one item is patched in place, and only
        // when both "position" and "type" are present.
        if (resultCode == Activity.RESULT_OK && requestCode == 1013) {
            if (data == null) {
                refreshLayout.autoRefresh();
            } else {
                int position = data.getIntExtra("position", -1);
                int type = data.getIntExtra("type", -1);
                String appreciateCount = data.getStringExtra("extra_appreciate");
                if (position != -1 && type != -1) {
                    adapter.updateAppreciate(position, type, appreciateCount);
                }
            }

        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.indexBall:
                // Resetting the offset makes later scroll events measure from the top again, so
                // the ball hides once they arrive.
                scrollOffset = 0;
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Only MainActivity loads on visibility; inside SearchNoteActivity, initData starts the
        // first load instead.
        if (getActivity() instanceof MainActivity) {
            refreshIfNeeded();
        }
    }

    private void refreshIfNeeded() {
        // adapter is null until initView runs. Loading happens only when the list is empty and
        // requestIdle is set, so tabs that already hold posts are not reloaded.
        if (adapter != null && adapter.isEmpty() && requestIdle) {
            refresh();
        }
    }

    private String keyWords;
    private String searchId;

    public void refresh() {
        // Keyword and search id are read again from the arguments on each refresh. Setting pageNum
        // to 1 makes handlePosts replace the list rather than append.
        keyWords = getArguments().getString("extra_key_words");
        searchId = getArguments().getString("extra_search_id");
        pageNum = 1;
        requestPosts("refresh");
    }

    public static CommunityChildFragment newInstance(Bundle bundle) {
        CommunityChildFragment communityFragment = new CommunityChildFragment();
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    private boolean requestIdle = true;

    /**
     * 获取笔记
     */
    private void requestPosts(final String mode) {
        // Cleared at the start of every request; refreshIfNeeded checks it before loading.
        requestIdle = false;
        LoadingDialogUtil.showLoading(getActivity(), true);
        HashMap<String, Object> param = new HashMap<>();
        param.put("keywords", keyWords);
        param.put("type", type);
        param.put("userid", "");
        param.put("id", "");
        if (!TextUtils.isEmpty(searchId)) {
            param.put("searchId", searchId);
        }
        // Positional arguments for the remote method: the filter map, the page number, then the
        // page size as the string "8".
        Object[] args = {param, pageNum, "8"};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostsList", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String s, Throwable throwable) {
                // Both the loading dialog and the pull-down header are finished on failure as well
                // as on success, so neither stays on screen.
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    PostsListResult result = JsonUtils2.parseObject(s, PostsListResult.class);
                    if (result != null) {
                        // An error value of zero means success. A success with a null data list
                        // changes nothing; other codes go to the shared error handler.
                        if (CommonUtils.isZero(result.error)) {
                            ArrayList<PostsListData> postsList = result.getData();
                            if (postsList != null) {
                                handlePosts(postsList, mode);
                            }
                        } else {
                            CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows the not_json toast. Any other exception, including one
                    // thrown in handlePosts, is only printed.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_child;
    }

    @Override
    public void initView(View rootView) {
        Bundle bundle = getArguments();
        // The category id is taken once here; searchId is read only in refresh().
        type = bundle.getString("extra_id");
        keyWords = bundle.getString("extra_key_words");
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        indexBallView = (ImageView) findView(R.id.indexBall);
        refreshLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returns false as soon as any entry of the returned array exceeds getSpanCount(). Otherwise
                // it needs both the default pull-down check and an array whose length equals getSpanCount().
                boolean refresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
                // With two spans, first positions {0,1} or {2,1} pass the loop because no entry
                // exceeds 2, but {3,4} fails at 3 > 2. The list can then be pulled down only near
                // its top.
                boolean completelyVisible = firstPositions.length == layoutManager.getSpanCount();
                for (int i = 0; i < layoutManager.getSpanCount(); i++) {
                    if (firstPositions[i] > layoutManager.getSpanCount()) {
                        return false;
                    }
                }
                return refresh && completelyVisible;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        adapter = new NoteListAdapter(getActivity());
        // Two vertical columns; GAP_HANDLING_NONE leaves the layout manager to rearrange items
        // itself, which is why span assignments are invalidated on each scroll state change.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The wrapped adapter is attached, not the NoteListAdapter itself; it supplies the footer
        // and empty views and calls onLoadMore.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        // Added as the footer after each non-empty page and removed (footer null) once a page
        // comes back empty.
        loadLayout = LayoutInflater.from(getContext()).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.mipmap.empty_search);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tvEmpty);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadListener(this);
        adapter.setOnNoteClickListener(new NoteListAdapter.OnNoteClickListener() {
            @Override
            public void onNoteClick(PostsListData data, int position) {
                if (data == null || data.getPosts() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", data.getPosts().getId());
                bundle.putInt("position", position);
                // The list position travels with the request so onActivityResult can update that
                // same item.
                openPageForResult(NoteDetailActivity.class, bundle, 1013);
            }
        });
        scrollThreshold = CommonUtils.getScreenHeight();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.invalidateSpanAssignments();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Image requests pause while a fling settles and resume at idle; dragging
                        // leaves them as they are.
                        ImageLoader.with(getActivity()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.with(getActivity()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example with a screen height of 1920: after 2000 px of downward scroll the ball
                // shows; scrolling back up to a total of 1900 hides it.
                scrollOffset += dy;

                if (scrollOffset > scrollThreshold) {
                    showIndexBall();
                } else {
                    hideIndexBall();
                }

            }
        });
        indexBallView.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // Uses pageNum as handlePosts last left it, with no reset, so the request asks for the
        // page after the last one received.
        requestPosts("load_more");
    }

    @Override
    public void initData(Context context) {
        // Search results load as soon as the fragment's data is set up, without waiting for a pull
        // or for visibility.
        if (getActivity() instanceof SearchNoteActivity) {
            refresh();
        }
    }

    /**
     * 处理跟多笔记信息
     */
    private void handlePosts(List<PostsListData> postsList, String mode) {
        // An empty page marks the end of the list. The footer is removed and the method returns
        // before pageNum is advanced, so a later load-more asks for the same page again.
        if (CollectionUtils.isEmpty(postsList)) {
            adapter.addFooter(null);
            // Only a first, empty search page fills in the empty view; an empty later page just
            // redraws the current list.
            if (pageNum == 1 && getActivity() instanceof SearchNoteActivity) {
                if (!TextUtils.isEmpty(keyWords)) {
                    String content = getString(R.string.not_find) + "“";
                    String suffix = "”" + getString(R.string.result_search);
                    // Example with keyword "tea": the colour span runs from content.length() to
                    // content.length() + 3, so only the keyword between the quote marks is
                    // highlighted.
                    SpannableStringBuilder styledContent = new SpannableStringBuilder(content + keyWords + suffix);
                    styledContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main_color)),
                            content.length(), content.length() + keyWords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyTextView.setText(styledContent);
                } else {
                    emptyTextView.setText(getString(R.string.not_find_search_result));
                }
                emptyView.setVisibility(View.VISIBLE);
                // Passing the empty list clears any posts left from a previous search.
                adapter.setNotes(postsList);
            } else {
                adapter.notifyDataChanged();
            }
            return;
        } else {
            adapter.addFooter(loadLayout);
        }
        // Example: refresh sets pageNum to 1, a non-empty reply replaces the list and pageNum
        // becomes 2, then the next load_more requests page 2 and appends it.
        if ("refresh".equals(mode)) {
            adapter.setNotes(postsList);
        } else if ("load_more".equals(mode)) {
            adapter.addNotes(postsList);
        }
        pageNum++;
    }
}
