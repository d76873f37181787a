/*
 * Holds one address record as plain strings: id, consignee, mobile and address, plus province,
 * city and district, each paired with a separate name field. The setters store values as given and
 * never check them.
 */
package com.zallefen.wst.bean;

public class AddressBean extends BaseBean {
    private String address;
    /**
     * city and cityName are independent fields, as are province/provinceName and
     * district/districtName. Setting one leaves its partner unchanged, so updating a location
     * means setting both.
     */
    private String city;
    private String cityName;
    private String consignee;
    /**
     * A String rather than a boolean, and nothing here interprets its value, so comparisons are
     * left to callers.
     */
    private String defaultType;
    private String district;
    private String districtName;
    private String id;
    private String mobile;
    private String province;
    /**
     * Null until setProvinceName is called.
     */
    private String provinceName;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
