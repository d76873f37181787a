/*
 * Shows the user's identification records from the remote service in a pull-to-refresh list and
 * lets the user add, edit or delete them; when startFrom holds ORDERCONFIRM's ordinal, the user
 * can also pick one and return it to the caller. Every reload goes through loadIdentifications,
 * which also sets the title-bar add button, the footer with its rule image and the add button
 * inside that footer. showIdentifications preselects the row whose id matches the passed-in id.
 * Adding and editing start IdentificationActivity with request code 1021, and an OK result from it
 * triggers a reload. Deleting updates the adapter and the selection locally without reloading.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.IdentificationAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.IdentificationBean;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * startFrom is read in initViews, so handleArguments must have set it before then for the choose
 * button and selection mode to match the caller.
 */
public class IdentificationListActivity extends BaseActivity {
    private PtrDefaultFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private IdentificationAdapter adapter;
    private TextView chooseButton;
    private View footView;
    private SimpleDraweeView ruleImage;
    private TextView addButton;
    /**
     * Id of the identification to preselect on each load; deleting the identification with this id
     * also sets a result for the caller.
     */
    private String id;
    /**
     * Cached from the last successful load's isShowAdd, so a deletion can decide whether to show
     * the footer add button without reloading.
     */
    private boolean addAllowed;

    public enum StartFrom {
        ORDERCONFIRM;
    }
    /**
     * Holds a StartFrom ordinal or -1; only a match with ORDERCONFIRM.ordinal() enables choosing.
     */
    private int startFrom = -1;

    /**
     * A refresh always reloads the whole list; there is no paging here.
     */
    private void refresh() {
        loadIdentifications();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a reload, so cancelling the form leaves the current list and
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1021 is the request code used by all three IdentificationActivity launches in
                // this class: the footer button, the title-bar button and edit.
                case 1021:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_identification_list;
    }

