// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: a vertical axis, left or right of the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
