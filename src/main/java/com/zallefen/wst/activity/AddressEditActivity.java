/*
 * Adds or edits a shipping address. An AddressBean passed under "extra_address" switches the title
 * to edit mode; prepareContext then fills the fields and area ids from it and preselects the city
 * picker; without one, the form starts blank. Picking an area with the shared CityPickerView
 * instance stores the province, city and district ids and shows their names. Saving checks the
 * four inputs, writes them into the bean, sets any missing area id to "0" and sends them to
 * addAddress. On success the screen finishes with RESULT_OK, and onDestroy clears the picker
 * listener so the shared instance no longer holds this screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.AddressBean;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.HashMap;

public class AddressEditActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private TextView areaText;
    private TextView saveButton;

    /**
     * Null means a new address; one is created when saving. For an edited address, its id goes out
     * as address_id.
     */
    private AddressBean addressBean;

    /**
     * Area ids come from the passed bean or from the picker; on save, an empty one becomes "0".
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    public CityConfig.WheelType wheelType = CityConfig.WheelType.PRO_CITY_DIS;
    private int visibleItemsCount = 6;
    private boolean provinceCyclic = false;
    private boolean cityCyclic = false;
    private boolean districtCyclic = false;
    private boolean showBackground = true;
    /**
     * Names used to preselect the picker wheels; all three are blank when any of them is "0".
     */
    private String provinceName = "";
    private String cityName = "";
    private String districtName = "";

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            //保存地址
            case R.id.tvBtnAdd:
                // All four inputs are trimmed, so text with only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String detail = detailEdit.getText().toString().trim();
                String city = areaText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.choose_user));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.input_phone));
                    return;
                }
                // The area text still equal to its placeholder string means no area was picked.
                if (city.equals(getString(R.string.province_city_area))) {
                    showToast(getString(R.string.choose_area));
                    return;
                }
                if (TextUtils.isEmpty(detail)) {
                    showToast(getString(R.string.input_detail_address));
                    return;
                }
                if (addressBean == null) {
                    addressBean = new AddressBean();
                }
                addressBean.setConsignee(name);
                addressBean.setMobile(phone);
                addressBean.setAddress(detail);

                // Missing ids default to "0", so hd_area always has three parts, for example
                // "0,0,0" when nothing was set.
                if (TextUtils.isEmpty(provinceId)) {
                    provinceId = "0";
                }
                if (TextUtils.isEmpty(cityId)) {
                    cityId = "0";
                }

                if (TextUtils.isEmpty(districtId)) {
                    districtId = "0";
                }

                addressBean.setProvince(provinceId);
                addressBean.setCity(cityId);
                addressBean.setDistrict(districtId);

                saveAddress(addressBean);
                break;
            //选择地址
            case R.id.tvBtnCity:
                // The keyboard is closed before the picker wheel opens.
                CommonUtils.hideKeyboard(this);
                CityPickerView.getInstance().showCityPicker(this);
                break;
        }
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            // A bean here turns the screen into edit mode for both the title and prepareContext.
            addressBean = (AddressBean) args.getSerializable("extra_address");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View fragmentRootView) {
        // The title depends on addressBean, so handleArguments must already have run.
        if (addressBean == null) {
            showTitle(getString(R.string.title_add_address));
        } else {
            showTitle(getString(R.string.title_edit_address));
        }

        nameEdit = (EditText) findView(R.id.etName);
        phoneEdit = (EditText) findView(R.id.etPhone);
        detailEdit = (EditText) findView(R.id.etDes);
        areaText = (TextView) findView(R.id.tvBtnCity);
        saveButton = (TextView) findView(R.id.tvBtnAdd);
    }

    @Override
    public void initData() {
        // Both buttons use this activity as click listener, matching the two cases in widgetClick.
        areaText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context ctx) {
        if (addressBean != null) {
            provinceName = addressBean.getProvinceName();
            cityName = addressBean.getCityName();
            districtName = addressBean.getDistrictName();
            // If any name is "0", all three are cleared, so the picker does not preselect only
            // part of an area.
            if ("0".equals(provinceName) || "0".equals(cityName) || "0".equals(districtName)) {
                provinceName = "";
                cityName = "";
                districtName = "";
            }

            nameEdit.setText(addressBean.getConsignee());
            phoneEdit.setText(addressBean.getMobile());

            // Only the district is checked for "0": province "A", city "B" and district "0" show
            // "AB".
            String district = addressBean.getDistrictName();
            if ("0".equals(district)) {
                district = "";
            }
            areaText.setText(addressBean.getProvinceName() + addressBean.getCityName() + district);
            areaText.setTextColor(getResources().getColor(R.color.text_secondary_color));

            detailEdit.setText(addressBean.getAddress());

            // Ids are copied so a save without picking again sends the stored area.
            provinceId = addressBean.getProvince();
            cityId = addressBean.getCity();
            districtId = addressBean.getDistrict();
        }

        // Must come after the names are set, because the picker config reads provinceName,
        // cityName and districtName.
        initCityPicker();
    }

    private void initCityPicker() {
        CityConfig cityConfig = new CityConfig.Builder(this)
                .title(getString(R.string.choose_city))
                .titleTextSize(16)
                .titleTextColor("#1a1a1a")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText(getString(R.string.sure))
                .confirmTextSize(14)
                .cancelTextColor("#585858")
                .cancelText(getString(R.string.cancel))
                .cancelTextSize(14)
                .showBackground(showBackground)
                .visibleItemsCount(visibleItemsCount)
                .province(provinceName)
                .city(cityName)
                .district(districtName)
                .provinceCyclic(provinceCyclic)
                .cityCyclic(cityCyclic)
                .districtCyclic(districtCyclic)
                .setCityWheelType(wheelType)
                .setCustomItemLayout(R.layout.item_city_wheel)
                .setCustomItemTextViewId(R.id.item_city)
                .build();
        // The config goes on the shared picker instance, so whatever opens the picker next gets
        // this screen's title, colors and preselection.
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, ProvinceBean city, ProvinceBean district) {
                // Null levels become empty ProvinceBeans, so the getId and getName calls below do
                // not throw.
                if (province == null) {
                    province = new ProvinceBean();
                }
                if (city == null) {
                    city = new ProvinceBean();
                }
                if (district == null) {
                    district = new ProvinceBean();
                }

                provinceId = province.getId();
                cityId = city.getId();
                districtId = district.getId();
                // The names are joined with no separator, the same way prepareContext builds the
                // area text.
                areaText.setText(province.getName() + city.getName() + district.getName());
                areaText.setTextColor(getResources().getColor(R.color.text_secondary_color));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The picker is a shared instance, so the listener is removed before this screen is
        // destroyed.
        CityPickerView.getInstance().setOnCityItemClickListener(null);
        super.onDestroy();
    }

    //保存地址
    private void saveAddress(AddressBean addressBean) {
        LoadingDialogUtil.showLoading(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("address_id", addressBean.getId());
        params.put("consignee", addressBean.getConsignee());
        params.put("mobile", addressBean.getMobile());
        params.put("address", addressBean.getAddress());
        // The three ids are joined with commas: ids "11", "1101" and "110101" give
        // "11,1101,110101".
        params.put("hd_area", addressBean.getProvince() + "," + addressBean.getCity() + "," + addressBean.getDistrict());

        ApiClient.request(ApiConstants.ADDRESS_SERVICE, "addAddress", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable error) {
                CommonUtils.handleRequestError(AddressEditActivity.this, error);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String response, Object[] result) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean responseBean = JsonUtils2.parse(response, BaseBean.class);
                    if (CommonUtils.isZero(responseBean.error)) {
                        // RESULT_OK tells the screen that opened this one that the address was
                        // saved.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(AddressEditActivity.this, responseBean.error, responseBean.err_msg);
                    }
                } catch (JSONException je) {
                    showToast(getString(R.string.not_json));
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
