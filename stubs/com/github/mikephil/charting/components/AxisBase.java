// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: an axis: its range, grid lines and label text.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean customMinimum;
    private float axisMinimum;
    private float axisMaximum;
    private IAxisValueFormatter valueFormatter;

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Sets the range from the data's bounds, keeping a minimum set by setAxisMinimum. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = Math.max(dataMax, min);
        float space = max == min ? 1f : (max - min) * 0.1f;
        axisMinimum = customMinimum ? min : min - space;
        axisMaximum = max + space;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label of a value, by the formatter when one is set. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value * 100) / 100f);
    }
}
