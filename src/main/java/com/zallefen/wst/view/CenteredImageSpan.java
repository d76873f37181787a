/*
 * Draws an image span with its vertical middle on the midpoint of the paint's ascent and descent
 * around the baseline.
 */
package com.zallefen.wst.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable d = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: baseline y=50, ascent -20 and descent 5 give a midpoint of 85/2=42; a drawable
        // with bounds bottom 20 is then drawn from 32.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom/2;

        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
