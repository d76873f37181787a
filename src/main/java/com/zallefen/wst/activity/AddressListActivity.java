/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add, edit, delete,
 * select, or mark one as default through the remote address service. loadAddresses fetches the
 * whole list and replaces the addresses field. A successful delete or default change reloads
 * through it, and so does a RESULT_OK from the edit screen under request code 1005. When startFrom
 * names an order screen, tapping an address returns it as "extra_address" and closes the screen.
 * addressId is read in initViews, so it only reaches the adapter if handleArguments has already
 * stored it.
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

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.AddressAdapter;
import com.zallefen.wst.bean.AddressBean;
import com.zallefen.wst.bean.AddressResult;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private TextView addButton;
    /**
     * Starts empty and is replaced wholesale by each successful load, so onBackPressed before the
     * first load returns an intent with no address.
     */
    private ArrayList<AddressBean> addresses = new ArrayList<>();
    /**
     * Caller tag from "extra_startFrom"; only "orderConfirmActivity" and "orderDetailActivity"
     * change behaviour, and null matches neither.
     */
    private String startFrom;
    /**
     * Id from "extra_id", passed to the adapter as the preselected address; may be null when the
     * caller sends none.
     */
    private String addressId;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    /**
     * Request code 1005 is used for both the add and the edit screen, so either one saving with
     * RESULT_OK triggers a full reload; cancelled edits change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                loadAddresses();
            }
        }
    }

    /**
     * For the order-confirm caller, returns whichever address has defaultType "1" so that screen
     * picks up default changes made here. If several match, the last in list order wins; if none
     * match, RESULT_OK is still sent with no extra.
     */
    @Override
    public void onBackPressed() {
        if ("orderConfirmActivity".equals(startFrom)) {
            Intent intent = new Intent();
            for (AddressBean item : addresses) {
                if (!TextUtils.isEmpty(item.getDefaultType()) && item.getDefaultType().equals("1")) {
                    intent.putExtra("extra_address", item);
                }
            }
            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The add button opens the edit screen with no bundle, which is how it differs from the edit
     * path in onEdit.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnAdd:
                navigateForResult(AddressEditActivity.class, 1005);
                break;
        }
    }

    @Override
    public void initData() {
        // Routes taps on the add button into this activity's click handling, which ends in
        // widgetClick.
        addButton.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            startFrom = bundle.getString("extra_startFrom");
            addressId = bundle.getString("extra_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mContentView) {
        showTitle(getString(R.string.title_address_manage));

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        addButton = (TextView) findView(R.id.tvBtnAdd);
        // Pull-down is allowed only when the library's own check passes and the list sits exactly
        // at its top. For example, first visible position 0 with top 0 allows a refresh, while
        // position 0 with top -12 or position 2 blocks it. An empty list has no child, so isTop
        // stays true.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                //判断是否滚动到Item顶部
                LinearLayoutManager manager =
                        ((LinearLayoutManager) recyclerView.getLayoutManager());
                int position = manager.findFirstVisibleItemPosition();
                boolean isTop = true;
                View topView = recyclerView.getChildAt(0);
                //如果Item的顶部与父view的顶部不一致父滚动显示
                if (null != topView && (position != 0 || topView.getTop() != 0)) {
                    isTop = false;
                }
                return isTop && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshList();
            }
        });

        // checkCanDoRefresh casts the layout manager to LinearLayoutManager, so swapping in a
        // different manager type here would break that cast.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddressAdapter(this);
        // Inflated against recyclerView for layout params but not attached; the adapter takes
        // ownership of it as its empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        imageView.setImageResource(R.mipmap.empty_address);
        tvEmpty.setText(getResources().getString(R.string.empty_address));
        adapter.setEmptyView(emptyView);
        adapter.setSelectedId(addressId);
        // The RecyclerView gets the adapter's wrapped form, presumably so the empty view can be
        // shown in place of rows.
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        adapter.setOnAddressActionListener(new AddressAdapter.OnAddressActionListener() {
            @Override
            public void onEdit(AddressBean bean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_address", bean);
                navigateForResult(AddressEditActivity.class, bundle, 1005);
            }

            // Selecting only returns a result for the two order screens; from anywhere else a tap
            // on an address does nothing here.
            @Override
            public void onSelect(AddressBean bean) {
                if ("orderConfirmActivity".equals(startFrom)
                        || "orderDetailActivity".equals(startFrom)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_address", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onSetDefault(AddressBean bean) {
                setDefaultAddress(bean.getId());
            }

            // Deletion needs a confirm dialog first; only the right-hand button sends the request,
            // and the left one just dismisses.
            @Override
            public void onDelete(final AddressBean bean) {
                final ConfirmDialog dialog = new ConfirmDialog(AddressListActivity.this);
                dialog.setContent(getString(R.string.tip_delte_address));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        deleteAddress(bean.getId());
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Initial load of the list when the screen is prepared.
     */
    @Override
    public void prepareContext(Context context) {
        refreshList();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        loadAddresses();
    }

    /**
     * Shows a loading dialog and sends GetAddressList with no arguments. On both failure and
     * success the dialog is dismissed and any pull-to-refresh is stopped before the result is
     * handled. A null parse result or a JSONException shows the not_json toast. An error code of
     * zero shows the data, and any other code goes to the shared error handler. Other exceptions
     * are only printed.
     */
    private void loadAddresses() {
        LoadingDialogUtil.showLoading(AddressListActivity.this, true);
        ApiClient.request(ApiConstants.ADDRESS_LIST_SERVICE, "GetAddressList", null, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String responseString, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(AddressListActivity.this, error);
            }

            @Override
            public void onSuccess(String responseString, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();

                try {
                    AddressResult result = JsonUtils2.parse(responseString, AddressResult.class);

                    if (result == null) {
                        showToast(getString(R.string.not_json));
                    } else if (CommonUtils.isZero(result.error)) {
                        addresses = result.getData();
                        showAddresses(addresses);
                    } else {
                        CommonUtils.handleErrorCode(AddressListActivity.this, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the list to the adapter and makes the empty placeholder visible when the list has no
     * items.
     */
    private void showAddresses(ArrayList<AddressBean> addresses) {
        adapter.setAddresses(addresses);
        if (CollectionUtils.isEmpty(addresses)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String id) {
        ApiClient.request(ApiConstants.ADDRESS_SERVICE, "delAddress", new Object[]{id}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String responseString, Throwable error) {
                CommonUtils.handleRequestError(AddressListActivity.this, error);
            }

            @Override
            public void onSuccess(String responseString, Object[] args) {
                refreshLayout.refreshComplete();

                try {
                    BaseBean result = JsonUtils2.parse(responseString, BaseBean.class);

                    if (CommonUtils.isZero(result.error)) {
                        loadAddresses();
                    } else {
                        CommonUtils.handleErrorCode(AddressListActivity.this, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(String addressId) {
        ApiClient.request(ApiConstants.ADDRESS_SERVICE, "WapDefaultAddress", new Object[]{addressId}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String responseString, Throwable error) {
                CommonUtils.handleRequestError(AddressListActivity.this, error);
            }

            @Override
            public void onSuccess(String responseString, Object[] args) {
                refreshLayout.refreshComplete();

                try {
                    BaseBean result = JsonUtils2.parse(responseString, BaseBean.class);

                    if (CommonUtils.isZero(result.error)) {
                        loadAddresses();
                    } else {
                        CommonUtils.handleErrorCode(AddressListActivity.this, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
