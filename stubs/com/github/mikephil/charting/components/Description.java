// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: the chart's description; the app
// sets no text, so there is nothing to draw beyond the enabled flag.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
