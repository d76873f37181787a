/*
 * Shows one reservation's details above two record tabs, and sends the user on to the next booking
 * step. loadReservationInfo fetches the info through ApiClient, and showBoxResult fills the header
 * views, keeps the result in boxResult and switches the main button on or off. The button's click
 * listener built in initData then reads boxResult to decide where to go. Results from
 * AppointmentEditActivity (273) and StoreListActivity (274) come back through onActivityResult,
 * where a store pick leads on to the edit screen and a finished submission triggers refresh. The
 * views must exist before initData and before the fetch returns, since both use them without null
 * checks.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.bean.BoxAppointmentResult;
import com.zallefen.wst.bean.BoxBean;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.fragment.BespeakListFragment;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppointmentActivity extends BaseActivity {
    private TextView goodsNameView;
    private TextView storeNameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView degreeView;
    private TextView appointButton;
    private ImageView callButton;
    private SimpleDraweeView picture;
    private View divider;
    private View contentLayout;

    /**
     * Titles of the two tabs; their order decides which fragment each page holds.
     */
    private List<String> tabTitles;
    private BespeakListFragment appointFragment;
    private BespeakListFragment useFragment;
    /**
     * Pages for the view pager in tab order: index 0 is appointFragment, index 1 is useFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Read in handleArguments and passed to the fetch, to both fragments and to the edit screen.
     */
    private String appointmentId;
    private int appointmentType;

    /**
     * Latest fetched reservation; null until the first successful load, and the click listeners do
     * nothing while it is null or has no box.
     */
    private BoxResult boxResult;
    /**
     * Kept in a field because showBoxResult detaches and reattaches it as the remaining count
     * changes.
     */
    private NoDoubleClickListener clickListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment;
    }

    private void loadReservationInfo() {
        // Shows the loading dialog; both callback paths dismiss it first thing.
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", appointmentId);
        // The service call takes its arguments as an array, here a single map carrying the
        // reservation id.
        Object[] objects = new Object[] { params };
        ApiClient.request(ApiConstants.RESERVATION_SERVICE, "getReservationServiceInfo", objects, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                com.zallefen.wst.util.CommonUtils.handleRequestError(AppointmentActivity.this, throwable);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BoxAppointmentResult baseBean = JsonUtils2.parseObject(response, BoxAppointmentResult.class);
                    // An error value of zero means success; any other value goes to the shared
                    // error-code handler together with the server message.
                    if (CommonUtils.isZero(baseBean.error)) {
                        BoxResult result = baseBean.getData();
                        showBoxResult(result);
                    } else {
                        CommonUtils.handleErrorCode(AppointmentActivity.this, baseBean.error, baseBean.err_msg);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON shows a toast; any other exception, such
                    // as a null parsed bean, is only logged.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the header and the appointment record tab; the use record tab is not refreshed.
     */
    private void refresh() {
        loadReservationInfo();
        if (appointFragment.isAdded()) {
            appointFragment.refresh();
        }
    }

    @Override
    public void initData() {
        // The button acts by box status: 0 and 1 open the detail dialog with the current result,
        // while 2 and 3 start a new booking, going through the store list first when
        // getIsExperience is 1 and straight to the edit screen otherwise. Any other status does
        // nothing.
        clickListener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                if(boxResult != null && boxResult.getBox() != null){
                    int status = boxResult.getBox().getStatus();
                    switch (status) {
                        case 0:
                            bundle.putSerializable("extra_box_result", boxResult);
                            navigateTo(AppointmentDialogActivity.class, bundle, false);
                            break;
                        case 1:
                            bundle.putSerializable("extra_box_result", boxResult);
                            navigateTo(AppointmentDialogActivity.class, bundle, false);
                            break;
                        case 2:
                            if(boxResult != null && boxResult.getIsExperience() == 1) {
                                bundle.putInt("extra_is_appointment", 1);
                                bundle.putInt("extra_startFrom", StoreListActivity.StartFrom.APPOINTMENT.ordinal());
                                // The chosen store comes back under request code 274 and is passed
                                // on to the edit screen in onActivityResult.
                                navigateForResult(StoreListActivity.class, bundle, 274);
                            } else {
                                bundle.putString("extra_id", appointmentId);
                                navigateForResult(AppointmentEditActivity.class, bundle, 273);
                            }
                            break;
                        case 3:
                            if(boxResult != null && boxResult.getIsExperience() == 1) {
                                bundle.putInt("extra_is_appointment", 1);
                                bundle.putInt("extra_startFrom", StoreListActivity.StartFrom.APPOINTMENT.ordinal());
                                navigateForResult(StoreListActivity.class, bundle, 274);
                            } else {
                                bundle.putString("extra_id", appointmentId);
                                navigateForResult(AppointmentEditActivity.class, bundle, 273);
                            }
                            break;
                    }
                }
            }
        };
        // Attached here as well as in showBoxResult, so the button responds before the first load;
        // until then boxResult is null and taps are ignored.
        appointButton.setOnClickListener(clickListener);
        callButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(boxResult != null && boxResult.getStore() != null) {
                    // Needs a loaded result with a store; otherwise the tap does nothing.
                    CommonUtils.showCallDialog(AppointmentActivity.this, getString(R.string.tip_call_phone), boxResult.getStore().getMobile());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // 273: appointment submitted, 274: store picked
            if(requestCode == 273){
                refresh();
            } else if(requestCode == 274) {
                if(data != null && data.getExtras() != null) {
                    // A 274 result without a store extra does nothing and leaves the user on this
                    // screen.
                    StoreAddressBean store = (StoreAddressBean) data.getExtras().getSerializable("extra_store");
                    if(store != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_id", appointmentId);
                        bundle.putSerializable("extra_store", store);
                        // The edit screen gets both the reservation id and the chosen store, and
                        // answers under 273, which leads to refresh.
                        navigateForResult(AppointmentEditActivity.class, bundle, 273);
                    }
                }
            }
        }
    }

    /**
     * Index of the selected tab; starts at 0 and changes only through the page listener.
     */
    private int currentPage;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    @Override
    public void handleArguments(Bundle extras) {
        if (extras != null) {
            appointmentId = extras.getString("extra_id");
            // getInt yields 0 when the key is absent.
            appointmentType = extras.getInt("type");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.mine_appointment));
        contentLayout = findView(R.id.layoutContent);

        tabTitles = new ArrayList<>();
        tabTitles.add(this.getString(R.string.title_appoint_record));
        tabTitles.add(this.getString(R.string.title_use_record));
        this.getTitleBar().bind(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        if (CollectionUtils.isEmpty(tabTitles)) {
            return;
        }

        // Two titles give two fragments: the first gets order status "-1" and becomes
        // appointFragment, the second gets "3" and becomes useFragment. Both carry the id and type
        // from handleArguments, so that method must have run before this one.
        for(int i = 0; i < tabTitles.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", appointmentId);
            bundle.putInt("type", appointmentType);
            if (i == 0) {
                bundle.putString("extra_order_status", "-1");
                appointFragment = BespeakListFragment.newInstance(bundle);
                fragments.add(appointFragment);
            } else {
                bundle.putString("extra_order_status", "3");
                useFragment = BespeakListFragment.newInstance(bundle);
                fragments.add(useFragment);
            }
        }

        viewPager.setAdapter(new FragmentTabAdapter(this.getSupportFragmentManager(), fragments, tabTitles));
        // A limit of 2, the tab count, keeps both pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // currentPage is still 0 at this point, so the first tab opens.
        viewPager.setCurrentItem(currentPage);

        goodsNameView = (TextView)findView(R.id.tvGoodsName);
        storeNameView = (TextView)findView(R.id.tvStoreName);
        mobileView = (TextView)findView(R.id.tvMobile);
        addressView = (TextView)findView(R.id.tvAddress);
        degreeView = (TextView)findView(R.id.tvDegree);
        appointButton = (TextView)findView(R.id.tvBtnAppointment);
        callButton = (ImageView)findView(R.id.ivBtnCall);
        picture = (SimpleDraweeView)findView(R.id.ivPic);
        divider = findView(R.id.divider);
    }

    @Override
    public void prepareContext(Context context) {
        // First fetch; its callback writes into the views found in initViews.
        loadReservationInfo();
    }

    private void showBoxResult(BoxResult boxResult) {
        // A missing result or box leaves the screen as it was, including contentLayout's
        // visibility and the previous boxResult.
        if (boxResult == null || boxResult.getBox() == null) {
            return;
        }
        this.boxResult = boxResult;
        // contentLayout becomes visible only once a result with a box has arrived.
        contentLayout.setVisibility(View.VISIBLE);
        BoxBean box = boxResult.getBox();
        StoreAddressBean store = boxResult.getStore();

        // With getIsExperience 1 the store line shows the nationwide label and hides phone,
        // address, call button and divider. Otherwise the store's details are shown only when a
        // store is present; with neither, those views keep their previous state.
        if(boxResult.getIsExperience() == 1) {
            Drawable storeNameDrawable = getResources().getDrawable(R.mipmap.icon_appointment_all);
            // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum
            // size is used.
            storeNameDrawable.setBounds(0, 0, storeNameDrawable.getMinimumWidth(), storeNameDrawable.getMinimumHeight());
            storeNameView.setCompoundDrawables(storeNameDrawable, null, null, null);
            storeNameView.setText(getString(R.string.all_country_usable));
            mobileView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if(store != null) {
            Drawable storeNameDrawable = getResources().getDrawable(R.mipmap.icon_appointment_store);
            storeNameDrawable.setBounds(0, 0, storeNameDrawable.getMinimumWidth(), storeNameDrawable.getMinimumHeight());
            storeNameView.setCompoundDrawables(storeNameDrawable, null, null, null);
            storeNameView.setText(store.getName());
            mobileView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mobileView.setText(store.getMobile());
            addressView.setText(store.getAddress());
        }

        // The picture and goods name are filled for every result with a box, whichever store
        // branch ran.
        ImageLoader.with(this).display(picture, box.getImg());

        goodsNameView.setText(box.getGoodsName());
        StringBuilder degreeText = new StringBuilder();
        // getIsCustom 0 counts remaining uses from getDegree: an empty or "0" degree disables the
        // button and removes its listener, while degree "5" gives less_count + "5" + times and
        // reattaches clickListener. Any other getIsCustom value shows the deadline, and the button
        // is disabled only when getCustomStatus is 4.
        if(box.getIsCustom() == 0) {
            if(TextUtils.isEmpty(box.getDegree()) || "0".equals(box.getDegree())) {
                degreeText.append(getString(R.string.less_count));
                degreeText.append(getString(R.string.have_finished));
                appointButton.setEnabled(false);
                appointButton.setOnClickListener(null);
            } else {
                degreeText.append(getString(R.string.less_count));
                degreeText.append(box.getDegree());
                degreeText.append(getString(R.string.times));
                appointButton.setEnabled(true);
                appointButton.setOnClickListener(clickListener);
            }
        } else {
            if(box.getCustomStatus() == 4) {
                degreeText.append(getString(R.string.service_limit_time));
                degreeText.append(getString(R.string.have_finished));
                appointButton.setEnabled(false);
                appointButton.setOnClickListener(null);
            } else {
                degreeText.append(getString(R.string.service_limit_time));
                if(!TextUtils.isEmpty(box.getDeadTime())) {
                    degreeText.append(box.getDeadTime());
                }
                appointButton.setEnabled(true);
                appointButton.setOnClickListener(clickListener);
            }
        }
        degreeView.setText(degreeText);
        // Only the label changes here: statuses 0 and 1 share one label and 2 and 3 another,
        // matching the branches in clickListener. Any other status keeps the previous label.
        int status = box.getStatus();
        switch (status) {
            case 0:
                appointButton.setText(getString(R.string.mine_appointments));
                break;
            case 1:
                appointButton.setText(getString(R.string.mine_appointments));
                break;
            case 2:
                appointButton.setText(getString(R.string.appointment_apply));
                break;
            case 3:
                appointButton.setText(getString(R.string.appointment_apply));
                break;
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
