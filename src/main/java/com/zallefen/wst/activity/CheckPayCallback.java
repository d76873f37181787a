/*
 * Handles the server's answer to the pre-payment check that OrderPayActivity.checkPay posts. It
 * carries the pay type chosen there, so the approved answer can start the matching path in
 * dispatchPay. Error code 10001 sends the user to SetPayPwdActivity. Code 20001 shows a
 * ConfirmDialog, whose buttons are handled by CheckPayCancelListener and CheckPayConfirmListener.
 * Both listeners read this callback's activity and payType fields. Any other non-zero code goes to
 * the shared error handler.
 */
package com.zallefen.wst.activity;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

class CheckPayCallback implements ApiClient.ApiCallback {

    /**
     * Package-private so the two dialog listeners can reach the activity and the pay type through
     * this callback.
     */
    final OrderPayActivity activity;
    final int payType;

    CheckPayCallback(OrderPayActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onFailure(String response, Throwable ex) {
        // A failed request re-enables the pay button, because widgetClick disabled it before
        // posting.
        activity.enablePayButton();
        LoadingDialogUtil.dismissLoading();
        CommonUtils.handleRequestError(activity, ex);
    }

    @Override
    public void onSuccess(String json, Object[] args) {
        LoadingDialogUtil.dismissLoading();
        activity.enablePayButton();
        try {
            BaseBean result = JsonUtils2.parse(json, BaseBean.class);
            // A zero code approves the check, so payment continues with the same pay type that
            // checkPay sent.
            if (CommonUtils.isZero(result.error)) {
                activity.dispatchPay(payType);
            } else if (result.error == 10001) {
                activity.enablePayButton();
                activity.showToast(result.err_msg);
                activity.navigateTo(SetPayPwdActivity.class);
            } else if (result.error == 20001) {
                // The server's message becomes the dialog text, and the user decides whether to
                // pay anyway.
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setContent(result.err_msg);
                confirmDialog.setLeftText(activity.getString(R.string.cancel));
                confirmDialog.setOnLeftClickListener(new CheckPayCancelListener(this, confirmDialog));
                confirmDialog.setRightText(activity.getString(R.string.sure));
                confirmDialog.setOnRightClickListener(new CheckPayConfirmListener(this));
                confirmDialog.show();
            } else {
                CommonUtils.handleErrorCode(activity, result.error, result.err_msg);
            }
        } catch (JSONException e) {
            activity.showToast(activity.getString(R.string.not_json));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
