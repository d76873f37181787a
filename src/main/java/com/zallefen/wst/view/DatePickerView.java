/*
 * Draws a vertical wheel of strings on a canvas. The string at selectedIndex sits at the vertical
 * centre, and its neighbours above and below shrink and fade with their distance from it. Finger
 * moves add to scrollOffset. Once the offset passes half an item spacing, the list is rotated in
 * loop mode, or selectedIndex moves otherwise, and the offset is pulled back by one spacing. On
 * release a TimerTask posts to scrollHandler every 10 ms; the handler walks the offset to zero in
 * 10-pixel steps and then reports the selected string to the listener. Text sizes come from the
 * measured height, so nothing is drawn before onMeasure.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallefen.wst.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private Paint selectedPaint;
    private Paint unselectedPaint;

    private Timer timer;

    /**
     * When true, moves rotate the list itself and selectedIndex stays put; when false, the list is
     * fixed and selectedIndex changes.
     */
    private boolean loop;

    private int selectedIndex;
    private List<String> items;

    private Context context;
    private float maxTextSize;
    private float minTextSize;
    private float maxAlpha;
    private float minAlpha;

    private OnSelectListener listener;
    private ScrollTask scrollTask;

    private float lastTouchY;

    /**
     * Positive when the content is dragged down. A drag past half an item spacing becomes a list
     * rotation or an index change, and the snap returns the offset to zero.
     */
    private float scrollOffset;// 偏移量
    private int viewHeight;
    private int viewWidth;

    /**
     * Set by onMeasure; onDraw skips drawing until then because the text sizes are derived from
     * the view height.
     */
    private boolean measured;
    private boolean scrollEnabled;

    /**
     * Runs on the thread that created the view. ScrollTask only posts empty messages, so every
     * offset change during a snap happens here.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Under 10 pixels the next step would overshoot, so the offset is zeroed, the task
            // stopped and the listener told. For example, 35 goes to 25, 15, 5, then 0;
            // notifySelected runs only if a task was running.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // The sign of the offset times 10, so each tick moves 10 pixels toward zero from
                // either side.
                float step = scrollOffset / Math.abs(scrollOffset) * 10;
                scrollOffset -= step;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxAlpha = 255;
        // These sizes are replaced by onMeasure before the first draw.
        maxTextSize = 80;
        minTextSize = 40;
        minAlpha = 120;
        loop = true;
        scrollOffset = 0;
        measured = false;
        scrollEnabled = true;

        this.context = context;

        initPaints();
    }

    /**
     * Moves the last item to the front so the item above the centre slides into selectedIndex.
     * Does nothing when not looping, where onTouchEvent changes the index instead.
     */
    private void shiftDown() {
        if (loop) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelected(items.get(selectedIndex));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false keeps the view from receiving any touch, so no drag or snap starts.
        if (!scrollEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 700-pixel height gives a largest text size of 100 and a smallest of about
        // 45.5, so items sit about 127 pixels apart (smallest size times 2.8).
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 条目间距为2.8
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // getActionMasked needs API 8; on older versions events are swallowed with nothing done.
        // Returning true claims the whole gesture either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollOffset += event.getY() - lastTouchY;
                    // The threshold is half the item spacing, minTextSize times 2.8. With
                    // minTextSize 40 the spacing is 112, so an offset of 60 shifts one item and
                    // becomes 60 minus 112, which is -52, keeping the text where it was on screen.
                    if (scrollOffset > minTextSize * 2.8f / 2.0f) {
                        // At the first item without looping no shift happens; the offset keeps
                        // following the finger and the snap on release brings it back.
                        if (!loop && selectedIndex == 0) {
                            lastTouchY = event.getY();
                            invalidate();
                            return true;
                        }
                        if (!loop) {
                            selectedIndex--;
                        }
                        shiftDown();
                        scrollOffset -= minTextSize * 2.8f;
                    } else if (scrollOffset < minTextSize * -2.8f / 2.0f) {
                        // At the last index no shift happens in either mode, and the offset just
                        // follows the finger.
                        if (selectedIndex == items.size() - 1) {
                            lastTouchY = event.getY();
                            invalidate();
                            return true;
                        }
                        if (!loop) {
                            selectedIndex++;
                        }
                        shiftUp();
                        scrollOffset += minTextSize * 2.8f;
                    }
                    lastTouchY = event.getY();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    startScroll();
                    break;
            }
        }
        return true;
    }

    public void setCanScroll(final boolean canScroll) {
        scrollEnabled = canScroll;
    }

    /**
     * Keeps the caller's list, which shiftUp and shiftDown later rotate in place. The initial
     * selection is a quarter of the way down, e.g. index 3 for 12 items.
     */
    public void setData(final List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(final boolean canLoop) {
        loop = canLoop;
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at index size/2. With 12 items
     * and 9 chosen, distance is -3, so three shiftUp calls move it from index 9 to 6. The listener
     * is not notified.
     */
    public void setSelected(final int selected) {
        selectedIndex = selected;
        if (loop) {
            final int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftUp();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Also creates the timer and an empty list so the view can draw and snap before setData. Text
     * size and alpha are set per frame in drawItems.
     */
    private void initPaints() {
        timer = new Timer();
        items = new ArrayList();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.text_main_color));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.text_main_color));
    }

    /**
     * Moves the first item to the end so the item below the centre slides into selectedIndex; does
     * nothing when not looping.
     */
    private void shiftUp() {
        if (loop) {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    private void drawItems(final Canvas canvas) {
        // The scale falls from 1 at the centre to 0 at a quarter of the view height away, so the
        // centre item reaches maxTextSize only when the offset is zero.
        final float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        selectedPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        final double x = (viewWidth / 2.0);
        final double y = (float) (viewHeight / 2.0 + scrollOffset);
        final Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the text vertically on y
        // instead of resting it on y.
        final float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), (float) x, baseline, selectedPaint);

        // Every item above and below is drawn, not only visible ones; far items get scale 0 and so
        // minTextSize and minAlpha.
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    public void setSelected(final String s) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(s)) {
                setSelected(i);
                return;
            }
        }
    }

    /**
     * gap is the item's distance from the centre: index spacings plus the offset, signed by
     * direction. With spacing 112 and offset 20, the item below sits 132 pixels under the centre
     * and the item above 92 pixels over it.
     */
    private void drawItem(final Canvas canvas, final int index, final int offset) {
        final float gap = minTextSize * 2.8f * index + scrollOffset * offset;
        final float scale = computeScale(viewHeight / 4.0f, gap);
        unselectedPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        unselectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        final double y = (float) (viewHeight / 2.0 + offset * gap);
        final Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        final float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + offset * index), (float) (viewWidth / 2.0), baseline,
                unselectedPaint);
    }

    /**
     * Returns 1 minus the squared ratio of gap to radius, clamped at 0. With radius 175, gaps of
     * 0, 87.5 and 175 or more give 1, 0.75 and 0, for either sign of gap.
     */
    private float computeScale(final float radius, final float gap) {
        final float scale = (float) (1.0 - Math.pow(gap / radius, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so the one cancelled on detach is replaced
        // here.
        if (timer == null) {
            timer = new Timer();
        }
        // Resumes a snap that was interrupted by a detach.
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task and the timer so no more messages reach the handler after detach.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void handleDown(final MotionEvent event) {
        // Stops any running snap so the finger takes over from the current offset, and resets the
        // reference point for move deltas.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startScroll() {
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        // Only one snap task runs at a time; two would each step the offset on every tick.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        // Needs timer to be non-null, which initPaints and onAttachedToWindow ensure.
        timer.schedule(scrollTask, 0, 10);
    }

    public interface OnSelectListener {

        void onSelected(final String value);
    }

    /**
     * Runs on the timer's own thread and only posts a message, so view state is changed on the
     * handler's thread.
     */
    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
