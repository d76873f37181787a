/*
 * Fetches the home decoration into sections, shows them with an optional title row, then pages
 * goods for the checked title into the same list. loadSections runs on the first view, on
 * pull-down and on refresh; it picks the checked title and starts loadTagGoods, and a title tap
 * goes through selectTitle. These steps share sections, titleResult, currentTagId, page and items.
 * showSections rebuilds items as a new list and resets page, and a goods reply is kept only if its
 * title and list are still current.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.NoteDetailActivity;
import com.zallefen.wst.activity.SearchActivity;
import com.zallefen.wst.adapter.HomePageChildListAdapter;
import com.zallefen.wst.bean.GoodsTitleBean;
import com.zallefen.wst.bean.GoodsTitleResult;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.bean.SubjectData;
import com.zallefen.wst.bean.SubjectDataResult;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 商城首页: the shop's home tab. Its sections (banners, subject images, goods rows, sec-kill, notes)
 * are the home decoration, which the decoration service gives for an empty subject id; below them,
 * when there are two or more, the goods titles, and the goods of the checked title, a page of 8 at
 * a time as the list reaches its end. Pull down to load it all again.
 */
public class HomePageFragment extends BaseFragment implements LoadMoreWrapper.LoadMoreListener {
    private PtrDefaultFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private HomePageChildListAdapter adapter;
    private View loadView;
    private final List<Object> sections = new ArrayList<>();
    /**
     * This is what the adapter shows: sections, then the title row, then goods. It is replaced
     * each time rather than cleared, so a pending goods reply can tell by identity that its list
     * is stale.
     */
    private List<Object> items = new ArrayList<>();
    private GoodsTitleResult titleResult;
    /**
     * Id of the title whose goods are paged. null means no paging, and a reply for any other id is
     * dropped.
     */
    private String currentTagId;
    /**
     * The next goods page to request. It starts at 1 and advances only after a page that had
     * goods.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.layoutSearch).setOnClickListener(this);
        ptrLayout = findView(R.id.ptrFrameLayout);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomePageChildListAdapter(getActivity());
        // The wrapped adapter is the one installed, so its load-more footer can call onLoadMore
        // through setOnLoadListener.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setOnLoadListener(this);
        // The paging footer, inflated once and shown or removed with setLoadMoreView.
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.load_layout, recyclerView, false);
        adapter.setListener(new HomePageChildListAdapter.ItemClickListener() {
            @Override
            public void onTitleClick(GoodsTitleBean bean) {
                selectTitle(bean);
            }

            @Override
            public void onNoteClick(String postId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", postId);
                openPage(NoteDetailActivity.class, bundle);
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadSections();
            }
        });
    }

    @Override
    protected void initData(Context context) {
        InitBean initBean = PreferenceStore.getInitBean();
        SearchHotData hot = initBean == null ? null : initBean.getGoodsRecommend();
        // The search box shows the stored recommended keywords when there are any; otherwise the
        // layout's own text stays.
        if (hot != null && !TextUtils.isEmpty(hot.getKeywords())) {
            ((TextView) findView(R.id.tvSearch)).setText(hot.getKeywords());
        }
        loadSections();
    }

    /** Loads the page again; MainActivity calls it when it is opened anew. */
    public void refresh() {
        // rootView is null until the view exists, and loadSections needs the ptrLayout and adapter
        // made in initView.
        if (rootView != null) {
            loadSections();
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.layoutSearch) {
            openPage(SearchActivity.class);
        }
    }

