/*
 * A square view that paints a label shape on one side of its diagonal and writes text rotated 45°
 * along it. readAttributes reads position, size, colours, text and padding from XML before
 * initPaints builds the paints from those values, so the two must run in that order. onMeasure
 * forces a square, onSizeChanged stores half its side as cornerSize, and onDraw moves the origin
 * to the centre and rotates by orientation × 90° so that one set of path coordinates serves every
 * position. onDraw also clamps cornerLength and textPadding in place, so the clamped values
 * persist into later draws.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zallefen.wst.R;

/**
 * CornerLabelView draws a triangular corner label with rotated text.
 */

public class CornerLabelView extends View {

    // View元素
    private int cornerLength = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()
    );
    /**
     * Defaults are turned into pixels when the view is constructed. For example, 14 sp at a scaled
     * density of 2 gives 28 px, and an XML text_size replaces this value.
     */
    private int textSize = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()
    );
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.RED;
    /**
     * A negative value means no padding was given, which makes onDraw centre the text in the label
     * instead of placing it textPadding from the diagonal.
     */
    private int textPadding = -1;

    // XML布局属性
    private String text = "";

    /**
     * Multiplied by 90 in onDraw and used as a rotation in degrees. The values 1 and 2 also flip
     * the text.
     */
    private int orientation;
    // 内部变量
    private Path cornerPath;
    /**
     * Half the smaller side, set in onSizeChanged. onDraw uses it as the distance from the centre
     * to each edge.
     */
    private int cornerSize;

    private Paint backgroundPaint;

    private TextPaint textPaint;
    // Constructors

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    // Protected Methods

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When both specs are AT_MOST, the view is a square twice cornerLength on each side: 40 dp
        // at density 2 is 80 px, giving 160 × 160. If only one spec is AT_MOST, the other spec's
        // size is used for both sides. With neither AT_MOST and unequal sizes the smaller wins,
        // and equal sizes keep what super.onMeasure set.
        if (parentWidthMode == MeasureSpec.AT_MOST &&
                parentHeightMode == MeasureSpec.AT_MOST) {
            int height = cornerLength * 2;
            int width = height;
            setMeasuredDimension(width, height);
        } else if (parentWidthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(parentHeight, parentHeight);
        } else if (parentHeightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(parentWidth, parentWidth);
        } else if (parentWidth != parentHeight) {
            int size = Math.min(parentWidth, parentHeight);
            setMeasuredDimension(size, size);
        }
        // else is already a square, and fits the parent
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerSize = Math.min(w, h) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 进入通用坐标系
        canvas.translate(cornerSize, cornerSize);

        // Rotating about the centre lets the path below, written once in centre-based coordinates,
        // serve every orientation.
        canvas.rotate(orientation * 90);

        // Clamp corner length to the view size
        if (cornerLength > cornerSize * 2) {
            // This writes to the field, so a later, larger size still uses the reduced length.
            cornerLength = cornerSize * 2;
        }
        // Draw corner triangle
        cornerPath.reset();
        // With cornerSize 50 and cornerLength 80, the points are (−50,−50), (30,−50), (50,−30) and
        // (50,50). That is the half of the square above its main diagonal, minus a triangle 2 ×
        // cornerSize − cornerLength = 20 px deep at the top-right corner. A cornerLength equal to
        // 2 × cornerSize gives the whole half.
        cornerPath.moveTo(-cornerSize, -cornerSize);
        cornerPath.lineTo(cornerLength - cornerSize, -cornerSize);
        cornerPath.lineTo(cornerSize, cornerSize - cornerLength);
        cornerPath.lineTo(cornerSize, cornerSize);
        cornerPath.close();
        canvas.drawPath(cornerPath, backgroundPaint);
        // Calculate text position

        // 向右下旋转45度
        canvas.rotate(45);


        // lenL is cornerLength projected onto the rotated axes (× √2/2, so 80 becomes 56). height
        // is −(ascent + descent), for example −(−28 + 8) = 20, and width is minus half the text
        // width, so the text is centred on x = 0.
        int lenL = (int) (Math.sqrt(2) / 2 * cornerLength);
        int height = (int) -(textPaint.ascent() + textPaint.descent());
        int width = (int) -textPaint.measureText(text) / 2;
        int bottom = 0;

        if (textPadding >= 0) {
            if (orientation == 1 || orientation == 2) {
                // For the flipped orientations, bottom is minus the larger of lenL − (textPadding
                // − ascent) and (lenL − height) / 2.
                if (lenL - (textPadding - textPaint.ascent()) < (lenL-height)/2) {
                    bottom = -(lenL - height)/2;
                } else {
                    bottom = (int) -(lenL - (textPadding - textPaint.ascent()));
                }
            } else {
                // 将padding限制在可用范围内
                if(textPadding < textPaint.descent()) {
                    textPadding = (int) textPaint.descent();
                }
                if(textPadding > (lenL - height)/2)  {
                    textPadding = (lenL - height)/2;
                }
                // The clamped padding has been written back to textPadding, and the baseline sits
                // that far above the rotated axis: a padding of 6 gives bottom −6.
                bottom = -textPadding;
            }

        } else {
            // Without padding, cornerLength is capped at cornerSize (again stored in the field)
            // and the baseline is placed halfway. cornerSize 50 with height 20 gives (int)(−35.36
            // + 20) = −15, so bottom is −15 / 2 = −7.
            if (cornerLength > cornerSize) {
                cornerLength = cornerSize;
            }
            int len = (int) (-Math.sqrt(2)/2 * cornerLength + height);
            // 默认在中间显示
            bottom = len/2;
        }
        // 角标朝下不用旋转文字，角标朝右或朝左则旋转180度
        if (orientation == 1 || orientation == 2) {
            // Moves the origin by −cornerLength × √2/2 along the rotated y axis, then scale(−1,
            // −1) turns the text 180°. width and bottom are then applied in this flipped frame.
            canvas.translate(0, (float) (-Math.sqrt(2)/2 * cornerLength));
            canvas.scale(-1, -1);
        }

        // Draw text
        canvas.drawText(text, width, bottom, textPaint);
    }

    // Private Methods

    private void initPaints() {
        // Colours and text size are copied into the paints here, so a later change to those fields
        // reaches the drawing only if the paints are updated too.
        cornerPath = new Path();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CornerLabelView, 0, 0
        );

        // indices into R.styleable.CornerLabelView
        for (int i = 0; i < a.getIndexCount(); i++) {
            // getIndexCount covers only attributes that have values, so each absent attribute
            // keeps its field default.
            int attr = a.getIndex(i);

            if (attr == R.styleable.CornerLabelView_position) {
                orientation = a.getInt(attr, 0);
            } else if (attr == R.styleable.CornerLabelView_side_length) {
                cornerLength = a.getDimensionPixelSize(attr, cornerLength);
            } else if (attr == R.styleable.CornerLabelView_text_size) {
                textSize = a.getDimensionPixelSize(attr, textSize);
            } else if (attr == R.styleable.CornerLabelView_text_color) {
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.CornerLabelView_text) {
                text = a.getString(attr);
            } else if (attr == R.styleable.CornerLabelView_bg_color) {
                backgroundColor = a.getColor(attr, backgroundColor);
            } else if (attr == R.styleable.CornerLabelView_padding) {
                textPadding = a.getDimensionPixelSize(attr, textPadding);
            }
        }

        a.recycle();
    }

    // Public Methods

    public CornerLabelView setText(String text) {
        // Only triggers a redraw, because onMeasure does not depend on the text. Returns this so
        // calls can be chained.
        this.text = text;
        invalidate();
        return this;
    }
}
