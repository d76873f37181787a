/*
 * Collects the time, phone, head count and remark for a booking against one reservation and
 * submits them with the addBespeak call. The date picker built in prepareContext writes a future
 * time into selectedTime. widgetClick checks that time, phone and count are filled before calling
 * submitAppointment, and a successful reply sets RESULT_OK and finishes, which AppointmentActivity
 * answers by refreshing. An optional store handed over from the store list is displayed and sent
 * as subwebId.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.TimeUtil;
import com.zallefen.wst.view.CustomDatePicker;

import java.util.HashMap;

public class AppointmentEditActivity extends BaseActivity{

    /**
     * Reservation id from the extra_id extra; sent as id in the request.
     */
    private String appointmentId;
    private CustomDatePicker datePicker;
    /**
     * Chosen time in the picker's text form; null until a future time is picked, and used both to
     * reopen the picker and in the request.
     */
    private String selectedTime;
    private TextView timePickerView;
    private TextView confirmButton;
    private EditText mobileInput;
    private EditText personalCountInput;
    private EditText remarkInput;
    private TextView inputCountView;
    private View storeNameLayout;
    private TextView storeNameView;
    private View storeAddressLayout;
    private TextView storeAddressView;
    private View storeMobileLayout;
    private TextView storeMobileView;
    /**
     * Store from the extra_store extra; null when this screen is opened without a store, as
     * AppointmentActivity does for non-experience results.
     */
    private StoreAddressBean store;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment_edit;
    }

    private void initDatePicker() {
        // now is the picker's lower bound and, through plusOneYear, also sets its upper bound one
        // year later.
        String now = TimeUtil.currentDateTime();
        datePicker = new CustomDatePicker(this, new CustomDatePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // Times in the past are rejected
                if(TimeUtil.parseTime("yyyy-MM-dd HH:mm", time) < System.currentTimeMillis()) {
                    showToast(getString(R.string.tip_appointment_time));
                    // A rejected pick leaves selectedTime and the label as they were, so an
                    // earlier valid choice survives.
                    return;
                }
                selectedTime = time;
                timePickerView.setText(selectedTime);
                // The label colour changes only once a valid time has been set.
                timePickerView.setTextColor(getResources().getColor(R.color.text_weaken_color));
            }
        }, now, TimeUtil.plusOneYear(now));
        datePicker.setTimeVisible(true);
        datePicker.setLoop(false);
        // 55 is the last multiple of 5 below 60, the top of the 5-minute steps set next; it lines
        // up with the five-minute rounding used in widgetClick.
        datePicker.setMaxMinute(60-5);
        datePicker.setMinuteStep(5);
    }

    /**
     * Assumes the checks in widgetClick have passed; it reads and trims the inputs again rather
     * than reusing the checked values.
     */
    private void submitAppointment() {
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", appointmentId);
        params.put("time", selectedTime);
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("number", personalCountInput.getText().toString().trim());
        params.put("remark", remarkInput.getText().toString().trim());
        // subwebId is added only for a store with a non-empty id, so bookings made without a store
        // send none.
        if(store != null && !TextUtils.isEmpty(store.getId())) {
            params.put("subwebId", store.getId());
        }

        Object[] objects = new Object[] { params};
        ApiClient.request(ApiConstants.RESERVATION_SERVICE, "addBespeak", objects, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(AppointmentEditActivity.this, throwable);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.apply_success));
                        // RESULT_OK lets AppointmentActivity refresh through request code 273.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(AppointmentEditActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other failure here also shows the not-JSON toast.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        timePickerView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvTimePicker:
                if (datePicker != null) {
                    // With no time chosen yet, the picker opens at the current time rounded to
                    // five minutes; after a choice, it reopens at that choice.
                    String now = TimeUtil.nowRoundedToFiveMinutes();
                    if(TextUtils.isEmpty(selectedTime)) {
                        datePicker.show(now);
                    } else {
                        datePicker.show(selectedTime);
                    }
                }
                break;
            case R.id.tvBtnConfirm:
                // Checks run in order time, phone, count; the first missing one shows its toast,
                // and the break skips submitting.
                if(TextUtils.isEmpty(selectedTime)) {
                    showToast(getString(R.string.choose_appointment_time));
                    break;
                }
                if(TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    showToast(getString(R.string.input_appointment_phone));
                    break;
                }
                // Only emptiness is checked; the count text is sent as entered.
                if(TextUtils.isEmpty(personalCountInput.getText().toString().trim())) {
                    showToast(getString(R.string.input_appointment_person_count));
                    break;
                }
                submitAppointment();
                break;
        }
    }

    @Override
    public void handleArguments(Bundle extras) {
        if (extras != null) {
            appointmentId = extras.getString("extra_id");
            store = (StoreAddressBean) extras.getSerializable("extra_store");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.appointment_apply));

        timePickerView = (TextView)findView(R.id.tvTimePicker);
        confirmButton = (TextView)findView(R.id.tvBtnConfirm);
        mobileInput = (EditText)findView(R.id.etMobile);
        personalCountInput = (EditText)findView(R.id.etPersonalCount);
        remarkInput = (EditText)findView(R.id.etContent);
        inputCountView = (TextView)findView(R.id.tvInputCount);
        storeNameLayout = findView(R.id.layoutStoreName);
        storeNameView = (TextView)findView(R.id.tvStoreName);
        storeAddressLayout = findView(R.id.layoutStoreAddress);
        storeAddressView = (TextView)findView(R.id.tvStoreAddress);
        storeMobileLayout = findView(R.id.layoutStoreMobile);
        storeMobileView = (TextView)findView(R.id.tvStoreMobile);

        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = remarkInput.getText().toString();
                // Shows the current length against 100, so 37 characters give "37/100"; it only
                // displays the count.
                inputCountView.setText(text.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // Built here rather than in initViews; until this runs, datePicker is null and taps on the
        // time label do nothing.
        initDatePicker();

        // The phone field is prefilled with the saved user's mobile when user data exists.
        UserData user = PreferenceStore.getUserData();
        if(user != null) {
            mobileInput.setText(user.getMobile());
        }
        // Without a store all three store rows are hidden; with one, each row is shown only when
        // its field is non-empty and otherwise keeps the layout's visibility.
        if(this.store == null) {
            storeNameLayout.setVisibility(View.GONE);
            storeAddressLayout.setVisibility(View.GONE);
            storeMobileLayout.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(this.store.getName())) {
                storeNameLayout.setVisibility(View.VISIBLE);
                storeNameView.setText(this.store.getName());
            }

            if(!TextUtils.isEmpty(this.store.getAddress())) {
                storeAddressLayout.setVisibility(View.VISIBLE);
                storeAddressView.setText(this.store.getAddress());
            }

            if(!TextUtils.isEmpty(this.store.getMobile())) {
                storeMobileLayout.setVisibility(View.VISIBLE);
                storeMobileView.setText(this.store.getMobile());
            }
        }
    }
}
