/*
 * Shows a paged list of BoxResult entries fetched from the reservation service, eight per page.
 * initViews builds the pull-to-refresh frame, the RecyclerView with a wrapped BoxListAdapter, its
 * empty view and loading footer, and item clicks that open AppointmentActivity. The first load,
 * pull-to-refresh and the adapter's load-more callback all go through loadList. Its success
 * handler reads an optional tip, sets hasMore from it and passes the rows to showList. pageNum and
 * hasMore are shared state: showList advances pageNum after a non-empty page, refresh resets it to
 * 1, and hasMore controls both pull-to-refresh and the loading footer.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BoxListAdapter;
import com.zallefen.wst.bean.BoxListResult;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.bean.BoxTipBean;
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
import java.util.Map;

public class BoxListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
    /**
     * Footer view shown below the rows; showList attaches it only while hasMore is true.
     */
    private View loadLayout;

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box;
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private PtrDefaultFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private BoxListAdapter boxAdapter;
    private View emptyView;

    @Override
    public void initViews(Bundle savedInstanceState, View mainView) {
        showTitle(getString(R.string.mine_appointment));
        ptrFrameLayout = findView(R.id.ptrFrameLayout);
        recyclerView = findView(R.id.recyclerView);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            // Pull to refresh only when the list is scrolled to the top
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean isTop = false;
                // The list counts as at the top when it has no children, or when item 0 is the
                // first visible item and its top edge is at the frame's top.
                if (firstView == null || firstPosition == 0 && firstView.getTop() == 0) {
                    isTop = true;
                }
                // A refresh needs all three conditions: the list is at the top, the library's own
                // pull-down check passes, and hasMore is true. hasMore is false whenever the last
                // response carried a tip, so while a tip is shown the list cannot be pulled.
                return isTop && result && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        boxAdapter = new BoxListAdapter(this);
        // Both views are inflated against recyclerView with attachToRoot false, so they get its
        // layout params without being added to it here.
        loadLayout = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView emptyIcon = emptyView.findViewById(R.id.ivEmpty);
        TextView emptyText = emptyView.findViewById(R.id.tvEmpty);
        emptyIcon.setImageResource(R.mipmap.empty_box_list);
        emptyText.setText(getResources().getString(R.string.empty_box_list));
        boxAdapter.setEmptyView(emptyView);
        boxAdapter.setOnLoadListener(this);
        recyclerView.setAdapter(boxAdapter.getWrappedAdapter());

        boxAdapter.setOnItemClickListener(new BoxListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BoxResult box) {
                // Clicks on rows without a box payload are ignored; otherwise the box's isCustom
                // value and id go to AppointmentActivity as type and extra_id.
                if (box == null || box.getBox() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", box.getBox().getIsCustom());
                bundle.putString("extra_id", box.getBox().getId());
                navigateTo(AppointmentActivity.class, bundle);
            }
        });

        // These tip views come from the activity layout, not from the empty view, and are shown or
        // hidden according to the tip in each successful response.
        emptyImage = findView(R.id.ivBgEmpty);
        titleView = findView(R.id.tvTitle);
        contentView = findView(R.id.tvContent);
        mobileView = findView(R.id.tvMobile);
    }

    @Override
    public void prepareContext(Context context) {
        // The first load uses the refresh tag, so its page replaces the adapter contents; pageNum
        // keeps whatever value it already holds.
        loadList("refresh");
    }

    @Override
    public void onLoadMore() {
        loadList("load_more");
    }

    private void refresh() {
        // Resetting pageNum before loading makes a pull-to-refresh fetch page 1 again, and the
        // refresh tag makes showList replace the rows rather than append them.
        pageNum = 1;
        loadList("refresh");
    }

    private void loadList(final String tag) {
        // Both callbacks dismiss this dialog and call refreshComplete first, so a failed or
        // malformed response still stops the spinner and the pull header.
        LoadingDialogUtil.showLoading(this, true);

        Map<String, String> params = new HashMap<>();
        // Pages hold 8 items; the page number comes from pageNum, which only advances after a
        // non-empty page.
        params.put("page", String.valueOf(pageNum));
        params.put("limit", "8");

        ApiClient.request(ApiConstants.RESERVATION_SERVICE, "getReservationServiceList", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String msg, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                ptrFrameLayout.refreshComplete();
                CommonUtils.handleRequestError(BoxListActivity.this, t);
            }

            @Override
            public void onSuccess(String result, Object[] arrays) {
                LoadingDialogUtil.dismissLoading();
                ptrFrameLayout.refreshComplete();
                try {
                    BoxListResult boxList = JsonUtils2.parseObject(result, BoxListResult.class);
                    // A non-zero error code skips showList entirely, leaving the rows, footer and
                    // pageNum as they were, and hands the code and message to handleErrorCode.
                    if (CommonUtils.isZero(boxList.error)) {
                        ArrayList<BoxResult> list = boxList.getData();
                        BoxTipBean boxTip = boxList.getTip();
                        // A tip in the response shows the tip block and sets hasMore to false,
                        // which removes the footer and blocks pull-to-refresh. Without a tip the
                        // block is hidden and hasMore becomes true.
                        if (boxTip != null) {
                            titleView.setText(boxTip.getTitle());
                            contentView.setText(boxTip.getContent());
                            mobileView.setText(boxTip.getMobile());
                            emptyImage.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.VISIBLE);
                            mobileView.setVisibility(View.VISIBLE);
                            hasMore = false;
                        } else {
                            emptyImage.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            contentView.setVisibility(View.GONE);
                            mobileView.setVisibility(View.GONE);
                            hasMore = true;
                        }
                        showList(list, tag);
                    } else {
                        CommonUtils.handleErrorCode(BoxListActivity.this, boxList.error, boxList.err_msg);
                    }

                } catch (JSONException e1) {
                    // A body that is not JSON shows the not_json string; other exceptions
                    // are only printed.
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts false, so pull-to-refresh stays blocked until a successful response without a tip
     * sets it to true.
     */
    private boolean hasMore = false;
    private ImageView emptyImage;
    private TextView titleView;
    private TextView contentView;
    private TextView mobileView;

    private void showList(ArrayList<BoxResult> list, String tag) {
        // An empty or null page removes the footer and leaves pageNum unchanged, so the next
        // load asks for the same page again.
        if (CollectionUtils.isEmpty(list)) {
            // Only an empty first page shows the empty view and clears the rows; an empty later
            // page keeps the rows already shown.
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
                boxAdapter.setBoxes(new ArrayList<BoxResult>());
            }
            boxAdapter.addFooter(null);
            boxAdapter.notifyDataChanged();
            return;
        }
        // The footer is chosen from the hasMore value that onSuccess set just before calling this
        // method.
        if (hasMore) {
            boxAdapter.addFooter(loadLayout);
        } else {
            boxAdapter.addFooter(null);
        }

        // The refresh tag replaces the rows, so reloading from page 1 does not duplicate them;
        // load_more appends to them instead.
        if ("refresh".equals(tag)) {
            boxAdapter.setBoxes(list);
        } else {
            boxAdapter.addBoxes(list);
        }
        // Example: a refresh with pageNum 1 that returns 8 rows moves pageNum to 2, so the
        // next loadMore asks for page 2.
        pageNum++;
    }
}
