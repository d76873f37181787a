// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: a line's values, as bounds.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
