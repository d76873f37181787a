// Stand-in for the lljjcoder city picker (not served): how the picker looks and where it starts.
// Its wheels are NumberPickers, which take no custom item layout and show their own number of
// rows, so those two settings have no effect.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {
    public enum WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    String title = "";
    int titleTextSize = 18;
    String titleTextColor = "#000000";
    String titleBackgroundColor = "#E9E9E9";
    String confirmText = "确定";
    String confirmTextColor = "#0000FF";
    int confirmTextSize = 16;
    String cancelText = "取消";
    String cancelTextColor = "#000000";
    int cancelTextSize = 16;
    boolean showBackground = true;
    String province = "";
    String city = "";
    String district = "";
    boolean provinceCyclic = true;
    boolean cityCyclic = true;
    boolean districtCyclic = true;
    WheelType wheelType = WheelType.PRO_CITY_DIS;

    public String getTitle() { return title; }
    public int getTitleTextSize() { return titleTextSize; }
    public String getTitleTextColor() { return titleTextColor; }
    public String getTitleBackgroundColor() { return titleBackgroundColor; }
    public String getConfirmText() { return confirmText; }
    public String getConfirmTextColor() { return confirmTextColor; }
    public int getConfirmTextSize() { return confirmTextSize; }
    public String getCancelText() { return cancelText; }
    public String getCancelTextColor() { return cancelTextColor; }
    public int getCancelTextSize() { return cancelTextSize; }
    public boolean isShowBackground() { return showBackground; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public boolean isProvinceCyclic() { return provinceCyclic; }
    public boolean isCityCyclic() { return cityCyclic; }
    public boolean isDistrictCyclic() { return districtCyclic; }
    public WheelType getWheelType() { return wheelType; }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder(Context context) {
        }

        public Builder title(String v) { config.title = v; return this; }
        public Builder titleTextSize(int v) { config.titleTextSize = v; return this; }
        public Builder titleTextColor(String v) { config.titleTextColor = v; return this; }
        public Builder titleBackgroundColor(String v) { config.titleBackgroundColor = v; return this; }
        public Builder confirTextColor(String v) { config.confirmTextColor = v; return this; }
        public Builder confirmText(String v) { config.confirmText = v; return this; }
        public Builder confirmTextSize(int v) { config.confirmTextSize = v; return this; }
        public Builder cancelTextColor(String v) { config.cancelTextColor = v; return this; }
        public Builder cancelText(String v) { config.cancelText = v; return this; }
        public Builder cancelTextSize(int v) { config.cancelTextSize = v; return this; }
        public Builder showBackground(boolean v) { config.showBackground = v; return this; }
        /**
         * The count is dropped here, while the library's builder uses it to set how many rows each
         * wheel shows.
         */
        public Builder visibleItemsCount(int v) { return this; }
        public Builder province(String v) { config.province = v; return this; }
        public Builder city(String v) { config.city = v; return this; }
        public Builder district(String v) { config.district = v; return this; }
        public Builder provinceCyclic(boolean v) { config.provinceCyclic = v; return this; }
        public Builder cityCyclic(boolean v) { config.cityCyclic = v; return this; }
        public Builder districtCyclic(boolean v) { config.districtCyclic = v; return this; }
        public Builder setCityWheelType(WheelType v) { config.wheelType = v; return this; }
        /**
         * Ignored here, while in the library this sets the layout drawn for each wheel row, with
         * setCustomItemTextViewId naming the text view inside it.
         */
        public Builder setCustomItemLayout(int layoutId) { return this; }
        public Builder setCustomItemTextViewId(int textViewId) { return this; }

        public CityConfig build() {
            return config;
        }
    }
}
