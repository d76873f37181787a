/*
 * Shows a paged list of fans for the user whose id arrives in the extras, inside a pull-to-refresh
 * RecyclerView. Pull-to-refresh resets pageNum to 1 and calls loadFansList with "refresh". The
 * load-more callback calls it with "load_more". Each response is parsed into FansListResult and
 * handed to showFans, which replaces or appends users, advances pageNum and sets the footer or the
 * empty view. Tapping a fan opens PersonalHomeActivity with that fan's id.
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
import com.zallefen.wst.adapter.FansAdapter;
import com.zallefen.wst.bean.FansListResult;
import com.zallefen.wst.bean.UserData;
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

/**
 * 粉丝列表
 */
public class FansListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
  private PtrDefaultFrameLayout refreshLayout;
  private RecyclerView recyclerView;
  private FansAdapter adapter;

  /**
   * Read from the "extra_id" extra. It stays null when no extras arrive, and the request's userId
   * map then holds null.
   */
  private String userId;
  private View loadMoreView;
  private View emptyView;

  @Override public void handleArguments(Bundle extras) {
    if (extras != null) {
      userId = extras.getString("extra_id");
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_recycler_view;
  }

  @Override public void initViews(Bundle savedInstanceState, View rootView) {
    showTitle(getString(R.string.fans));

    refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
    recyclerView = (RecyclerView) findView(R.id.recyclerView);
    refreshLayout.setPtrHandler(new PtrHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        reloadFans();
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View headerView) {
        // The library check is combined with the scroll-position check below, and both must pass
        // before a pull starts a refresh.
        boolean enable = PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, headerView);
        // Pull to refresh only while the list is scrolled to its top
        boolean able = false;
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int currentPos = linearLayoutManager.findFirstVisibleItemPosition();
        // getChildAt(0) is the first attached child view. It is null when the list has no children
        // yet, and then refresh is allowed.
        View header = recyclerView.getChildAt(0);
        if (header != null) {
          // Position 0 alone is not enough, because the first row can be partly scrolled off. A
          // top of 0 means the list sits fully at its top.
          if (currentPos == 0 &&
                  header.getTop() == 0) {
            able = true;
          }
        } else {
          able = true;
        }
        return able && enable;
      }
    });
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);

    adapter = new FansAdapter(this);
    // The view is inflated without attaching it, so it is not shown until showFans adds it as the
    // footer after a non-empty page.
    loadMoreView =
            LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
    emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
    ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
    TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
    imageView.setImageResource(R.mipmap.empty_fans);
    textView.setText(getResources().getString(R.string.empty_fans));
    adapter.setEmptyView(emptyView);
    adapter.setOnLoadMoreListener(this);
    // The RecyclerView gets getWrappedAdapter() rather than the FansAdapter itself. The load-more
    // listener registered just above calls back into onLoadMore.
    recyclerView.setAdapter(adapter.getWrappedAdapter());
    adapter.setListener(new FansAdapter.OnFansFollowListener() {
      @Override public void onUserClick(UserData user) {
        Bundle args = new Bundle();
        // Uses the same "extra_id" key that handleArguments reads.
        args.putString("extra_id", user.getId());
        navigateTo(PersonalHomeActivity.class, args);
      }
    });
  }

  @Override public void initData() {

  }

  @Override public void prepareContext(Context context) {
    // The first load calls loadFansList directly, so it uses whatever pageNum holds at that
    // point. Only pull-to-refresh resets it to 1 first.
    loadFansList("refresh");
  }

  @Override public void widgetClick(View v) {

  }

  @Override
  public void onLoadMore() {
    // Asks for the page numbered by pageNum, which showFans advanced after the last non-empty
    // page.
    loadFansList("load_more");
  }

  /**
   * Requests one page of fans, 8 at a time, using the current pageNum. action "refresh" replaces
   * the list and anything else appends. The two maps are passed as call arguments in this order:
   * paging first, then userId.
   */
  private void loadFansList(final String action) {
    // Both callbacks dismiss this dialog and end the refresh animation, whatever the outcome.
    LoadingDialogUtil.showLoading(this, true);
    Map<String, String> param = new HashMap<>();
    // "start" carries the page number, not an item offset. For example, pageNum 3 sends start=3
    // with length=8.
    param.put("start", String.valueOf(pageNum));
    param.put("length", "8");
    Map<String, String> prames = new HashMap<>();
    prames.put("userId", userId);
    Object[] args = new Object[]{param, prames};
    ApiClient.request(ApiConstants.FANS_SERVICE,
            "getFansList", args, new ApiClient.ApiCallback() {
              @Override public void onFailure(String response, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(FansListActivity.this, error);
              }

              @Override public void onSuccess(String responseJson, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                  FansListResult result =
                          JsonUtils2.parseObject(responseJson, FansListResult.class);
                  // A parse failure or any other exception in this block ends in the not_json
                  // toast and leaves the list as it was.
                  if (CommonUtils.isSuccess(result.error)) {
                    ArrayList<UserData> fansList = result.getData();
                    showFans(fansList, action);
                  } else {
                    CommonUtils.handleErrorCode(FansListActivity.this, result.error,
                            result.err_msg);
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


  /**
   * pageNum advances only after a non-empty page, so the next load asks for the following page.
   * For example, after page 1 returns fans, the next request sends start=2. An empty page leaves
   * pageNum unchanged.
   */
  private void showFans(ArrayList<UserData> fanList, String action) {
    if (!CollectionUtils.isEmpty(fanList)) {
      // The footer is set again after every non-empty page so that further pages can be requested.
      adapter.addFooter(loadMoreView);
      if ("refresh".equals(action)) {
        adapter.setUsers(fanList);
      } else {
        adapter.addUsers(fanList);
      }
      pageNum++;
    } else {
      // Only an empty first page clears the list and shows the empty view. An empty later page
      // keeps the fans already shown, and addFooter(null) takes the place of loadMoreView.
      if (pageNum == 1) {
        emptyView.setVisibility(View.VISIBLE);
        adapter.setUsers(new ArrayList<UserData>());
      }
      adapter.addFooter(null);
      adapter.notifyDataChanged();
    }
  }

  private void reloadFans() {
    // The reset has to come before the load, because loadFansList reads pageNum when it builds the
    // request.
    pageNum = 1;
    loadFansList("refresh");
  }
}
