package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * A label inside a line of text (a warehouse name, an activity tag, a count-down digit): the text
 * drawn on a background drawable, vertically centred on the line, with room around it.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final Context context;
    private int backgroundRes;
    private Integer textColor;
    private float textSize;
    private float radius = -1;
    private float padding;
    private float spacing;

    public RoundBackgroundSpan(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        padding = 3 * density;
        spacing = 4 * density;
    }

    public void setBackgroundRes(int res) {
        backgroundRes = res;
    }

    public void setBackgroundResId(int res) {
        setBackgroundRes(res);
    }

    public void setBackgroundResource(int res) {
        setBackgroundRes(res);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In pixels. */
    public void setTextSize(float size) {
        textSize = size;
    }

    /** Corner radius in pixels, put on the background when it is a shape. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    /** Room in pixels between the text and the background's left and right edges. */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    /** Room in pixels between the background and the text that follows. */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    private Paint labelPaint(Paint paint) {
        Paint label = new Paint(paint);
        if (textSize > 0) {
            label.setTextSize(textSize);
        }
        return label;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(labelPaint(paint).measureText(text, start, end) + 2 * padding + spacing);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint label = labelPaint(paint);
        Paint.FontMetrics lineMetrics = paint.getFontMetrics();
        Paint.FontMetrics labelMetrics = label.getFontMetrics();
        float centerY = y + (lineMetrics.ascent + lineMetrics.descent) / 2;
        float halfHeight = (labelMetrics.descent - labelMetrics.ascent) / 2 + padding / 2;
        float width = label.measureText(text, start, end) + 2 * padding;
        if (backgroundRes != 0) {
            Drawable background = ContextCompat.getDrawable(context, backgroundRes);
            if (background != null) {
                background = background.mutate();
                if (radius >= 0 && background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setCornerRadius(radius);
                }
                background.setBounds(Math.round(x), Math.round(centerY - halfHeight),
                        Math.round(x + width), Math.round(centerY + halfHeight));
                background.draw(canvas);
            }
        }
        if (textColor != null) {
            label.setColor(textColor);
        }
        canvas.drawText(text, start, end, x + padding, centerY - (labelMetrics.ascent + labelMetrics.descent) / 2, label);
    }
}
