/*
 * Shows the post-payment screen for a VIP gift. The "type" string from the bundle, which the
 * confirm screen fills from the gift type, is searched for the markers GOODS, COUPON and
 * APPOINTMENT, and each marker shows its own section. For GOODS, when a stored user has a card
 * number, a Code 128 barcode is rendered on a background task. The other two sections offer
 * buttons that open the box list and the coupon list.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.BarcodeUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.PreferenceStore;

public class VIPRightsPaySuccessActivity extends BaseActivity {
    private ImageView barcodeView;
    /**
     * One string can carry several markers. Each is tested on its own with `contains`.
     */
    private String type;
    private LinearLayout goodsLayout;
    private LinearLayout couponLayout;
    private LinearLayout appointmentLayout;
    private TextView appointmentButton;
    private TextView couponButton;
    /**
     * Set in `prepareContext` before `BarcodeTask` starts, and read by that task on its background
     * thread.
     */
    private String cardNo;
    /**
     * The barcode's width-to-height ratio.
     */
    private float ratio = 2.5f;

    @Override
    public void initData() {
        appointmentButton.setOnClickListener(this);
        couponButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtnAppointment:
                navigateTo(BoxListActivity.class);
                break;
            case R.id.tvBtnCoupon:
                navigateTo(CouponListActivity.class);
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            type = arguments.getString("type");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_rights_pay_success;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        StatusBarUtils.setDarkMode(this, true);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));

        getTitleBar().setTitle(getString(R.string.vip_super), getResources().getColor(R.color.text_main_color));
        getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
        getTitleBar().setLeftButton(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The content is laid out below the white status bar instead of under it.
        contentContainer.setFitsSystemWindows(true);

        barcodeView = (ImageView) findView(R.id.ivBarcode);
        goodsLayout = (LinearLayout) findView(R.id.layoutGoods);
        couponLayout = (LinearLayout) findView(R.id.layoutCoupon);
        appointmentLayout = (LinearLayout) findView(R.id.layoutAppointment);
        appointmentButton = (TextView) findView(R.id.tvBtnAppointment);
        couponButton = (TextView) findView(R.id.tvBtnCoupon);
    }

    @Override
    public void prepareContext(Context context) {
        if (!TextUtils.isEmpty(type)) {
            UserData userData = PreferenceStore.getUserData();
            // The goods section needs both the marker and a stored user. A user without a card
            // number still sees the section, only without a barcode.
            if (type.contains("GOODS") && userData != null) {
                cardNo = userData.getCardNo();
                if (!TextUtils.isEmpty(cardNo)) {
                    new BarcodeTask().execute();
                }
                goodsLayout.setVisibility(View.VISIBLE);
            } else {
                goodsLayout.setVisibility(View.GONE);
            }
            if (type.contains("COUPON")) {
                couponLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) couponLayout.getLayoutParams();
                // The 10dp top gap appears only when a section sits above. The first visible
                // section gets no margin.
                if (goodsLayout.getVisibility() == View.GONE) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, CommonUtils.dpToPx(10.0F), 0, 0);
                }
                couponLayout.setLayoutParams(layoutParams);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            if (type.contains("APPOINTMENT")) {
                appointmentLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appointmentLayout.getLayoutParams();
                // Appointment is the first visible section only when both goods and coupon are
                // hidden.
                if (goodsLayout.getVisibility() == View.GONE && couponLayout.getVisibility() == View.GONE) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, CommonUtils.dpToPx(10.0F), 0, 0);
                }
                appointmentLayout.setLayoutParams(layoutParams);
            } else {
                appointmentLayout.setVisibility(View.GONE);
            }
        } else {
            // A null or empty type hides all three sections.
            goodsLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            appointmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the barcode off the main thread behind a loading dialog. A null bitmap leaves the
     * image view unchanged.
     */
    class BarcodeTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtil.showLoading(VIPRightsPaySuccessActivity.this, true);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The width is the screen width minus 100dp, and the height is that width divided by
            // `ratio`. For example, 1080px minus 300px gives 780 by 312.
            int displayWidth = CommonUtils.getDisplayWidth(VIPRightsPaySuccessActivity.this) - CommonUtils.dpToPx(100.0F);
            int displayHeight = (int) (displayWidth / ratio);
            return BarcodeUtils.createCode128Bitmap(cardNo, displayWidth, displayHeight, 0, 0, true, 18, false, getString(R.string.vip_number), 16);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingDialogUtil.dismissLoading();
            if (bitmap != null) {
                barcodeView.setImageBitmap(bitmap);
            }
        }
    }
}