    @Override
    public void widgetClick(View v) {
        // The empty bundle opens IdentificationActivity with no identification, unlike edit, which
        // passes the bean.
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.tvBtnAdd:
                navigateForResult(IdentificationActivity.class, mBundle, 1021);
                break;
            case R.id.tvBtnChoose:
                // A negative position means nothing is selected, so a toast is shown and nothing
                // is returned.
                int position = adapter.getSelectedPosition();
                if (position < 0) {
                    showToast(getString(R.string.please_choose_identification));
                    return;
                }
                List<IdentificationBean> listData = adapter.getIdentifications();
                // The bounds check guards against a selection index that no longer fits the
                // current list.
                if (position < listData.size()) {
                    IdentificationBean identificationChosed = listData.get(position);
                    if (identificationChosed != null) {
                        // The chosen bean is returned to the caller and the activity closes only
                        // in ORDERCONFIRM mode; in any other mode this click does nothing further.
                        if (startFrom == StartFrom.ORDERCONFIRM.ordinal()) {
                            mBundle.putSerializable("extra_identificationbean", identificationChosed);
                            Intent intent = new Intent();
                            intent.putExtras(mBundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // A missing key falls back to -1, which matches no StartFrom ordinal, so the list
            // opens in plain mode.
            startFrom = bundle.getInt("extra_startFrom", -1);
            id = bundle.getString("extra_id");
        }
    }

    @Override
    public void initData() {
        // The adapter is created in initViews, so this method relies on initViews having run
        // first.
        adapter.setOnIdentificationListener(new IdentificationAdapter.IdentificationListener() {
            @Override
            public void onEdit(IdentificationBean identification) {
                if (identification == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_identificationbean", identification);
                navigateForResult(IdentificationActivity.class, bundle, 1021);
            }

            @Override
            public void onDelete(final IdentificationBean identification) {
                if (identification == null) {
                    return;
                }
                // The left button confirms the deletion and the right button cancels it.
                final ConfirmDialog dialog = new ConfirmDialog(IdentificationListActivity.this);
                dialog.setContent(getString(R.string.is_delete));
                dialog.setLeftText(getString(R.string.sure));
                dialog.setRightText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {

                    @Override
                    public void onDone() {
                        // The delete request is asynchronous, so the dialog closes straight away
                        // and the request result is reported separately.
                        deleteIdentification(identification);
                        dialog.cancel();
                    }
                });
                dialog.setOnRightClickListener(new SimpleCallback() {

                    @Override
                    public void onDone() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }

            @Override
            public void onSelectionChanged(boolean isSelected) {
                // The adapter reports selection changes here, and this keeps the choose button's
                // look and its click handling in step with them.
                setChooseEnabled(isSelected);
            }
        });
        // The activity is the click listener; widgetClick handles the tvBtnAdd case for this
        // footer button.
        addButton.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        showTitle(getString(R.string.identification_name));
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        ptrLayout.configure(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IdentificationAdapter(this);
        // The wrapped adapter is what lets addFooterView and removeFooters add and remove the rule
        // footer later.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        chooseButton = (TextView) findView(R.id.tvBtnChoose);
        // Passing the RecyclerView as parent with attach set to false gives the footer layout
        // params without adding it; it is added only once a load finds a rule URL.
        footView = LayoutInflater.from(this).inflate(R.layout.footview_identification_list, recyclerView, false);
        ruleImage = (SimpleDraweeView) footView.findViewById(R.id.ivRule);
        addButton = (TextView) footView.findViewById(R.id.tvBtnAdd);
        // Mode 1 in order-confirm flow and mode 0 otherwise; the adapter decides what each mode
        // means.
        if (startFrom == StartFrom.ORDERCONFIRM.ordinal()) {
            chooseButton.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(1);
        } else {
            chooseButton.setVisibility(View.GONE);
            adapter.setSelectionMode(0);
        }
    }

    @Override
    public void prepareContext(Context context) {
        // Starts the first load of the list.
        refresh();
    }

    public void loadIdentifications() {
        LoadingDialogUtil.showLoading(IdentificationListActivity.this, true);
        // The list request takes no parameters.
        Object[] params = new Object[]{};
        ApiClient.request(ApiConstants.IDENTIFICATION_SERVICE, "identificationList", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String jsonString, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                // The null check protects against a callback that arrives before ptrLayout is set.
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(jsonString, BaseBean.class);
                    // Any nonzero error code skips the list update and is passed to
                    // handleErrorCode.
                    if (CommonUtils.isZero(baseBean.error)) {
                        String data = JsonUtils2.getValue(jsonString, "data");
                        List<IdentificationBean> list = JsonUtils2.parseArray(data, IdentificationBean.class);
                        String isShowAdd = JsonUtils2.getValue(jsonString, "isShowAdd");
                        // A missing or non-numeric isShowAdd throws NumberFormatException, which
                        // the generic catch below absorbs, so the list and buttons are then left
                        // as they were.
                        int isAdd = Integer.valueOf(isShowAdd);
                        addAllowed = isAdd != 0;
                        if (isAdd == 0) {
                            // An empty label with a null listener clears the title-bar add button
                            // when adding is not allowed.
                            getTitleBar().setRightButton("", null);
                        } else {
                            getTitleBar().setRightButton(getString(R.string.add), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle mBundle = new Bundle();
                                    navigateForResult(IdentificationActivity.class, mBundle, 1021);
                                }
                            });
                        }
                        showIdentifications(list);
                        // Existing footers are removed first so that repeated refreshes do not
                        // stack copies of the rule footer.
                        if (adapter.getFooterCount() > 0) {
                            adapter.removeFooters();
                        }
                        InitBean initBean = PreferenceStore.getInitBean();
                        // The footer is added back only when a rule URL exists; without one, the
                        // footer and the add button inside it do not appear at all.
                        if (initBean != null && !TextUtils.isEmpty(initBean.getIdentificationListRuleUrl())) {
                            ImageLoader.getInstance(IdentificationListActivity.this).loadImage(ruleImage,
                                    initBean.getIdentificationListRuleUrl(),
                                    R.mipmap.default_pic, R.mipmap.default_pic);
                            adapter.addFooterView(footView);
                            // Example: isShowAdd "1" with an empty list shows the footer add
                            // button; "1" with two items, or "0" with any list, hides it.
                            if (isAdd != 0 && CollectionUtils.isEmpty(list)) {
                                addButton.setVisibility(View.VISIBLE);
                            } else {
                                addButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommonUtils.handleErrorCode(IdentificationListActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                if (ptrLayout != null) {
                    // The pull indicator is always stopped, even when the request fails.
                    ptrLayout.refreshComplete();
                }
                CommonUtils.handleRequestError(IdentificationListActivity.this, e);
            }
        });
    }

    /**
     * Besides changing colours, this attaches or detaches the click listener, so a disabled choose
     * button ignores taps.
     */
    private void setChooseEnabled(boolean enabled) {
        if (enabled) {
            chooseButton.setTextColor(getResources().getColor(R.color.white));
            chooseButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
            chooseButton.setOnClickListener(this);
        } else {
            chooseButton.setTextColor(getResources().getColor(R.color.text_weaken_color));
            chooseButton.setBackgroundColor(getResources().getColor(R.color.text_edit_weaken_color));
            chooseButton.setOnClickListener(null);
        }
    }

    public void deleteIdentification(final IdentificationBean identification) {
        // Without an id there is nothing to send, so no request is made.
        if (identification == null || TextUtils.isEmpty(identification.getId())) {
            return;
        }
        LoadingDialogUtil.showLoading(IdentificationListActivity.this, true);

        Object[] params = new Object[]{
                identification.getId()
        };
        ApiClient.request(ApiConstants.IDENTIFICATION_SERVICE, "deleteIdentification", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String jsonString, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(jsonString, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.delete_success));
                        // Example: with row 3 selected, deleting row 1 moves the selection to 2 so
                        // the same bean stays selected; deleting row 5 leaves it at 3; deleting
                        // the selected row clears it and disables choosing.
                        int selectedPosition = adapter.getSelectedPosition();
                        int currentPosition = adapter.getIdentifications().indexOf(identification);
                        if (selectedPosition == currentPosition) {
                            adapter.setSelectedPosition(-1);
                            setChooseEnabled(false);
                        } else if (currentPosition >= 0 && currentPosition < selectedPosition) {
                            adapter.setSelectedPosition(selectedPosition - 1);
                        }
                        // Removal happens after indexOf, because the index has to be computed
                        // while the bean is still in the list.
                        adapter.getIdentifications().remove(identification);
                        adapter.notifyChanged();
                        // The cached flag is used here because no reload follows a deletion.
                        if (addAllowed && CollectionUtils.isEmpty(adapter.getIdentifications())) {
                            addButton.setVisibility(View.VISIBLE);
                        } else {
                            addButton.setVisibility(View.GONE);
                        }
                        // Deleting the preselected identification sets an OK result carrying a
                        // null bean but does not close the screen; the result is delivered
                        // whenever the activity finishes.
                        if (!TextUtils.isEmpty(id) && id.equals(identification.getId())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_identificationbean", null);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                    } else {
                        CommonUtils.handleErrorCode(IdentificationListActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(IdentificationListActivity.this, e);
            }
        });
    }

    private void showIdentifications(List<IdentificationBean> list) {
        // A null list is replaced with an empty one so that the adapter never receives null.
        if (list == null) {
            list = new ArrayList<IdentificationBean>();
        }
        // Only the first bean whose id equals the passed-in id is selected, and choosing is
        // enabled for it; if none match, the previous selection is left as it was.
        if (!TextUtils.isEmpty(id) && !CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                IdentificationBean bean = list.get(i);
                if (bean != null) {
                    if (id.equals(bean.getId())) {
                        adapter.setSelectedPosition(i);
                        setChooseEnabled(true);
                        break;
                    }
                }
            }

        }
        // Items are set after the selection index so that the adapter already has the selection
        // when it binds the new list.
        adapter.setIdentifications(list);
    }
}
