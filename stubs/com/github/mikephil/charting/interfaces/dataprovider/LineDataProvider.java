// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: what draws line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
