// Stand-in for the lljjcoder city picker (not served): a bottom dialog with one wheel each for
// province, city and district (as many as the wheel type asks), filled from the places in
// CityData; confirm reports the picked places, cancel reports the cancel.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityData;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static final CityPickerView instance = new CityPickerView();
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private CityConfig config = new CityConfig.Builder(null).build();
    private OnCityItemClickListener listener;

    public static CityPickerView getInstance() {
        return instance;
    }

    /** Reads the places into provinces, cities and districts. */
    public void init(Context context) {
        provinces.clear();
        for (String[] row : CityData.DISTRICTS) {
            ProvinceBean province = child(provinces, row[0], row[1]);
            ProvinceBean city = child(province.getChildren(), row[2], row[3]);
            child(city.getChildren(), row[4], row[5]);
        }
    }

    private static ProvinceBean child(List<ProvinceBean> list, String id, String name) {
        for (ProvinceBean bean : list) {
            if (bean.getId().equals(id)) {
                return bean;
            }
        }
        ProvinceBean bean = new ProvinceBean(id, name);
        list.add(bean);
        return bean;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker(Context context) {
        if (provinces.isEmpty()) {
            init(context);
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColor()));
        TextView cancel = text(context, config.getCancelText(), config.getCancelTextColor(), config.getCancelTextSize());
        TextView title = text(context, config.getTitle(), config.getTitleTextColor(), config.getTitleTextSize());
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(context, config.getConfirmText(), config.getConfirmTextColor(), config.getConfirmTextSize());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        int levels = config.getWheelType().ordinal() + 1;
        final NumberPicker[] wheels = new NumberPicker[levels];
        final List<List<ProvinceBean>> shown = new ArrayList<>();
        LinearLayout wheelRow = new LinearLayout(context);
        boolean[] cyclic = {config.isProvinceCyclic(), config.isCityCyclic(), config.isDistrictCyclic()};
        final String[] start = {config.getProvince(), config.getCity(), config.getDistrict()};
        for (int i = 0; i < levels; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(cyclic[i]);
            shown.add(new ArrayList<ProvinceBean>());
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            final int level = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheels, shown, level + 1, null);
                }
            });
        }
        root.addView(wheelRow);
        shown.get(0).addAll(provinces);
        fill(wheels, shown, 0, start);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceBean[] picked = new ProvinceBean[3];
                for (int i = 0; i < wheels.length; i++) {
                    List<ProvinceBean> list = shown.get(i);
                    picked[i] = list.isEmpty() ? null : list.get(wheels[i].getValue());
                }
                dialog.dismiss();
                if (listener != null) {
                    // Every level arrives as a ProvinceBean here, unlike the library, whose
                    // listener takes separate province, city and district bean types.
                    listener.onSelected(picked[0], picked[1], picked[2]);
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(config.isShowBackground() ? 0.5f : 0f);
        dialog.show();
    }

    /**
     * Fills the wheels from level on: each shows the places under the one picked on the wheel
     * before it, starting at the place named in start (when given) or at the first.
     */
    private static void fill(NumberPicker[] wheels, List<List<ProvinceBean>> shown, int level, String[] start) {
        for (int i = level; i < wheels.length; i++) {
            List<ProvinceBean> list = shown.get(i);
            if (i > 0) {
                List<ProvinceBean> above = shown.get(i - 1);
                list.clear();
                if (!above.isEmpty()) {
                    list.addAll(above.get(wheels[i - 1].getValue()).getChildren());
                }
            }
            String[] names = new String[Math.max(list.size(), 1)];
            int value = 0;
            for (int n = 0; n < list.size(); n++) {
                names[n] = list.get(n).getName();
                if (start != null && names[n].equals(start[i])) {
                    value = n;
                }
            }
            if (list.isEmpty()) {
                names[0] = "";
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(names.length - 1);
            wheels[i].setDisplayedValues(names);
            wheels[i].setValue(value);
        }
    }

    private static TextView text(Context context, String text, String color, int size) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(size);
        return view;
    }
}
