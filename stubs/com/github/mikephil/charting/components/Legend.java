// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: the legend under the chart, one form and label a line.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
