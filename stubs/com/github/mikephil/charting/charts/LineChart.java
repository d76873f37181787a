// Stand-in for MPAndroidChart 3.x (not served), a chart renderer: a plain line chart view. It draws
// each data set as a line through its points, with circles, value labels and the filled area
// under it, the x axis labels and grid, the enabled y axes and the legend; without data it shows
// the no-data text. It neither zooms nor drags nor highlights.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View implements LineDataProvider {
    /**
     * Nothing in onDraw reads the description, so it is never drawn. MPAndroidChart draws the
     * description text at the bottom right of an enabled description.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    /**
     * This starts as true, so the gray grid background shows by default. In MPAndroidChart the
     * grid background stays off until setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The chart takes no gestures, so these only keep it that way. */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Like the setters around it, this ignores its argument, and the chart takes no gestures
     * either way. In MPAndroidChart these calls turn dragging, scaling and pinch zoom on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data, so the no-data text shows. */
    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * This only asks for a redraw; onDraw recomputes the y range from the data each time anyway.
     * In MPAndroidChart this call recalculates the axis ranges and offsets from the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private boolean hasValues() {
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set instanceof LineDataSet && !((LineDataSet) set).getValues().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(12 * density);
        if (!hasValues()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setTextSize(10 * density);
        float labelHeight = paint.getTextSize() + xAxis.getYOffset() * density;
        float legendHeight = legend.isEnabled() ? 16 * density : 0;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF area = viewPortHandler.getContentRect();
        area.set(getPaddingLeft() + (axisLeft.isEnabled() ? 36 : 16) * density,
                getPaddingTop() + 16 * density + (bottom || !xAxis.isEnabled() ? 0 : labelHeight),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 36 : 16) * density,
                getHeight() - getPaddingBottom() - legendHeight - (bottom && xAxis.isEnabled() ? labelHeight : 0));
        axisLeft.calculate(data.getYMin(), data.getYMax());
        float xMin = data.getXMin();
        float xRange = Math.max(data.getXMax() - xMin, 1f);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawAxes(canvas, area, xMin, xRange, bottom);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i) instanceof LineDataSet) {
                drawSet(canvas, area, (LineDataSet) data.getDataSetByIndex(i), i, xMin, xRange);
            }
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private float px(RectF area, float x, float xMin, float xRange) {
        return area.left + (x - xMin) / xRange * area.width();
    }

    private float py(RectF area, float y) {
        float range = Math.max(axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), 1e-6f);
        return area.bottom - (y - axisLeft.getAxisMinimum()) / range * area.height();
    }

    private void drawAxes(Canvas canvas, RectF area, float xMin, float xRange, boolean bottom) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setPathEffect(null);
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            // Every whole x value from ceil(xMin) to xMin + xRange gets a grid line and a label,
            // for example 0 through 6 for x from 0 to 6. MPAndroidChart spaces its x labels by
            // granularity and label count instead.
            for (int x = (int) Math.ceil(xMin); x <= xMin + xRange; x++) {
                float cx = px(area, x, xMin, xRange);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(cx, area.top, cx, area.bottom, paint);
                }
                paint.setColor(Color.DKGRAY);
                float y = bottom ? area.bottom + xAxis.getYOffset() * density + paint.getTextSize()
                        : area.top - xAxis.getYOffset() * density;
                canvas.drawText(xAxis.getFormattedLabel(x), cx, y, paint);
            }
        }
        YAxis[] axes = {axisLeft, axisRight};
        for (int a = 0; a < 2; a++) {
            if (!axes[a].isEnabled()) {
                continue;
            }
            paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int step = 0; step <= 4; step++) {
                // Both y axes take their five evenly spaced values from the left axis range, so
                // the right axis repeats the left labels. In MPAndroidChart each axis computes its
                // own range, with rounded label intervals.
                float value = axisLeft.getAxisMinimum() + (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * step / 4;
                float y = py(area, value);
                if (axes[a].isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(area.left, y, area.right, y, paint);
                }
                paint.setColor(Color.DKGRAY);
                canvas.drawText(axes[a].getFormattedLabel(value), a == 0 ? area.left - 4 * density : area.right + 4 * density, y, paint);
            }
        }
    }

    private void drawSet(Canvas canvas, RectF area, LineDataSet set, int index, float xMin, float xRange) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = px(area, values.get(i).getX(), xMin, xRange);
            float y = py(area, values.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilled()) {
            float fillY = py(area, set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum());
            Path fill = new Path(line);
            fill.lineTo(px(area, values.get(values.size() - 1).getX(), xMin, xRange), fillY);
            fill.lineTo(px(area, values.get(0).getX(), xMin, xRange), fillY);
            fill.close();
            if (set.getFillDrawable() != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.getFillDrawable().setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                set.getFillDrawable().draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * density);
        float radius = set.getCircleRadius() * density;
        for (Entry e : values) {
            float x = px(area, e.getX(), xMin, xRange);
            float y = py(area, e.getY());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHole()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, paint);
            }
            paint.setColor(set.getColor());
            String text = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler) : String.valueOf(e.getY());
            canvas.drawText(text, x, y - radius - 4 * density, paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 4 * density;
        float x = getPaddingLeft() + 8 * density;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10 * density);
        for (ILineDataSet item : data.getDataSets()) {
            if (!(item instanceof LineDataSet)) {
                continue;
            }
            LineDataSet set = (LineDataSet) item;
            float size = set.getFormSize() * density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getFormLineWidth() * density);
            paint.setPathEffect(set.getFormLineDashEffect());
            // Each legend form is drawn as a short line in the set's color and dash effect.
            // MPAndroidChart's default legend form is a filled square.
            canvas.drawLine(x, y - size / 2, x + size, y - size / 2, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x + size + 4 * density, y, paint);
            x += size + 8 * density + paint.measureText(set.getLabel() == null ? "" : set.getLabel());
        }
    }
}
