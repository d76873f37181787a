/*
 * Shows a pickup or refund barcode image for an order. handleArguments stores the barcode and a
 * refund flag. initViews picks the title from that flag and finds the image view. prepareContext
 * then calls loadBarcodeImage, which asks the order service for the image URL and displays it in
 * that view. The dialog opened for the request is closed in both callbacks before anything else
 * happens.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;

import java.util.HashMap;

public class GetGoodsCodeActivity extends BaseActivity {

    private SimpleDraweeView codeImage;
    private String barcode;
    private int isRefund;

    public void loadBarcodeImage() {
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> paramsMap = new HashMap<>();
        // The barcode is sent as given. If extra_barcode was absent it is null.
        paramsMap.put("barcode", barcode);

        Object[] data = new Object[]{paramsMap};
        ApiClient.request(ApiConstants.ORDER_URL, "GetOrderPickUpBarcode", data, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GetGoodsCodeActivity.this, t);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // BaseBean is used only to read error and err_msg. The image URL is taken from
                    // the raw JSON.
                    BaseBean bean = JsonUtils2.parse(result, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        // The URL is read in two steps, first the data object and then its img
                        // field, so a reply shaped like {"error":0,"data":{"img":"…"}} gives the
                        // image address.
                        String dataJson = JsonUtils2.getValue(result, "data");
                        String codeUrl = JsonUtils2.getValue(dataJson, "img");
                        // Both image arguments are the same default_pic resource.
                        ImageLoader.with(GetGoodsCodeActivity.this).
                                display(codeImage, codeUrl, R.mipmap.default_pic, R.mipmap.default_pic);
                    } else {
                        CommonUtils.handleErrorCode(GetGoodsCodeActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows the not_json toast. Any other exception is only
                    // printed, and the view keeps whatever it showed before.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_goods_code;
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            barcode = arguments.getString("extra_barcode");
            // getInt defaults to 0 when the extra is absent, which selects the pickup title.
            isRefund = arguments.getInt("extra_is_refund");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        // Any non-zero value is treated as a refund.
        if (isRefund != 0) {
            showTitle(getString(R.string.refund_goods_code));
        } else {
            showTitle(getString(R.string.get_goods_code));
        }
        codeImage = (SimpleDraweeView) findView(R.id.ivPic);
    }

    @Override
    public void prepareContext(Context context) {
        loadBarcodeImage();
    }
}
