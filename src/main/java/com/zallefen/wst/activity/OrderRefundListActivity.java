/*
 * Shows the user's refund orders in a pull-to-refresh list and loads further pages through the
 * adapter's load-more callback. prepareContext starts the first request. Pulling down, a RESULT_OK
 * return from the detail or refund screen, and onLoadMore all go through loadRefundOrders, which
 * sends the page number. On success it turns each refund into an order row, its goods rows and
 * sometimes an action row, and showRefundOrders then replaces or appends them. The flag string
 * "refresh" or "load_more" rides through the async callback to choose between replacing and
 * appending.
 */
package com.zallefen.wst.activity;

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
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.OrderRefundListAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.OrderBottomBean;
import com.zallefen.wst.bean.OrderData;
import com.zallefen.wst.bean.OrderRefundData;
import com.zallefen.wst.bean.RefundGoodsBean;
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
import java.util.List;

/**
 * Paged list of refund orders. Each refund entry is flattened into several adapter rows, and
 * pageNum drives paging.
 */
public class OrderRefundListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private OrderRefundListAdapter adapter;

    private View loadingView;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_refund_list;
    }

    @Override
    public void prepareContext(Context context) {
        // Starts the first request; its callbacks use refreshLayout and adapter, so initViews must
        // have created them by the time the response is handled.
        refreshRefundOrders();
    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    private void refreshRefundOrders() {
        // Resets paging to the first page and marks the load as a refresh, so the response
        // replaces the list instead of being appended to it.
        pageNum = 1;
        loadRefundOrders("refresh");
    }

    @Override
    public void initData() {
        // Both actions open another screen with request code 4369, so a RESULT_OK return from
        // either one reloads the list in onActivityResult.
        adapter.setListener(new OrderRefundListAdapter.OnRefundActionListener() {
            @Override
            public void onItemClick(String orderId) {
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_order_id", orderId);
                bundle.putString("extra_order_buy_status","buy");
                navigateForResult(OrderDetailActivity.class,bundle,4369);
            }

            @Override
            public void onDeliverClick(String refundId, String orderId) {
                // Ignores a tap with no refund id; orderId is passed on as given, even if empty.
                if (TextUtils.isEmpty(refundId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_order_refund_rec_id", refundId);
                bundle.putString("extra_order_id", orderId);
                navigateForResult(OrderRefundActivity.class, bundle, 4369);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 4369 :
                    // autoRefresh opens the pull header and runs onRefreshBegin, which reloads
                    // from page 1 and replaces the current rows.
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.order_status_5));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the library's own check passes and the list sits at
                // its very top: either no child is laid out yet, or the first visible item is
                // position 0 with its top edge at 0. A list where item 0 is partly scrolled off,
                // with a top of -20, cannot be pulled.
                boolean flag = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // The cast depends on the LinearLayoutManager installed below; a different layout
                // manager type would make this check throw.
                int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                boolean headFlag = (null == firstView || (firstPos == 0 && firstView.getTop() == 0)) ? true : false;
                return headFlag && flag;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRefundOrders();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both views are inflated with the list as parent only for layout params and are not
        // attached; loadingView later becomes the load-more footer, and emptyView becomes the
        // adapter's empty view.
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);

        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
        imageView.setImageResource(R.mipmap.empty_order);
        textView.setText(getResources().getString(R.string.empty_order));

        adapter = new OrderRefundListAdapter(this);
        adapter.setOnLoadListener(this);
        // The list shows the wrapped adapter, which adds load-more handling around the item
        // adapter and reports back through the listener set just above.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageNum, which showRefundOrders already advanced after the last
        // non-empty page.
        loadRefundOrders("load_more");
    }

    @Override
    public void widgetClick(View v) {

    }

    private void loadRefundOrders(final String flag) {
        // The loading dialog is dismissed in both callbacks, so each request opens and closes it
        // once.
        LoadingDialogUtil.showLoading(this, true);
        // Arguments are sent by position: an empty list, the page number as a string, then a fixed
        // "8".
        Object[]params=new Object[]{
                new ArrayList<Object>(),
                String.valueOf(pageNum) ,
              "8"
        };
       ApiClient.request(ApiConstants.REFUND_API , "getRefundOrderList" ,params ,new ApiClient.ApiCallback(){
           @Override
           public void onFailure(String response, Throwable error) {
               // Ending the refresh in both callbacks keeps the pull header from staying open
               // whether the request fails or succeeds.
               LoadingDialogUtil.dismissLoading();
               //请求结束，标志刷新结束
                  refreshLayout.refreshComplete();
               CommonUtils.handleRequestError(OrderRefundListActivity.this, error);
           }


           @Override
           public void onSuccess(String response, Object[] params) {
               LoadingDialogUtil.dismissLoading();
               //请求结束，标志刷新结束
                  refreshLayout.refreshComplete();
                  try {
                         BaseBean bean = JsonUtils2.parseObject(response,BaseBean.class);
                       // A zero error code means success; any other code goes to handleErrorCode
                       // with the server message, and the list stays as it was.
                       if(CommonUtils.isZero(bean.error)){
                           List<OrderRefundData> data = JsonUtils2.parseList(JsonUtils2.getField(response , "data"),OrderRefundData.class);
                           // Stays null when data is empty, and that null is what showRefundOrders
                           // receives.
                           List<Object> itemList=null;
                           if(!CollectionUtils.isEmpty(data)) {
                               itemList = new ArrayList<Object>();
                               // Flattens each refund in response order: its order row, then its
                               // goods rows, then an optional bottom-button row. For example, a
                               // refund whose order has type "1" and status "3" and two goods
                               // yields four rows: order, goods, goods, bottom.
                               for(OrderRefundData orderRefundData:data) {
                                   OrderData orderInfo = orderRefundData.getOrderInfo();
                                   if (orderInfo != null) {
                                       itemList.add(orderInfo);
                                   }
                                   List<RefundGoodsBean> goodsInfo = orderRefundData.getGoodsInfo();
                                   if (!CollectionUtils.isEmpty(goodsInfo)) {
                                       for (RefundGoodsBean goodsBean : goodsInfo) {
                                           if (orderInfo != null) {
                                               // Each goods row gets its order's id so it carries
                                               // the order it belongs to; without orderInfo the
                                               // goods keep whatever id they already had.
                                               goodsBean.setOrderId(orderInfo.getId());
                                           }
                                       }
                                       itemList.addAll(goodsInfo);
                                   }

                                   //显示底部按钮
                                   if(null != orderInfo && "1".equals(orderInfo.getType()) && "3".equals(orderInfo.getStatus())) {
                                       OrderBottomBean orderBottomBean = new OrderBottomBean();
                                       orderBottomBean.setOrder_id(orderInfo.getId());
                                       orderBottomBean.setRecId(orderInfo.getRecId());
                                       itemList.add(orderBottomBean);
                                   }
                               }
                           }
                           showRefundOrders(itemList, flag);
                       }else{
                              CommonUtils.handleErrorCode(OrderRefundListActivity.this, bean.error,bean.err_msg);
                       }
                  } catch (JSONException e) {
                         showToast(getString(R.string.not_json));
                         e.printStackTrace();
                  }catch (Exception e1){
                         e1.printStackTrace();
                  }
           }
       } );
    }

    private void showRefundOrders(List<Object> list, String flag) {
        // On an empty result, the empty view is shown only if this was the first page, the footer
        // is set to null, and pageNum is not advanced.
        if (CollectionUtils.isEmpty(list)) {
            //判断是否空的第一页
            if (pageNum == 1) emptyView.setVisibility(View.VISIBLE);
            if ("refresh".equals(flag)) adapter.setItems(new ArrayList<Object>());
            adapter.addFooter(null);
            adapter.notifyDataChanged();
            return;
        }

        // A non-empty page restores the loading footer so another page can be requested; the empty
        // branch above removes it by passing null.
        adapter.addFooter(loadingView);

        if ("refresh".equals(flag))
            adapter.setItems(list);
        else
            adapter.addItems(list);

        // Advanced only here, so an empty or failed request asks for the same page next time;
        // after page 1 loads, the next onLoadMore asks for page 2.
        pageNum++;
    }
}
