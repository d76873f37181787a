// Stand-in for the lljjcoder city picker (not served): hears the pick. Levels the picker's wheel
// type doesn't show come as null.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    void onSelected(ProvinceBean province, ProvinceBean city, ProvinceBean district);

    void onCancel();
}
