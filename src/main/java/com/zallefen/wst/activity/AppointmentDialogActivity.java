/*
 * Shows the stored details of an existing appointment, passed in as a BoxResult, on a screen that
 * its close button dismisses. handleArguments reads the result, initViews finds the views and
 * prepareContext fills them, so both the result and the views must be set before prepareContext
 * runs. Store rows are filled only when getIsExperience is 1 and a store is present.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BoxBean;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.bean.StoreAddressBean;

public class AppointmentDialogActivity extends BaseActivity{
    private TextView closeButton;
    private TextView statusMsgView;
    private TextView timeView;
    private TextView mobileView;
    private TextView personalCountView;
    private TextView remarkView;
    private View storeNameLayout;
    private TextView storeNameView;
    private View storeAddressLayout;
    private TextView storeAddressView;
    private View storeMobileLayout;
    private TextView storeMobileView;

    /**
     * Comes from the extra_box_result extra written by AppointmentActivity; stays null without
     * extras, and then prepareContext fills nothing.
     */
    private BoxResult boxResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment_dialog;
    }

    @Override
    public void initData() {
        // Registers the activity itself as the click listener; widgetClick is where the close
        // button's id is matched.
        closeButton.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle extras) {
        if(extras != null){
            boxResult = (BoxResult)extras.getSerializable("extra_box_result");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnClose:
                finishWithAnimation(false);
                break;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        closeButton = (TextView)findView(R.id.tvBtnClose);
        statusMsgView = (TextView)findView(R.id.tvStatusMsg);
        timeView = (TextView)findView(R.id.tvTime);
        mobileView = (TextView)findView(R.id.tvMobile);
        personalCountView = (TextView)findView(R.id.tvPersonalCount);
        remarkView = (TextView)findView(R.id.tvRemark);
        storeNameLayout = findView(R.id.layoutStoreName);
        storeNameView = (TextView)findView(R.id.tvStoreName);
        storeAddressLayout = findView(R.id.layoutStoreAddress);
        storeAddressView = (TextView)findView(R.id.tvStoreAddress);
        storeMobileLayout = findView(R.id.layoutStoreMobile);
        storeMobileView = (TextView)findView(R.id.tvStoreMobile);
    }

    @Override
    public void prepareContext(Context context) {
        if(boxResult != null) {
            BoxBean box = boxResult.getBox();
            if(box != null) {
                // Each line is a label string followed by the field; string concatenation turns a
                // null field into the text "null".
                statusMsgView.setText(getString(R.string.appointment_status) + box.getStatusMsg());
                timeView.setText(getString(R.string.appointment_time) + box.getTime());
                mobileView.setText(getString(R.string.appointment_phone) + box.getMobile());
                personalCountView.setText(getString(R.string.person_count) + box.getPersonalCount());
                // A null or empty remark becomes an empty string, so the remark line shows just
                // its label rather than "null".
                if(TextUtils.isEmpty(box.getRemark())) {
                    box.setRemark("");
                }
                remarkView.setText(getString(R.string.remark) + box.getRemark());
            }

            // In this branch a row becomes visible only when its field is non-empty; an empty
            // field leaves the row at the visibility the layout gives it.
            if(boxResult.getIsExperience() == 1 && boxResult.getStore() != null) {
                StoreAddressBean store = boxResult.getStore();
                if(!TextUtils.isEmpty(store.getName())) {
                    storeNameLayout.setVisibility(View.VISIBLE);
                    storeNameView.setText(store.getName());
                }

                if(!TextUtils.isEmpty(store.getAddress())) {
                    storeAddressLayout.setVisibility(View.VISIBLE);
                    storeAddressView.setText(store.getAddress());
                }

                if(!TextUtils.isEmpty(store.getMobile())) {
                    storeMobileLayout.setVisibility(View.VISIBLE);
                    storeMobileView.setText(store.getMobile());
                }
            } else {
                // Without an experience store all three store rows are hidden.
                storeNameLayout.setVisibility(View.GONE);
                storeAddressLayout.setVisibility(View.GONE);
                storeMobileLayout.setVisibility(View.GONE);
            }
        }
    }
}
