/*
 * Shows a paged list of posts in a two-column staggered grid with pull-to-refresh and load more. A
 * pull calls refreshPosts, which resets pageNum to 1, and the load-more footer calls onLoadMore;
 * both run loadPosts, whose callback parses the response and hands a non-null list to showPosts.
 * showPosts sets or clears the footer, replaces or appends the notes by action and then advances
 * the shared pageNum. Tapping a post opens NoteDetailActivity for a result, and the title bar's
 * right action toggles editMode and its label.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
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
import java.util.Map;

/**
 * 我的收藏帖子
 */

public class NoteCollectionActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {

    /**
     * Starts false, so initViews installs the toggling edit action; in this class the flag drives
     * nothing but the title bar label.
     */
    private boolean editMode;

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoteListAdapter adapter;
    /**
     * Footer set by showPosts after each non-empty page and cleared with null after an empty one.
     */
    private View loadingView;

    /**
     * Loads one page of posts. Action "refresh" replaces the list and "load_more" appends to it;
     * any other action only moves pageNum on.
     */
    private void loadPosts(final String action) {
        // The loading dialog opened here is dismissed in both onError and onSuccess.
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("keywords", "");
        postMap.put("type", "");
        postMap.put("userid", "");
        // getPostsList takes positional arguments: the filter map with keywords, type and userid
        // all empty, the current pageNum and the string "8".
        Object[] args = new Object[]{
                postMap,
                pageNum,
                "8"
        };
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostsList", args, new ApiClient.ApiCallback() {
            @Override
            public void onError(String err_msg, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                // refreshComplete runs on both outcomes and for load-more requests too, so the
                // pull header is stopped whichever path started the request.
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(NoteCollectionActivity.this, t);
            }

            @Override
            public void onSuccess(String responseString, Object[] result) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    // A null parse result is ignored and a non-zero error code goes to
                    // handleErrorCode; a JSONException shows the not_json toast, while any other
                    // exception is only printed.
                    PostsListResult response = JsonUtils2.parse(responseString, PostsListResult.class);
                    if (response != null) {
                        if (CommonUtils.isZero(response.error)) {
                            ArrayList<PostsListData> datas = response.getData();
                            // A null data list shows nothing and leaves pageNum as it was, so
                            // the next load asks for the same page again.
                            if (datas != null)
                                showPosts(datas, action);
                        } else {
                            CommonUtils.handleErrorCode(NoteCollectionActivity.this, response.error, response.err_msg);
                        }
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

    private void refreshPosts() {
        pageNum = 1;
        loadPosts("refresh");
    }

    private void showPosts(List<PostsListData> datas, String action) {
        // The footer is chosen first: an empty page sets it to null, and for a refresh setNotes
        // still runs with the empty list.
        if (CollectionUtils.isEmpty(datas)) {
            adapter.addFooter(null);
        } else {
            adapter.addFooter(loadingView);
        }
        // Actions other than refresh and load_more leave the notes as they are.
        if ("refresh".equals(action)) {
            adapter.setNotes(datas);
        } else if ("load_more".equals(action)) {
            adapter.addNotes(datas);
        }
        // Runs for empty pages too, so every shown page moves pageNum on. Example: a refresh
        // sends page 1 and leaves pageNum at 2; after an empty page 3 the next load asks for
        // page 4.
        pageNum++;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_collection;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle mBundle) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.mine_favorite));
        if (editMode) {
            getTitleBar().setRightAction(getString(R.string.complete), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editMode = false;
                    getTitleBar().getTitleTextRight().setText(getString(R.string.edit));
                }
            });
        } else {
            getTitleBar().setRightAction(getString(R.string.edit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editMode = !editMode;
                    getTitleBar().getTitleTextRight().setText(getString(editMode ? R.string.complete : R.string.edit));
                }
            });
        }
        refreshLayout = findView(R.id.ptrFrameLayout);
        recyclerView = findView(R.id.recyclerView);

        // A pull is allowed when the grid is at its top and the default content check agrees;
        // starting one runs refreshPosts.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean defCanRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // 每列可见位置都不超过列数时，视为已滚动到顶部
                int[] firstVisibles = layoutManager.findFirstVisibleItemPositions((int[]) null);
                boolean recyclerScrollToHeader = (firstVisibles.length == layoutManager.getSpanCount());
                for (int i = 0; i < layoutManager.getSpanCount(); i++) {
                    // Example with 2 spans: first visible positions {0, 1} or {2, 1} allow a pull,
                    // but {3, 0} blocks it because 3 > 2. The length check also fails if the array
                    // size differs from the span count.
                    if (firstVisibles[i] > layoutManager.getSpanCount()) {
                        recyclerScrollToHeader = false;
                    }
                }

                return recyclerScrollToHeader && defCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshPosts();
            }
        });

        // Two vertical columns with GAP_HANDLING_NONE, so the layout does not fix gaps on its own;
        // the scroll listener below calls invalidateSpanAssignments instead.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NoteListAdapter(this);
        // Inflated against recyclerView for its layout params without attaching; showPosts uses it
        // as the footer.
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        adapter.setOnLoadListener(this);
        // The RecyclerView gets the wrapped adapter, while notes, footer and listeners are set on
        // adapter itself.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setOnNoteClickListener(new NoteListAdapter.OnNoteClickListener() {
            @Override
            public void onNoteClick(PostsListData note, int position) {
                // Notes without posts are ignored; the post id and list position go to
                // NoteDetailActivity under request code 1013.
                if (note != null && note.getPosts() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", note.getPosts().getId());
                    bundle.putInt("position", position);
                    navigateForResult(NoteDetailActivity.class, bundle, 1013);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Span assignments are dropped on every scroll state change so the grid recomputes
                // its columns.
                staggeredGridLayoutManager.invalidateSpanAssignments();

                // Image loading pauses while a fling settles and resumes once scrolling stops;
                // dragging leaves it unchanged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.with(NoteCollectionActivity.this).resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.with(NoteCollectionActivity.this).pause();
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses pageNum as the last shown page left it.
        loadPosts("load_more");
    }
}
