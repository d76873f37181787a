/*
 * Setters must be called before show to take effect. The constructor fixes the bounds, and show
 * clamps the starting time into them. It then builds the dialog once and fills every wheel through
 * refreshWheels(0). Picking a value on a wheel stores it in values and refills only the wheels
 * after it, because each wheel's range depends on the earlier ones. Confirming formats values into
 * the listener's string. The values array is the single state that show, the wheel listeners,
 * refreshWheels, maximum and selectedTime all read and write.
 */
package com.zallefen.wst.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zallefen.wst.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet with wheels for year, month, day and (unless hidden) hour and minute, limited to the
 * range between the start and end times given as "yyyy-MM-dd HH:mm". Each wheel offers only the
 * values that keep the time inside the range; confirming hands the chosen time, in the same format,
 * to the listener.
 */
public class CustomDatePicker {

    public interface OnDateSelectListener {
        void onDateSelected(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final OnDateSelectListener listener;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /** Chosen year, month (0-11), day, hour and minute. */
    private final int[] values = new int[5];
    /**
     * Wheel order matters: index i of fields, values and wheels describe the same wheel, and each
     * wheel is bounded by those before it.
     */
    private final int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final DatePickerView[] wheels = new DatePickerView[5];
    private Dialog dialog;
    private boolean timeVisible = true;
    private boolean loop = true;
    /**
     * Caps the minute wheel even when the end bound would allow later minutes.
     */
    private int maxMinute = 59;
    private int minuteStep = 1;

    public CustomDatePicker(Context context, OnDateSelectListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        // An unreadable start falls back to now. An unreadable end falls back to the start, which
        // collapses the range to a single moment.
        start.setTime(parse(startTime, new java.util.Date()));
        end.setTime(parse(endTime, start.getTime()));
    }

    private static java.util.Date parse(String time, java.util.Date fallback) {
        // The full format is tried first, then the date alone, which yields midnight. A null time
        // throws NullPointerException in parse and so also reaches the fallback.
        for (String format : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(time);
            } catch (ParseException | NullPointerException e) {
                // try the next format
            }
        }
        return fallback;
    }

    public void setTimeVisible(boolean visible) {
        timeVisible = visible;
    }

    public void setTimeShown(boolean shown) {
        setTimeVisible(shown);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setLoopEnabled(boolean loop) {
        setLoop(loop);
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public void setMinuteStep(int minuteStep) {
        // Raising the step to at least 1 keeps the item loop in refreshWheels advancing.
        this.minuteStep = Math.max(1, minuteStep);
    }

    /** Opens the wheels at the given time, or at the nearest end of the range when it lies outside. */
    public void show(String time) {
        Calendar chosen = Calendar.getInstance();
        // With no readable time, the wheels open at the end of the range.
        chosen.setTime(parse(time, end.getTime()));
        if (chosen.before(start)) {
            chosen.setTime(start.getTime());
        } else if (chosen.after(end)) {
            chosen.setTime(end.getTime());
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = chosen.get(fields[i]);
        }
        if (dialog == null) {
            // The dialog and its wheel listeners are built only on the first show and reused
            // afterwards.
            createDialog();
        }
        for (DatePickerView wheel : wheels) {
            wheel.setIsLoop(loop);
        }
        // Hiding the time wheels only hides them; hour and minute stay clamped in values and still
        // appear in selectedTime.
        dialog.findViewById(R.id.layoutTime).setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        // Starting from index 0 gives every wheel its data and selection each time the sheet
        // opens.
        refreshWheels(0);
        dialog.show();
    }

    private void createDialog() {
        dialog = new Dialog(context, R.style.photo_dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_date_picker);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        int[] ids = {R.id.pvYear, R.id.pvMonth, R.id.pvDay, R.id.pvHour, R.id.pvMinute};
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            wheels[i] = (DatePickerView) dialog.findViewById(ids[i]);
            wheels[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
                @Override
                public void onSelected(String value) {
                    int number = Integer.parseInt(value);
                    // The month wheel shows 1 to 12, while values and Calendar use 0 to 11.
                    values[index] = fields[index] == Calendar.MONTH ? number - 1 : number;
                    refreshWheels(index + 1);
                }
            });
        }
        ((TextView) dialog.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tvSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateSelected(selectedTime());
                }
            }
        });
    }

    /**
     * Gives the wheels from index first on the values they may take with the wheels before them as
     * chosen, keeping each choice when it is still allowed and else taking the nearest allowed one.
     */
    private void refreshWheels(int first) {
        for (int i = 0; i < wheels.length; i++) {
            int field = fields[i];
            // A wheel is held to the start's value only while all earlier wheels equal the start.
            // For example, with start 2024-03-15, choosing April frees the day wheel to begin at
            // 1. The year wheel always compares nothing, so it always runs from the start year to
            // the end year.
            int low = sameUpTo(start, i) ? start.get(field) : (field == Calendar.DAY_OF_MONTH ? 1 : 0);
            int high = sameUpTo(end, i) ? end.get(field) : maximum(field);
            int step = 1;
            if (field == Calendar.MINUTE) {
                step = minuteStep;
                // Rounds the lowest minute up to the step: with a step of 15 and a start minute of
                // 7, low becomes 15.
                low = (low + step - 1) / step * step;
                high = Math.min(high, maxMinute);
            }
            // Guarantees at least one item. For example, with maxMinute 30 and a start minute of
            // 45, the wheel offers only 45.
            if (high < low) {
                high = low;
            }
            int value = Math.max(low, Math.min(high, values[i]));
            // Snaps down onto the step grid counted from low: with low 15, step 15 and value 40,
            // the result is 15 + 25 / 15 * 15 = 30.
            values[i] = low + (value - low) / step * step;
            // Wheels before first are still re-clamped above but keep their shown items.
            if (i >= first) {
                List<String> items = new ArrayList<>();
                for (int v = low; v <= high; v += step) {
                    items.add(label(field, v));
                }
                wheels[i].setData(items);
                wheels[i].setSelected(label(field, values[i]));
                // A wheel with a single choice is locked, so it can't scroll.
                wheels[i].setCanScroll(items.size() > 1);
            }
        }
    }

    private int maximum(int field) {
        switch (field) {
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                Calendar month = Calendar.getInstance();
                month.clear();
                // Uses the year and month already clamped earlier in the same pass, so February
                // 2024 gives 29.
                month.set(values[0], values[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                // Covers MINUTE. YEAR never reaches this method, because sameUpTo is always true
                // for the first wheel.
                return 59;
        }
    }

    private static String label(int field, int value) {
        if (field == Calendar.YEAR) {
            return String.valueOf(value);
        }
        // The year is printed as is; other fields use two digits, and the month shows 1 to 12,
        // e.g. MONTH 0 gives "01".
        return String.format(Locale.CHINA, "%02d", field == Calendar.MONTH ? value + 1 : value);
    }

    /** Whether the chosen values agree with the bound on all wheels before the one at index. */
    private boolean sameUpTo(Calendar bound, int index) {
        for (int i = 0; i < index; i++) {
            if (values[i] != bound.get(fields[i])) {
                return false;
            }
        }
        return true;
    }

    private String selectedTime() {
        // Adds 1 to the month to turn it back into 1 to 12, giving the same pattern as FORMAT.
        return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", values[0], values[1] + 1, values[2], values[3], values[4]);
    }
}
