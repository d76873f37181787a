/*
 * A two-state slide switch built as a frame with an off background, an on-colored track child and
 * a ball child. The ball follows horizontal drags. The track is either at x 0 or shifted one width
 * left of the frame so only the off background shows. On release both snap to whichever half the
 * ball's left edge ends in. One checked field is shared by toggle, touch handling, onLayout and
 * setChecked; setChecked only stores it and requests layout, and onLayout then places the
 * children.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallefen.wst.R;

public class SlideSwitch extends FrameLayout implements View.OnTouchListener {
    private View ballView, trackView;
    /**
     * downX is the x at ACTION_DOWN and touchX the latest x while moving; with startLeft, the
     * ball's left at ACTION_DOWN, they give the dragged left edge startLeft + touchX - downX.
     */
    private float downX, touchX;
    private OnCheckedChangeListener checkedListener;
    /**
     * fixedSize is set when width or height is wrap_content, and onMeasure then uses bgWidth and
     * bgHeight, the pixel size of the on background bitmap.
     */
    private boolean checked = false, fixedSize;
    private int startLeft, bgWidth, bgHeight;
    /**
     * Time of ACTION_DOWN, used on release to treat a press of at most 150 ms as a tap.
     */
    private long downTime;
    /**
     * Set by the first onLayout; before that, setChecked only stores the value and onLayout
     * applies it later.
     */
    private boolean laidOut;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Only the wrap_content value is compared here; 0 is returned when an attribute is
            // absent.
            int layoutWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "layout_width", 0);
            int layoutHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "layout_height", 0);
            checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android",
                    "checked", false);

            if (layoutWidth == LayoutParams.WRAP_CONTENT || layoutHeight == LayoutParams.WRAP_CONTENT) {
                fixedSize = true;
                // The bitmap is decoded only to read its pixel size and is recycled right after.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_switch_on_bg);
                bgWidth = bm.getWidth();
                bgHeight = bm.getHeight();
                bm.recycle();
            }
        } catch (Exception e) {
        }
        initViews();
    }

    /**
     * Child order matters: onMeasure reads the track at index 0 and the ball at index 1, and the
     * ball is added last so it draws over the track.
     */
    private void initViews() {
        setBackgroundResource(R.mipmap.slide_switch_off_bg);

        trackView = new ImageView(getContext());
        trackView.setBackgroundResource(R.mipmap.slide_switch_on_bg);
        addView(trackView);

        ballView = new ImageView(getContext());
        ballView.setBackgroundResource(R.mipmap.slide_switch_ball);
        addView(ballView);

        setOnTouchListener(this);
    }

    /**
     * Flips the state and places the children directly: checked puts the ball at the right end and
     * the track at 0; unchecked puts the ball at 0 and the track one width to the left. The
     * listener is notified on every call.
     */
    private void toggle() {
        checked = !checked;

        if (checked) {
            ballView.layout(getWidth() - ballView.getWidth(), 0, getWidth(), ballView.getHeight());
            trackView.layout(0, 0, trackView.getWidth(), trackView.getHeight());
        } else {
            ballView.layout(0, 0, ballView.getWidth(), ballView.getHeight());
            trackView.layout(-trackView.getWidth(), 0, 0, trackView.getHeight());
        }

        if (checkedListener != null)
            checkedListener.onCheckedChanged(SlideSwitch.this, checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * super.onLayout places the children at the frame origin; the stored state is then applied.
     * When unchecked the ball stays at 0 and only the track is moved out of view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (checked) {
            ballView.layout(getWidth() - ballView.getWidth(), 0, getWidth(), ballView.getHeight());
            trackView.layout(0, 0, trackView.getWidth(), trackView.getHeight());
        } else {
            trackView.layout(-trackView.getWidth(), 0, 0, trackView.getHeight());
        }
    }

    /**
     * The track's measured size becomes the switch size through resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedSize) {
            widthMeasureSpec = bgWidth;
            heightMeasureSpec = bgHeight;
        }

        View trackView = getChildAt(0);
        trackView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = trackView.getMeasuredWidth();
        int height = trackView.getMeasuredHeight();

        View buttonView = getChildAt(1);
        // The ball is given the height value on both axes.
        buttonView.measure(heightMeasureSpec, heightMeasureSpec);

        widthMeasureSpec = resolveSize(width, widthMeasureSpec);
        heightMeasureSpec = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startLeft = ballView.getLeft();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();

                // Example: startLeft 0, downX 10, touchX 40 gives a new left of 30; with a 100 px
                // switch and 40 px ball the allowed range is 0 to 60, so it is used as is.
                if ((startLeft + touchX - downX) < 0) {
                    ballView.layout(0, 0, ballView.getWidth(), ballView.getHeight());
                    return false;
                } else if ((startLeft + touchX - downX) > (v.getWidth() - ballView.getWidth())) {
                    ballView.layout(v.getWidth() - ballView.getWidth(), 0, v.getWidth(), ballView.getHeight());
                    return false;
                } else {
                    ballView.layout((int) (startLeft + touchX - downX), 0,
                            (int) (startLeft + ballView.getWidth() + touchX - downX), ballView.getHeight());
                    // The track appears once the ball's left reaches half its travel: (100 - 40) /
                    // 2 = 30 in the example above.
                    if (ballView.getLeft() >= ((v.getWidth() - ballView.getWidth()) / 2)) {
                        trackView.layout(0, 0, trackView.getWidth(), trackView.getHeight());
                    } else {
                        trackView.layout(-trackView.getWidth(), 0, 0, trackView.getHeight());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Same midpoint rule as during the drag, here snapping the ball to an end.
                if (ballView.getLeft() >= ((v.getWidth() - ballView.getWidth()) / 2)) {
                    ballView.layout(v.getWidth() - ballView.getWidth(), 0, v.getWidth(), ballView.getHeight());
                    trackView.layout(0, 0, trackView.getWidth(), trackView.getHeight());
                    // When the release changes the state, the listener is told and the method
                    // returns, so the tap check below only runs when the ball ended on its current
                    // side.
                    if (!checked) {
                        checked = true;
                        if (checkedListener != null)
                            checkedListener.onCheckedChanged(this, checked);
                        return true;
                    }
                } else {
                    ballView.layout(0, 0, ballView.getWidth(), ballView.getHeight());
                    trackView.layout(-trackView.getWidth(), 0, 0, trackView.getHeight());
                    if (checked) {
                        checked = false;
                        if (checkedListener != null)
                            checkedListener.onCheckedChanged(this, checked);
                        return true;
                    }
                }
                // a short tap without a state change toggles the switch
                if (System.currentTimeMillis() - downTime <= 150)
                    toggle();
                break;
        }
        return true;
    }

    /**
     * The listener is not called here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (laidOut) requestLayout();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * buttonView is the switch itself.
     */
    public static interface OnCheckedChangeListener {
        public void onCheckedChanged(View buttonView, boolean isChecked);
    }
}
