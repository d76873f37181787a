/*
 * Shows a subject page as one RecyclerView: a list of header items, then an optional row of title
 * tabs, then goods loaded page by page for the selected title tag. When imageType is 5 it instead
 * pages goods straight from goodsIds. refreshData resets paging and picks one of the two loaders,
 * onLoadMore fetches the next page through the same loader, and every callback rebuilds the
 * adapter from the shared dataList. The scroll listener and pull-to-refresh handler read the index
 * fields that loadSubjectData sets. They use them to switch between two floating bars
 * (topTabLayout for the tag section, titleTopLayout for the title tabs) and to show the
 * back-to-top ball.
 */
package com.zallefen.wst.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.SubjectAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsTitleBean;
import com.zallefen.wst.bean.GoodsTitleResult;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.SubjectData;
import com.zallefen.wst.bean.SubjectDataResult;
import com.zallefen.wst.bean.SubjectResult;
import com.zallefen.wst.bean.TagData;
import com.zallefen.wst.bean.TipCouponResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.view.XTabLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {

    private CheckBox sortCheckBox;
    private TextView titleText;
    private PtrDefaultFrameLayout ptrFrameLayout;
    private XTabLayout topTabLayout;
    private LinearLayout titleTopLayout;
    private RecyclerView recyclerView;
    private SubjectAdapter adapter;

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView indexBall;

    /**
     * Filled from the launch Bundle in handleArguments; subjectId keys the header request and
     * goodsIds keys the imageType 5 goods request.
     */
    private String subjectId = "";
    private String goodsIds = "";
    private String subjectTitle = "";
    /**
     * Selects the loader: 5 means loadGoodsInfo, any other value means loadSubjectData followed by
     * loadTagGoods.
     */
    private int imageType = 0;
    private ShareBean shareBean;
    private GoodsTitleResult goodsTitleResult = new GoodsTitleResult();
    /**
     * Adapter positions bounding the tag section: start is the index of the first header of type
     * 8, end is start plus that header's length, or the last header index when the length is not
     * positive. Both are 0 when no such header exists, which makes the start < end test in
     * onScrolled fail.
     */
    private int tagStartIndex = 0;
    private int tagEndIndex = 0;
    private View loadView;
    private View emptyView;
    private ImageView emptyImage;
    private int screenHeight;
    /**
     * Running sum of every dy seen by onScrolled. It is reset only by the index ball click, so it
     * approximates the distance scrolled from the top.
     */
    private int scrollOffset;
    /**
     * True while the hide animation runs, so repeated onScrolled calls don't start a second
     * animation.
     */
    private boolean ballHiding = false;

    /**
     * Measured height of topTabLayout, set in buildTopTabs. It is used as the scroll offset that
     * lands a tagged item just below the floating tab bar.
     */
    private int tabHeight = 0;
    /**
     * Maps a TagData target to its tab index, so selectTabAt can turn the SubjectData under the
     * tab bar into a tab to highlight.
     */
    private HashMap<String, Integer> tagPositions = new HashMap<>();
    /**
     * Reassigned for every tab built, so after buildTopTabs it holds only the last tab's views.
     */
    private TabHolder tabHolder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_list;
    }

    protected RecyclerView.LayoutManager layoutManager;
    protected SubjectAdapter.LayoutManagerType layoutManagerType;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current grid or list mode under the key that initViews reads back from
        // savedInstanceState.
        outState.putSerializable("layoutManager", layoutManagerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // With no arguments the id, goods id and title fields keep their empty-string defaults and
        // imageType stays 0.
        if (arguments != null) {
            subjectId = arguments.getString("extra_subject_id");
            goodsIds = arguments.getString("extra_goods_ids");
            subjectTitle = arguments.getString("extra_subject_title");
            imageType = arguments.getInt("extra_image_type");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (savedInstanceState != null) {
            layoutManagerType = (SubjectAdapter.LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        sortCheckBox = (CheckBox) findView(R.id.cbSort);
        titleText = (TextView) findView(R.id.tvSubjectTitle);
        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);

        topTabLayout = (XTabLayout) findView(R.id.topTabLayout);
        topTabLayout.setVisibility(View.INVISIBLE);
        titleTopLayout = (LinearLayout) findView(R.id.layoutTitleTop);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        indexBall = (ImageView) findView(R.id.indexBall);
        adapter = new SubjectAdapter(this);
        // The wrapper adapter, not the SubjectAdapter itself, is attached because load-more and
        // empty views are set through it.
        recyclerView.setAdapter(adapter.getWrapperAdapter());
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library check alone is not enough. A list is also treated as at the top only
                // when it has no children, or when item 0 is first visible and its top edge sits
                // at 0.
                boolean result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                boolean topPosition = false;
                View firstVisibleChild = recyclerView.getChildAt(0);
                if (firstVisibleChild == null || (firstVisiblePosition == 0 && firstVisibleChild.getTop() == 0)) {
                    topPosition = true;
                }
                // Hide the floating headers while pulling down at the top of the list
                if (topPosition && result) {
                    // titleTopLayout and topTabLayout are made visible by buildTitleTabs and
                    // buildTopTabs when their section is the first item. They are hidden here so
                    // they don't cover the pulled-down header.
                    if (headerCount == 0) {
                        titleTopLayout.setVisibility(View.GONE);
                    }
                    if (tagStartIndex == 0) {
                        topTabLayout.setVisibility(View.GONE);
                    }
                }
                // Refusing the pull while loading is true keeps a refresh from resetting pageNum
                // and dataList while a load-more request is still in flight.
                return topPosition && result && !loading;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // Replaced at once by switchLayoutManager, which starts the list as a two-column grid.
        layoutManager = new LinearLayoutManager(this);
        layoutManagerType = SubjectAdapter.LayoutManagerType.GRID_LAYOUT_MANAGER;
        switchLayoutManager(layoutManagerType);

        loadView = LayoutInflater.from(this).inflate(R.layout.load_layout,
                recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty,
                recyclerView, false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty);
        // The adapter calls onLoadMore below when the user reaches the load view, and only while a
        // load view is set.
        adapter.setOnLoadMoreListener(this);

        backButton = (ImageView) findView(R.id.ivBack);
        shareButton = (ImageView) findView(R.id.ivShare);

        adapter.setOnEventListener(new SubjectAdapter.OnEventListener() {
        });
        screenHeight = CommonUtils.getScreenHeight();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests pause during a fling (SETTLING) and resume once scrolling stops;
                // plain dragging leaves them as they are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.with(SubjectActivity.this).resume();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.with(SubjectActivity.this).pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Inside the tag section the tab bar floats and follows the scroll. Past the
                // headers the title bar floats, but only when there are at least two title tags.
                // Above the headers neither floats.
                if(tagStartIndex >= 0 && tagStartIndex < tagEndIndex) {
                    if(firstPosition >= tagStartIndex && firstPosition <= tagEndIndex) {
                        titleTopLayout.setVisibility(View.GONE);
                        topTabLayout.setVisibility(View.VISIBLE);
                        View itemView = layoutManager.findViewByPosition(firstPosition);
                        if(itemView != null) {
                            // Chooses the item behind the bar. Example: tabHeight 120 and the
                            // first item's bottom at 80 means that item is covered, so position +
                            // 1 is highlighted; at a bottom of 200 the first item itself is used.
                            int bottom = itemView.getBottom();
                            if (tabHeight < bottom) {
                                selectTabAt(firstPosition);
                            } else {
                                selectTabAt(firstPosition + 1);
                            }
                        }
                    } else if (firstPosition >= headerCount && goodsTitleResult != null && goodsTitleResult.getTag() != null && goodsTitleResult.getTag().size() > 1) {
                        topTabLayout.setVisibility(View.GONE);
                        titleTopLayout.setVisibility(View.VISIBLE);
                    } else {
                        topTabLayout.setVisibility(View.GONE);
                        titleTopLayout.setVisibility(View.GONE);
                    }
                } else {
                    topTabLayout.setVisibility(View.GONE);
                    if (firstPosition >= headerCount && goodsTitleResult.getTag() != null && goodsTitleResult.getTag().size() > 1) {
                        titleTopLayout.setVisibility(View.VISIBLE);
                    } else {
                        titleTopLayout.setVisibility(View.GONE);
                    }
                }
                // The back-to-top ball appears once more than one screen height has been scrolled.
                // Both show and hide guard against repeat calls, so calling them on every scroll
                // event is harmless.
                if(scrollOffset > screenHeight) {
                    showIndexBall();
                } else {
                    hideIndexBall();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Checked means a single-column list and unchecked means the two-column grid;
        // switchLayoutManager keeps the scroll position across the change.
        sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                if (isOpen) {
                    switchLayoutManager(SubjectAdapter.LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                } else {
                    switchLayoutManager(SubjectAdapter.LayoutManagerType.GRID_LAYOUT_MANAGER);
                }
            }
        });
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        indexBall.setOnClickListener(this);
        adapter.setOnItemClickListener(new SubjectAdapter.OnSubjectClickListener() {

            @Override
            public void onTitleClick(GoodsTitleBean titleBean) {
                onTitleSelected(titleBean);
            }

            @Override
            public void onTagClick(TagData tagData, int position) {
                // The position argument is ignored; the target row comes from the tag's own start
                // index.
                scrollToTag(tagData);
            }

            @Override
            public void onPostClick(String id) {
                if(!TextUtils.isEmpty(id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_id", id);
                    navigateTo(NoteDetailActivity.class, bundle);
                }
            }
        });
    }

    private void scrollToTag(TagData tagData) {
        if (tagData != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Aims at one past the type 8 item plus the tag's start, offset by tabHeight so the
            // row lands under the floating tab bar. Example: tagStartIndex 2 and start 0 give
            // position 3.
            layoutManager.scrollToPositionWithOffset(tagStartIndex + tagData.getStart() + 1, tabHeight);
        }
    }

    @Override
    public void onLoadMore() {
        // The flag blocks pull-to-refresh until a callback clears it. It routes to the same loader
        // refreshData chose, and it continues the current title tag's paging.
        loading = true;
        if(imageType == 5) {
            loadGoodsInfo();
        } else {
            loadTagGoods(currentTagId);
        }
    }

    /**
     * Fetches one page of 8 goods for a title tag and appends them to dataList. On success
     * pageNum moves on to the next page.
     */
    private void loadTagGoods(String tagId) {
        // The values array is positional: tag id, page number as a string, page size.
        LoadingDialogUtil.show(this, true);
        new HashMap<>();
        Object[] values = new Object[3];
        values[0] = tagId;
        values[1] = String.valueOf(pageNum);
        values[2] = "8";
        ApiClient.invoke(ApiConstants.TAG_DECORATION, "SelectTagDecorationForId", values, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String message, Object[] data) {
                loading = false;
                LoadingDialogUtil.dismiss();
                // The same callback serves the first load after loadSubjectData or
                // onTitleSelected, later pages and refreshes, so it always ends the refresh
                // indicator.
                ptrFrameLayout.refreshComplete();
                try {
                    SubjectDataResult dataResult = JsonUtils2.parseObject(message, SubjectDataResult.class);
                    if(dataResult != null && CommonUtils.isSuccess(dataResult.error)) {
                        if(dataResult != null) {
                            ArrayList<SubjectData> goodsList = dataResult.getData();
                            if(goodsList != null) {
                                // Pages are appended, and dataList already holds the headers and
                                // title row. Each page therefore adds to the list shown below
                                // them.
                                dataList.addAll(goodsList);
                            } else {
                                adapter.setItems(dataList);
                            }

                            // An empty or null page removes the load view, which stops further
                            // onLoadMore calls until a page with goods restores it.
                            if(CollectionUtils.isEmpty(goodsList)) {
                                adapter.setLoadMoreView(null);
                            } else {
                                adapter.setLoadMoreView(loadView);
                            }
                            // Counts up even when the page was empty, so a later load asks for the
                            // page after the empty one.
                            pageNum++;
                            adapter.setItems(dataList);
                        } else {
                            adapter.setItems(dataList);
                        }
                    } else {
                        adapter.setItems(dataList);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                loading = false;
                adapter.setItems(dataList);
                ptrFrameLayout.refreshComplete();
                LoadingDialogUtil.dismiss();
                CommonUtils.showNetworkError(SubjectActivity.this, error);
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        titleText.setText(subjectTitle);
        // Triggers the first load of the screen.
        refreshData();
    }

    public void switchLayoutManager(SubjectAdapter.LayoutManagerType layoutManagerType) {

        int scrollPosition = 0;

        // Grid and list managers both extend LinearLayoutManager, so this cast works for either.
        // With no manager yet, the position stays 0.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                layoutManager = new GridLayoutManager(this, 2);
                this.layoutManagerType = SubjectAdapter.LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(this);
                this.layoutManagerType = SubjectAdapter.LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                this.layoutManagerType = SubjectAdapter.LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        // The adapter is told the mode before the manager is swapped, presumably so it can pick a
        // grid or list cell layout for each item.
        adapter.setLayoutManagerType(this.layoutManagerType);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
        // The adapter is set again after the manager change so the items are bound afresh for the
        // new layout.
        recyclerView.setAdapter(adapter.getWrapperAdapter());
    }

    /**
     * Set by onLoadMore and cleared by the goods callbacks. loadSubjectData never clears it; its
     * loadTagGoods call does.
     */
    private boolean loading = false;

    private void onTitleSelected(final GoodsTitleBean titleBean) {
        // Restarts paging for the newly chosen tag. The list is rebuilt from the cached headers
        // plus the title row, so the old tag's goods are dropped.
        pageNum = 1;
        dataList = new ArrayList<>();
        dataList.addAll(headerList);
        if (goodsTitleResult != null) {
            ArrayList<GoodsTitleBean> titleBeans = goodsTitleResult.getTag();
            if (!CollectionUtils.isEmpty(titleBeans)) {
                for (GoodsTitleBean titleBean1 : titleBeans) {
                    // Exactly one title is marked checked. buildTitleTabs then recolors the bar
                    // from these flags, and the adapter reads them from the goodsTitleResult item.
                    if (titleBean1.getId() == titleBean.getId()) {
                        titleBean1.setIsCheck(1);
                    } else {
                        titleBean1.setIsCheck(0);
                    }
                }
                buildTitleTabs(titleBeans);
                // The title row is only a list item when there are two or more titles, matching
                // when buildTitleTabs shows the bar.
                if (goodsTitleResult.getTag().size() > 1) {
                    dataList.add(goodsTitleResult);
                }
                currentTagId = titleBean.getId();
                loadTagGoods(currentTagId);
            }
        }
    }

    /**
     * The title tag whose goods are paged. It is set from the checked title on load or from the
     * tapped title, and reused by onLoadMore.
     */
    private String currentTagId;

    private void refreshData() {
        pageNum = 1;
        // A new list instead of clear() leaves the list the adapter holds untouched until a
        // callback passes the new one in.
        dataList = new ArrayList<>();
        if(imageType != 5) {
            loadSubjectData();
        } else {
            loadGoodsInfo();
        }
    }

    private void loadGoodsInfo() {
        LoadingDialogUtil.show(this, true);
        Object[] values = new Object[3];
        // The values array is positional: goods ids, page number, page size 8.
        values[0] = goodsIds;
        values[1] = String.valueOf(pageNum);
        values[2] = "8";
        ApiClient.invoke(ApiConstants.DECORATION_GOODS, "GetDecorationGoodsInfo", values, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String message, Object[] data) {
                LoadingDialogUtil.dismiss();
                ptrFrameLayout.refreshComplete();
                loading = false;
                try {
                    SubjectResult dataResult = JsonUtils2.parseObject(message, SubjectResult.class);
                    if(dataResult != null) {
                        if(CommonUtils.isSuccess(dataResult.error)) {
                            if(dataResult.getData() != null) {
                                goodsList = dataResult.getData().getGoods();
                                updateShareBean(dataResult.getShare());
                                if(goodsList != null) {
                                    // The page's items are copied into a new list before being
                                    // appended to dataList.
                                    ArrayList<GoodsData> cloneDatas = new ArrayList<>();
                                    for (GoodsData data1 : goodsList) {
                                        cloneDatas.add(data1);
                                    }
                                    dataList.addAll(cloneDatas);
                                }
                                if(CollectionUtils.isEmpty(goodsList)) {
                                    adapter.setLoadMoreView(null);
                                } else {
                                    adapter.setLoadMoreView(loadView);
                                }
                                pageNum++;
                                updateAdapter(dataList);
                            }
                        } else if(dataResult.error == 1001) {
                            CommonUtils.showError(SubjectActivity.this, dataResult.error, dataResult.err_msg);
                            // titleText serves only as a handler to post the delayed finish on the
                            // UI thread.
                            titleText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            CommonUtils.showError(SubjectActivity.this, dataResult.error, dataResult.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                LoadingDialogUtil.dismiss();
                ptrFrameLayout.refreshComplete();
                loading = false;
                updateAdapter(dataList);
                CommonUtils.showNetworkError(SubjectActivity.this, error);
            }
        });
    }

    /**
     * The single list the adapter shows: header items, then the title row if present, then goods
     * pages. Every loader and reset rebuilds or appends to it.
     */
    private ArrayList<Object> dataList = new ArrayList<>();
    private ArrayList<GoodsData> goodsList = new ArrayList<>();
    /**
     * The cached header items from the last successful subject load, reused by onTitleSelected to
     * rebuild the list.
     */
    private ArrayList<Object> headerList = new ArrayList<>();
    /**
     * The number of header items, which is also the adapter position of the title row. It is
     * updated only when the header list is not empty.
     */
    private int headerCount = 0;

    /**
     * Fetches the header items and title tags for subjectId, then starts the first goods page for
     * the checked title.
     */
    private void loadSubjectData() {
        LoadingDialogUtil.show(this, true);
        Object[] values = new Object[1];
        values[0] = subjectId;
        ApiClient.invoke(ApiConstants.SON_DECORATION, "SelectSonDecorationForApp", values, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String message, Object[] data) {
                LoadingDialogUtil.dismiss();
                ptrFrameLayout.refreshComplete();
                try {
                    SubjectDataResult dataResult = JsonUtils2.parseObject(message, SubjectDataResult.class);
                    if(dataResult != null) {
                        if(CommonUtils.isSuccess(dataResult.error)) {
                            // All derived tag state is cleared first, so a refresh that returns no
                            // type 8 header leaves no old tabs or indexes behind.
                            dataList.clear();
                            headerList.clear();
                            tagStartIndex = 0;
                            tagEndIndex = 0;
                            tagPositions.clear();
                            topTabLayout.removeAllTabs();
                            topTabLayout.setVisibility(View.GONE);
                            ArrayList<SubjectData> headerDatas = dataResult.getData();
                            if(!CollectionUtils.isEmpty(headerDatas)) {
                               for (int i = 0; i < headerDatas.size(); i++) {
                                   SubjectData subjectData = headerDatas.get(i);
                                   // Only the first type 8 header defines the tag section; the
                                   // loop breaks after it. Example: at index 2 with length 3, the
                                   // section spans positions 2 to 5.
                                   if(subjectData != null && subjectData.getType() == 8) {
                                       tagStartIndex = i;
                                       if(!CollectionUtils.isEmpty(subjectData.getTags())) {
                                           buildTopTabs(subjectData.getTags());
                                       }
                                       if(subjectData.getLength() > 0) {
                                           tagEndIndex = i + subjectData.getLength();
                                       } else {
                                           tagEndIndex = headerDatas.size() - 1;
                                       }
                                       break;
                                   }
                               }
                               headerList.addAll(headerDatas);
                            }
                            if (!CollectionUtils.isEmpty(headerList)) {
                                headerCount = headerList.size();
                            }
                            dataList.addAll(headerList);
                            goodsTitleResult = dataResult.getTag();
                            if(goodsTitleResult != null) {
                                ArrayList<GoodsTitleBean> beans = goodsTitleResult.getTag();
                                if(!CollectionUtils.isEmpty(beans)) {
                                    buildTitleTabs(beans);
                                    if (goodsTitleResult.getTag().size() > 1) {
                                        dataList.add(goodsTitleResult);
                                    }
                                    // When no title is checked, currentTagId keeps its previous
                                    // value, which is null on the first load.
                                    for (GoodsTitleBean titleBean : beans) {
                                        if(titleBean.getIsCheck() == 1) {
                                            currentTagId = titleBean.getId();
                                            break;
                                        }
                                    }
                                    loadTagGoods(currentTagId);
                                } else {
                                    adapter.setItems(dataList);
                                }
                            } else{
                                adapter.setItems(dataList);
                            }
                            // Shows the headers at once, while loadTagGoods appends the goods
                            // asynchronously.
                            updateAdapter(dataList);
                            updateShareBean(dataResult.getShare());
                        } else if(dataResult.error == 1001) {
                            CommonUtils.showError(SubjectActivity.this, dataResult.error, dataResult.err_msg);
                            titleText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        else{
                            CommonUtils.showError(SubjectActivity.this, dataResult.error, dataResult.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The failure path leaves the adapter and the loading flag unchanged.
            @Override
            public void onFailure(String message, Throwable error) {
                LoadingDialogUtil.dismiss();
                ptrFrameLayout.refreshComplete();
                CommonUtils.showNetworkError(SubjectActivity.this, error);
            }
        });
    }

    private void updateAdapter(ArrayList<Object> dataList) {
        adapter.setItems(dataList);
    }

    private void buildTitleTabs(final ArrayList<GoodsTitleBean> titleBeans) {
        // The bar is rebuilt on every call, so tab colors follow the current isCheck flags.
        titleTopLayout.removeAllViews();
        if (goodsTitleResult.getTag().size() > 1) {
            for (final GoodsTitleBean titleBean : titleBeans) {
                TextView textView = new TextView(this);
                textView.setText(titleBean.getName());
                if(titleBean.getIsCheck() == 1) {
                    textView.setTextColor(getResources().getColor(R.color.theme_main_color));
                } else{
                    textView.setTextColor(getResources().getColor(R.color.text_secondary_color));
                }
                textView.setGravity(Gravity.CENTER);
                titleTopLayout.addView(textView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // Each title gets weight 1 in the LinearLayout, so all titles share the bar's
                // width equally.
                layoutParams.weight = 1;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the title that is already selected does nothing. Otherwise the
                        // list jumps to the title row at headerCount before the new tag's goods
                        // load.
                        if(titleBean.getIsCheck() == 0) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(headerCount, 0);
                            onTitleSelected(titleBean);
                        }
                    }
                });
            }
            // With no headers the title row is the first item, so its floating copy is shown right
            // away; otherwise onScrolled reveals it.
            if (headerCount == 0) {
                titleTopLayout.setVisibility(View.VISIBLE);
            } else {
                titleTopLayout.setVisibility(View.GONE);
            }
        } else {
            titleTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tab per non-null TagData, records each tag's target-to-index mapping, and makes
     * tapping a tab scroll to that tag.
     */
    private void buildTopTabs(final ArrayList<TagData> tagDatas) {
        topTabLayout.removeAllTabs();
        if(!CollectionUtils.isEmpty(tagDatas)) {
            for (int i = 0; i < tagDatas.size(); i++) {
                final TagData tagData = tagDatas.get(i);
                if (tagData != null) {
                    XTabLayout.TabItem tabItem = topTabLayout.newTab();
                    tabItem.setCustomView(R.layout.tab_item_subject);
                    tabHolder = new TabHolder(tabItem.getCustomView());
                    tabHolder.tabName.setText(tagData.getTitle());
                    // Only the first tab starts selected; later selection comes from selectTabAt
                    // as the list scrolls.
                    if(i == 0) {
                        tabHolder.tabName.setSelected(true);
                    }
                    topTabLayout.addTab(tabItem);
                    tagPositions.put(tagData.getTarget(), i);
                    ((View)tabItem.getCustomView().getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scrollToTag(tagData);
                        }
                    });
                }
            }
            // Measuring with UNSPECIFIED gives the bar's natural height before it has been laid
            // out, so tabHeight is ready for the first scroll.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            topTabLayout.measure(w, h);
            tabHeight = topTabLayout.getMeasuredHeight();
            // The bar floats at once only when the tag section is the first item; otherwise
            // onScrolled shows it on reaching the section.
            if (tagStartIndex == 0) {
                topTabLayout.setVisibility(View.VISIBLE);
            } else {
                topTabLayout.setVisibility(View.GONE);
            }
        } else {
            topTabLayout.setVisibility(View.GONE);
        }
    }

    public class TabHolder {

        public TabHolder(View itemView) {
            tabName= (TextView) itemView.findViewById(R.id.tvTabName);
        }

        TextView tabName;
    }

    /**
     * The bounds check protects the position + 1 passed from onScrolled. Items that aren't
     * SubjectData, or whose target has no tab, leave the selection unchanged.
     */
    private void selectTabAt(int position) {
        if (!CollectionUtils.isEmpty(dataList) && position < dataList.size()) {
            Object object = dataList.get(position);
            if(object instanceof SubjectData) {
                String target = ((SubjectData)object).getTarget();
                Integer i = tagPositions.get(target);
                if(i != null) {
                    // The offset 0 with true both moves the tab indicator and updates the selected
                    // tab.
                    topTabLayout.setScrollPosition(i, 0, true);
                }
            }
        }
    }

    private void updateShareBean(ShareBean bean) {
        shareBean = bean;
        // The first visibility set here is then overridden by updateShareVisibility, which also
        // hides the button for store users.
        if(bean == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        updateShareVisibility();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                if(shareBean != null){
                    ShareDialog2 shareDialog = new ShareDialog2(this, shareBean);
                    shareDialog.setOnShareListener(new ShareDialog2.OnShareListener() {
                        @Override
                        public void onShare(ShareDialog2.ShareItem item) {
                            UserData data = PreferenceStore.getUserData();
                            if(data == null) {
                                return;
                            }
                            // The coupon request is sent only for a logged-in user whose
                            // sendCouponShare flag is "0"; with no user data nothing happens.
                            if("0".equals(data.getSendCouponShare())) {
                                sendShareCoupon();
                            }
                        }
                    });
                    shareDialog.show();
                }
                break;
            case R.id.indexBall:
                // Resetting the offset means the next onScrolled call sees a value below
                // screenHeight and hides the ball.
                scrollOffset = 0;
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * 送优惠券分享
     */
    private void sendShareCoupon() {
        LoadingDialogUtil.show(this, true);
        new HashMap<>();
        // The values array is positional: an empty first argument and "4" as the second.
        Object[] values = new Object[2];
        values[0] = "";
        values[1] = "4";
        ApiClient.invoke(ApiConstants.SEND_COUPON, "SendCouponForSimple", values, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String message, Object[] data) {
                LoadingDialogUtil.dismiss();
                try {
                    TipCouponResult result = JsonUtils2.parseObject(message, TipCouponResult.class);
                    // A result with no tip image URL succeeds silently: no popup opens and no
                    // event is posted.
                    if (CommonUtils.isSuccess(result.error)) {
                        String url = result.getTipImg();
                        if(!TextUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_tip_url", url);
                            // The popup is opened without an activity transition. A
                            // LoginStateEvent with flag true is then posted to the default
                            // EventBus for subscribers elsewhere.
                            bundle.putFloat("extra_ratio", 0.78f);
                            bundle.putBoolean("extra_download", false);
                            navigateTo(TipPopActivity.class, bundle);
                            overridePendingTransition(0, 0);
                            LoginStateEvent flag = new LoginStateEvent();
                            flag.flag = true;
                            EventBus.getDefault().post(flag);
                        }
                    } else {
                        CommonUtils.showError(SubjectActivity.this, result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                LoadingDialogUtil.dismiss();
                CommonUtils.showNetworkError(SubjectActivity.this, error);
            }
        });
    }

    private void updateShareVisibility() {
        // A store user never sees the share button, even when share data exists.
        if(CommonUtils.isStoreUser() || shareBean == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void showIndexBall() {
        // Runs only from GONE, so a ball that is showing, or still sliding out, is not restarted.
        // It slides up from one screen height below to its resting place in 500 ms.
        if(indexBall.getVisibility() == View.GONE) {
            indexBall.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(indexBall, "translationY", CommonUtils.getScreenHeight(), 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void hideIndexBall() {
        // The ball slides down by one screen height and turns GONE only when the animation ends.
        // Until then it counts as visible, so showIndexBall won't replay its entrance.
        if(indexBall.getVisibility() == View.VISIBLE && !ballHiding) {
            ballHiding = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(indexBall, "translationY", 0, CommonUtils.getScreenHeight());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ballHiding = false;
                    indexBall.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }
}
