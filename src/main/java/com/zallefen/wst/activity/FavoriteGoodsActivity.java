/*
 * Lists favorite goods page by page. The user can open one, or enter an edit mode to select
 * several and delete them from the collection. Loading works like this: reloadGoods resets pageNum
 * to 1 and loads with "refresh", load-more appends, and showGoods advances pageNum after each
 * non-empty page. selectedGoods is the shared state. Taps and checkbox changes in edit mode add
 * and remove entries, the bottom delete button sends all of them, and a single-item delete
 * replaces the list with that one item. On success, removeCollection removes exactly the goods in
 * selectedGoods from the adapter and then empties the list.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Color;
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
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FavoriteGoodsAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.detail.GoodsDetailActivity;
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
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteGoodsActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
  private PtrDefaultFrameLayout refreshLayout;
  private RecyclerView recyclerView;
  private FavoriteGoodsAdapter adapter;

  /**
   * Besides switching the adapter, editMode also blocks pull-to-refresh in checkCanDoRefresh.
   */
  private boolean editMode = false;
  /**
   * Holds the goods to delete. removeCollection's success handler removes these same objects from
   * the adapter, so they must match the ids that were sent.
   */
  private List<GoodsData> selectedGoods = new ArrayList<>();
  private TextView selectCountView;
  private TextView deleteView;
  private View bottomLayout;

  private View emptyView;
  private View loadMoreView;

  @Override public int getLayoutId() {
    return R.layout.activity_favorite_goods;
  }

  @Override public void handleArguments(Bundle extras) {

  }

  @Override public void initViews(Bundle savedInstanceState, View rootView) {
    showTitle(getString(R.string.mine_favorite));
    refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
    refreshLayout.setPtrHandler(new PtrHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        reloadGoods();
      }

      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        boolean enable = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        // Pull to refresh only while the list is at its top and not being edited
        boolean refreshable = false;
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int currentPos = linearLayoutManager.findFirstVisibleItemPosition();
        // The first attached child is null when the list is empty, and refresh is then allowed.
        View firstView = recyclerView.getChildAt(0);
        if (firstView != null) {
          if (currentPos == 0 && firstView.getTop() == 0) {
            refreshable = true;
          }
        } else {
          refreshable = true;
        }
        // While editMode is true, refresh is refused whatever the scroll position.
        return refreshable && enable && !editMode;
      }
    });

    // recyclerView is assigned after setPtrHandler. This works because the handler reads it only
    // when a pull is checked, not while it is being registered.
    recyclerView = (RecyclerView) findView(R.id.recyclerView);

    adapter = new FavoriteGoodsAdapter(this);
    adapter.setOnLoadMoreListener(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter.getWrappedAdapter());

    // Kept unattached until showGoods sets it as the footer after a non-empty page.
    loadMoreView =
            LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
    emptyView =
            LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
    ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
    TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
    TextView goHome = (TextView) emptyView.findViewById(R.id.tvBtnEmpty);

    imageView.setImageResource(R.mipmap.empty_favorite);
    textView.setText(getResources().getString(R.string.empty_favorite));
    goHome.setText(getResources().getString(R.string.empty_btn_home));
    goHome.setVisibility(View.VISIBLE);
    // The click goes to this activity and is handled in widgetClick under tvBtnEmpty.
    goHome.setOnClickListener(this);
    adapter.setEmptyView(emptyView);

    bottomLayout = findView(R.id.layoutBottom);
    selectCountView = (TextView) findView(R.id.tvSelectCount);
    deleteView = (TextView) findView(R.id.tvBtnDelete);
    getTitleBar().setRightAction(getString(R.string.edit), Color.WHITE, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The selection is emptied both when entering and when leaving edit mode. Only leaving
        // hides the count, through updateSelectedCount.
        selectedGoods.clear();
        if (editMode) {
          editMode = false;
          updateSelectedCount();
          getTitleBar().getTitleTextRight().setText(getString(R.string.edit));
          bottomLayout.setVisibility(View.GONE);
        } else {
          editMode = true;
          getTitleBar().getTitleTextRight().setText(getString(R.string.complete));
          bottomLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is told the new mode after the title and bottom bar are updated.
        adapter.setEditMode(editMode);
      }
    });
  }

  @Override public void initData() {
    adapter.setOnGoodsActionListener(new FavoriteGoodsAdapter.OnGoodsActionListener() {
      @Override public void onItemClick(GoodsData goods, int pos) {
        if (goods == null) { return; }
        // In edit mode, the item's selected flag and its membership in selectedGoods are toggled
        // together, so the count and the delete request see the same items.
        if (editMode) {
          if (goods.isSelected()) {
            goods.setSelected(false);
            selectedGoods.remove(goods);
          } else {
            goods.setSelected(true);
            selectedGoods.add(goods);
          }
          adapter.notifyItemUpdated(pos);
          updateSelectedCount();
        } else {
          // Goods without an id do nothing. The subweb id is passed only when it is present.
          if (TextUtils.isEmpty(goods.getId())) { return; }
          Bundle args = new Bundle();
          args.putString("extra_goods_id", goods.getId());
          if (!TextUtils.isEmpty(goods.getSubwebId())) {
            args.putString("extra_subweb_id", goods.getSubwebId());
          }
          navigateTo(GoodsDetailActivity.class, args);
        }
      }

      // This path adds or removes from selectedGoods without calling goods.setSelected, unlike
      // onItemClick.
      @Override public void onSelectChanged(boolean isSelect, final GoodsData goods) {
        if (goods == null) { return; }
        if (isSelect) {
          selectedGoods.add(goods);
        } else {
          selectedGoods.remove(goods);
        }
        updateSelectedCount();
      }

      @Override public void onDelete(final GoodsData goods) {
        if (goods == null) { return; }
        final ConfirmDialog dialog = new ConfirmDialog(FavoriteGoodsActivity.this);
        dialog.setContent(getString(R.string.tip_delete_goods));
        dialog.setLeftText(getString(R.string.cancel));
        dialog.setRightText(getString(R.string.sure));
        dialog.setOnLeftClickListener(new SimpleCallback() {
          @Override public void onDone() {
            dialog.dismiss();
          }
        });
        dialog.setOnRightClickListener(new SimpleCallback() {
          @Override public void onDone() {
            // The selection is replaced by this one item so that removeCollection's success
            // removes only it. An empty id leaves everything unchanged.
            if (!TextUtils.isEmpty(goods.getId())) {
              selectedGoods.clear();
              selectedGoods.add(goods);
              HashMap<String, String> param1 = new HashMap<>();
              param1.put("goodsId", goods.getId());
              // subwebId is included only when it is non-empty. goodsId is always present on this
              // path.
              if (!TextUtils.isEmpty(goods.getSubwebId())) {
                param1.put("subwebId", goods.getSubwebId());
              }
              List<HashMap<String, String>> ids = new ArrayList<>();
              ids.add(param1);
              removeCollection(ids);
            }
          }
        });
        dialog.show();
      }
    });
    deleteView.setOnClickListener(this);
  }

  /**
   * Hidden when nothing is selected. Otherwise it reads have_choose, then the size, then
   * goods_number; for example, 3 selected goods put 3 between the two strings.
   */
  public void updateSelectedCount() {
    if (CollectionUtils.isEmpty(selectedGoods)) {
      selectCountView.setVisibility(View.GONE);
    } else {
      selectCountView.setVisibility(View.VISIBLE);
      selectCountView.setText(getString(R.string.have_choose) +
              selectedGoods.size() + getString(R.string.goods_number));
    }
  }

  @Override public void onLoadMore() {
    loadGoods("load_more");
  }

  /**
   * The first load goes through reloadGoods, so it always starts from page 1.
   */
  @Override public void prepareContext(Context context) {
    reloadGoods();
  }

  @Override public void widgetClick(View v) {
    switch (v.getId()) {
      case R.id.tvBtnEmpty:
        Bundle args = new Bundle();
        // Passes 1 under "extra_select_fragment" when opening MainActivity.
        args.putInt("extra_select_fragment", 1);
        navigateTo(MainActivity.class, args);
        break;
      case R.id.tvBtnDelete:
        // Deleting with an empty selection only shows a toast and sends no request.
        if (CollectionUtils.isEmpty(selectedGoods)) {
          showToast(getString(R.string.please_choose_goods_before));
          return;
        } else {
          final ConfirmDialog dialog = new ConfirmDialog(FavoriteGoodsActivity.this);
          dialog.setContent(getString(R.string.sure_delte_this) + selectedGoods.size() +
                  getString(R.string.goods_if));
          dialog.setLeftText(getString(R.string.cancel));
          dialog.setRightText(getString(R.string.sure));
          dialog.setOnLeftClickListener(new SimpleCallback() {
            @Override public void onDone() {
              dialog.dismiss();
            }
          });
          dialog.setOnRightClickListener(new SimpleCallback() {
            @Override public void onDone() {
              List<HashMap<String, String>> ids = new ArrayList<>();
              HashMap<String, String> param;
              // Null entries are skipped. Unlike the single-item delete, goodsId is added here
              // without an emptiness check.
              for (int i = 0; i < selectedGoods.size(); i++) {
                GoodsData goods = selectedGoods.get(i);
                if (goods != null) {
                  param = new HashMap<>();
                  param.put("goodsId", goods.getId());
                  if (!TextUtils.isEmpty(goods.getSubwebId())) {
                    param.put("subwebId", goods.getSubwebId());
                  }
                  ids.add(param);
                }
              }
              // All selected goods go out in one request, as a list of maps with one map per item.
              removeCollection(ids);
            }
          });
          dialog.show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Requests one favorites page, 8 per page, numbered by the current pageNum. action "refresh"
   * replaces the list and anything else appends.
   */
  private void loadGoods(final String action) {
    LoadingDialogUtil.showLoading(this, true);
    HashMap<String, String> param = new HashMap<>();
    // Sends the page number with a fixed limit. For example, pageNum 2 sends page=2 and limit=8.
    param.put("page", String.valueOf(pageNum));
    param.put("limit", "8");
    Object[] params = new Object[]{param};
    ApiClient.request(ApiConstants.COLLECTION_SERVICE,
            "GetCollectionListV2", params, new ApiClient.ApiCallback() {
              @Override public void onFailure(String response, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(FavoriteGoodsActivity.this, error);
              }

              @Override public void onSuccess(String responseJson, Object[] result) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                  RecommendGoodsResult favoriteGoodsResult =
                          JsonUtils2.parseObject(responseJson, RecommendGoodsResult.class);
                  // Non-success codes go to handleErrorCode, and the list stays unchanged.
                  if (CommonUtils.isSuccess(favoriteGoodsResult.error)) {
                    ArrayList<GoodsData> goodsList = favoriteGoodsResult.getData();
                    showGoods(goodsList, action);
                  } else {
                    CommonUtils.handleErrorCode(FavoriteGoodsActivity.this,
                            favoriteGoodsResult.error,
                            favoriteGoodsResult.err_msg);
                  }
                } catch (JSONException e) {
                  showToast(getString(R.string.not_json));
                  e.printStackTrace();
                } catch (Exception e) {
                  // Exceptions other than JSONException are only logged, with no toast.
                  e.printStackTrace();
                }
              }
            });
  }

  /**
   * pageNum advances only after a non-empty page. An empty page removes the load-more footer and
   * shows the empty view only when it is the first page.
   */
  private void showGoods(List<GoodsData> data, String action) {
    if (!CollectionUtils.isEmpty(data)) {
      // The footer is set again after each non-empty page so that loading can continue.
      adapter.addFooter(loadMoreView);
      if ("refresh".equals(action)) {
        adapter.setGoods(data);
      } else {
        adapter.addGoods(data);
      }
      pageNum++;
    } else {
      // An empty first page shows the empty view, and the adapter's goods are not cleared here.
      // Any empty page replaces the footer with null.
      if (pageNum == 1) {
        emptyView.setVisibility(View.VISIBLE);
      }
      adapter.addFooter(null);
      adapter.notifyDataChanged();
    }
  }

  private void removeCollection(final List<HashMap<String, String>> ids) {
    LoadingDialogUtil.showLoading(this, true);
    // The whole id list travels as a single call argument.
    Object[] param = new Object[]{ids};
    ApiClient.request(ApiConstants.COLLECTION_SERVICE,
            "removeCollection", param, new ApiClient.ApiCallback() {
              @Override
              public void onFailure(String response, Throwable error) {
                CommonUtils.handleRequestError(FavoriteGoodsActivity.this, error);
                LoadingDialogUtil.dismissLoading();
              }

              @Override
              public void onSuccess(String response, Object[] results) {
                LoadingDialogUtil.dismissLoading();
                try {
                  BaseBean baseResult = JsonUtils2.parseObject(response, BaseBean.class);
                  if (CommonUtils.isSuccess(baseResult.error)) {
                    // Removes the goods held in selectedGoods, which are the ones whose ids were
                    // just sent. editMode stays as it was.
                    adapter.removeGoods(selectedGoods);
                    selectedGoods.clear();
                    updateSelectedCount();
                  } else {
                    CommonUtils.handleErrorCode(FavoriteGoodsActivity.this, baseResult.error,
                            baseResult.err_msg);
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

  private void reloadGoods() {
    // Resetting first makes loadGoods request page 1.
    pageNum = 1;
    loadGoods("refresh");
  }
}
