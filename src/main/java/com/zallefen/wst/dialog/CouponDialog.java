/*
 * Bottom sheet listing coupons, where each row either claims its coupon through a remote call or
 * opens a search filtered by the coupon's template. setCoupons stores the list and forwards it
 * once the adapter exists. onCreate builds the list, limits its height to half the screen and
 * routes row actions by type. receiveCoupon shows a loading indicator, calls the coupon API and,
 * on success, marks the coupon as claimed and refreshes the list.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.adapter.CouponAdapter2;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDialog extends Dialog {
    private Context context;
    private MaxHeightRecyclerView recyclerView;
    private ImageView closeButton;
    private CouponAdapter2 adapter;
    /**
     * Starts empty, so onCreate has a list to hand the adapter even if setCoupons was never
     * called.
     */
    private List<CouponBean> coupons = new ArrayList<>();

    public CouponDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_coupon);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.DialogBottomStyle); // add animation
        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Limits the list to half the screen height.
        recyclerView.setMaxHeight(CommonUtils.getScreenHeight() / 2);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        adapter = new CouponAdapter2(context);
        adapter.setCoupons(coupons);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setOnCouponClickListener(new CouponAdapter2.OnCouponClickListener() {
            @Override
            public void onCouponGet(CouponBean coupon, int type) {
                if (coupon == null) {
                    return;
                }
                // Type 0 claims the coupon. Any other type opens SearchListActivity with the
                // template id, but only when the dialog's context is a BaseActivity; otherwise the
                // tap is ignored.
                if (type == 0) {
                    receiveCoupon(coupon);
                } else {
                    if (context instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_coupon_template_id", coupon.getTemplateId());
                        baseActivity.navigateTo(SearchListActivity.class, bundle);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCoupons(List<CouponBean> coupons) {
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        this.coupons = coupons;
        if (adapter != null) {
            adapter.setCoupons(coupons);
        }
    }

    /**
     * Sends templateId as the only parameter, and the result arrives through ApiClient callbacks.
     * The success and failure callbacks both close the loading indicator before doing anything
     * else.
     */
    public void receiveCoupon(final CouponBean coupon) {
        if (coupon == null) {
            return;
        }
        // 领取优惠券
        LoadingDialogUtil.showLoading(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("templateId", coupon.getTemplateId());
        // The map is wrapped in an Object array, the argument form ApiClient.invoke takes.
        Object[] parameters = {
                params
        };
        ApiClient.invoke(ApiConstants.COUPON_API, "ReceiveCouponForGoodsDetail", parameters,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String result, Object[] parameters) {
                        try {
                            LoadingDialogUtil.dismissLoading();
                            BaseBean baseBean = JsonUtils2.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                // An error code that CommonUtils.isZero accepts means success: the
                                // coupon object is marked claimed in place and the adapter redraws
                                // its rows. Any other code goes to the shared error handler with
                                // the server's message, and a null parse result is ignored.
                                if (CommonUtils.isZero(baseBean.error)) {
                                    coupon.setGetStatus(1); // 已领取
                                    if (adapter != null) {
                                        adapter.refresh();
                                    }
                                } else {
                                    CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON shows the generic data-error toast; any other
                            // exception is only printed.
                            CommonUtils.showToast(context, context.getString(R.string.data_error));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String functionName, Throwable t) {
                        // A failed call closes the loading indicator and goes to the shared
                        // request error handler.
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(context, t);
                    }
                });
    }
}