    @Override
    public void onLoadMore() {
        // With no title chosen there is nothing to page, so the footer's request is ignored.
        if (!TextUtils.isEmpty(currentTagId)) {
            loadTagGoods();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    private void loadSections() {
        ApiClient.request(ApiConstants.SON_DECORATION, "SelectSonDecorationForApp", new Object[]{""}, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                // The pull indicator is ended first, so it stops even when the reply is null, an
                // error or not JSON.
                ptrLayout.refreshComplete();
                try {
                    SubjectDataResult result = JsonUtils2.parseObject(response, SubjectDataResult.class);
                    if (result == null) {
                        return;
                    }
                    // A nonzero error code is handed to handleErrorCode, and the shown list stays
                    // as it was.
                    if (!CommonUtils.isZero(result.error)) {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        return;
                    }
                    sections.clear();
                    if (result.getData() != null) {
                        sections.addAll(result.getData());
                    }
                    titleResult = result.getTag();
                    // Cleared before a title is picked, so any goods reply still pending for the
                    // old title fails its check.
                    currentTagId = null;
                    GoodsTitleBean checked = null;
                    if (titleResult != null && !CollectionUtils.isEmpty(titleResult.getTag())) {
                        for (GoodsTitleBean bean : titleResult.getTag()) {
                            // The first title flagged 1 wins. For flags 0, 1, 1 the second title
                            // is chosen, and the third keeps its 1 unused until a tap resets all
                            // flags.
                            if (bean.getIsCheck() == 1 && checked == null) {
                                checked = bean;
                            }
                        }
                    }
                    showSections();
                    if (checked != null) {
                        currentTagId = checked.getId();
                        loadTagGoods();
                    } else {
                        // With no checked title the footer is removed, so the list stops asking
                        // for more.
                        adapter.setLoadMoreView(null);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                }
            }

            @Override
            public void onFailure(String response, Throwable error) {
                ptrLayout.refreshComplete();
                CommonUtils.handleRequestError(getActivity(), error);
            }
        });
    }

    /** The sections, then the title row when there is a choice of titles; goods are added after. */
    private void showSections() {
        items = new ArrayList<>(sections);
        // A single title gets no row, though if it is checked its goods still load below the
        // sections.
        if (titleResult != null && titleResult.getTag() != null && titleResult.getTag().size() > 1) {
            items.add(titleResult);
        }
        // Every rebuilt list pages from 1, so neither selectTitle nor loadSections resets page
        // itself.
        page = 1;
        adapter.setItems(items);
    }

    private void selectTitle(GoodsTitleBean bean) {
        // Flags by identity: only the tapped instance gets 1 and every other title gets 0.
        // titleResult is set here, because the row that calls this exists only when it holds
        // titles.
        for (GoodsTitleBean title : titleResult.getTag()) {
            title.setIsCheck(title == bean ? 1 : 0);
        }
        currentTagId = bean.getId();
        showSections();
        loadTagGoods();
    }

    private void loadTagGoods() {
        // tagId and list are captured now so the reply can be checked against whatever is current
        // when it arrives.
        final String tagId = currentTagId;
        final List<Object> list = items;
        // The page number is sent as a string, with a fixed page size of 8.
        Object[] args = {tagId, String.valueOf(page), "8"};
        ApiClient.request(ApiConstants.TAG_DECORATION, "SelectTagDecorationForId", args, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] params) {
                // A page for a title that is no longer chosen, or for a list since shown anew, is dropped.
                if (!tagId.equals(currentTagId) || list != items) {
                    return;
                }
                try {
                    SubjectDataResult result = JsonUtils2.parseObject(response, SubjectDataResult.class);
                    if (result == null) {
                        return;
                    }
                    if (!CommonUtils.isZero(result.error)) {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        return;
                    }
                    List<SubjectData> goods = result.getData();
                    // An empty page ends paging by removing the footer. For example, 8 goods on
                    // page 1 move page to 2, and an empty page 2 leaves page at 2 with no footer.
                    if (CollectionUtils.isEmpty(goods)) {
                        adapter.setLoadMoreView(null);
                    } else {
                        items.addAll(goods);
                        page++;
                        adapter.setLoadMoreView(loadView);
                    }
                    adapter.setItems(items);
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                }
            }

            @Override
            public void onFailure(String response, Throwable error) {
                // page is not advanced on failure, so the next onLoadMore requests the same page
                // again.
                CommonUtils.handleRequestError(getActivity(), error);
            }
        });
    }
}
