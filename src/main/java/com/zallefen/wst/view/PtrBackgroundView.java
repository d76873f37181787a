/*
 * Draws one bitmap, decoded once from a mipmap resource, shifted vertically by a progress value.
 * At progress 0 the bitmap's top sits at the view's bottom edge, and at 1 it sits at the top edge.
 * Measurement uses the bitmap's size unless the parent gives an exact size. viewHeight is cached
 * in onSizeChanged, so onDraw reads the laid-out height without measuring again.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zallefen.wst.R;

public class PtrBackgroundView extends View {
  private float currentProgress;
  private Bitmap peopleBitmap;
  private Paint paint;
  private int viewHeight;
  public PtrBackgroundView(Context context) {
    super(context);
    init();
  }

  public PtrBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PtrBackgroundView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    peopleBitmap  = BitmapFactory.decodeResource(getResources(), R.mipmap.app_refresh_people_0);
    paint = new Paint();
  }

  private int measureWidth(int measureSpec){
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    // Example: with a bitmap 120 pixels wide, AT_MOST 100 gives 100, UNSPECIFIED gives 120, and
    // EXACTLY 300 gives 300.
    if(!(MeasureSpec.EXACTLY==specMode)){
      int bitmapWidth = peopleBitmap.getWidth();
      if(MeasureSpec.AT_MOST==specMode){
        specSize = Math.min(bitmapWidth,specSize);
      } else {
        specSize = bitmapWidth;
      }
    }
    return specSize;
  }

  private int measureHeight(int measureSpec){
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if(!(MeasureSpec.EXACTLY==specMode)){
      int bitmapHeight = peopleBitmap.getHeight();
      if(MeasureSpec.AT_MOST==specMode){
        specSize = Math.min(bitmapHeight,specSize);
      } else {
        specSize = bitmapHeight;
      }
    }
    return specSize;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    // The top of the bitmap is at viewHeight*(1-progress). With a height of 200 and progress 0.25
    // it is drawn at y=150. Progress above 1 gives a negative y and moves it higher still.
    canvas.drawBitmap(peopleBitmap,0,viewHeight*(1-currentProgress),paint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = h;
  }

  public void setCurrentProgress(float currentProgress) {
    this.currentProgress = currentProgress;
    // postInvalidate lets the progress be set from a thread other than the UI thread; the redraw
    // happens on a later frame.
    postInvalidate();
  }
}
