/*
 * A pull-to-refresh header that switches between two inflated children. While the pull is shorter
 * than the header, a PtrBackgroundView draws progress; once the pull reaches the header's height,
 * an ImageView runs a frame animation. The PtrFrameLayout drives it through PtrUIHandler
 * callbacks, and onUIPositionChange turns the indicator's Y offset into either progress or the
 * animation. Refresh begin and refresh complete are forwarded to an optional RefreshListener, set
 * needStartAnimation, and put the background view back on screen. The refresh-prepare callback
 * stops the animation.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallefen.wst.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrAnimationBackgroundHeader extends FrameLayout implements PtrUIHandler {

  private PtrBackgroundView backgroundView;
  private ImageView peopleView;
  private AnimationDrawable animation;

  private RefreshListener listener;
  private boolean needStartAnimation;

  public PtrAnimationBackgroundHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing true attaches the inflated layout to this FrameLayout, so the findViewById calls
    // below can find its children.
    inflater.inflate(R.layout.ptr_animation_layout_header, this,true);

    backgroundView = (PtrBackgroundView) findViewById(R.id.ivBackgroundView);
    peopleView = (ImageView) findViewById(R.id.ivPeopleWalking);

    peopleView.setBackgroundResource(R.drawable.ptr_header_people_walking_animation);
    // The AnimationDrawable is the background set on the line above. The cast requires that
    // resource to be an animation list.
    animation = (AnimationDrawable) peopleView.getBackground();
  }

  private void showBackground() {
    backgroundView.setVisibility(View.VISIBLE);
    peopleView.setVisibility(View.GONE);
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {

  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    stopAnimation();
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    onPositionChanged(indicator.getCurrentPosY());
  }

  private void onPositionChanged(int currentPos) {
    int height = getHeight();
    // Example: header height 200 and pull offset 50 give progress 0.25, so the figure is drawn
    // three quarters of the way down the background view.
    if (currentPos < height) {
      stopAnimation();
      backgroundView.setVisibility(VISIBLE);
      peopleView.setVisibility(GONE);
      backgroundView.setCurrentProgress((float) (currentPos) / height);
    } else if(currentPos >= height) {
      backgroundView.setVisibility(View.GONE);
      // Set by the two callbacks below. Every pass makes the walking figure visible and restarts a
      // stopped animation.
      peopleView.setVisibility(VISIBLE);
      // The flag is cleared at once, so this branch runs a single time after each begin or
      // complete callback; later passes fall through to the plain restart check.
      if(needStartAnimation){
        needStartAnimation = false;
        peopleView.setVisibility(GONE);
        peopleView.setVisibility(VISIBLE);
        if (animation != null && !animation.isRunning()) {
          animation.start();
        }
      }else if (animation != null && !animation.isRunning()) {
        animation.start();
      }
    }
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    if(listener!=null){
      listener.onRefreshBegin(frame);
    }
    // The flag is set after the listener returns. showBackground hides the figure until the next
    // position update at or beyond the header height.
    needStartAnimation = true;
    showBackground();
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame) {
    if(listener!=null){
      listener.onRefreshComplete(frame);
    }
    needStartAnimation = true;
    showBackground();
  }

  public void setHandler(RefreshListener handler) {
    this.listener = handler;
  }


  /**
   * Stopping an animation that is not running is harmless, so the callers do not check its state
   * first.
   */
  private void stopAnimation() {
    if (null != animation) {
      animation.stop();
    }
  }

  public interface RefreshListener {
    void onRefreshBegin(PtrFrameLayout frame);
    void onRefreshComplete(PtrFrameLayout frame);
  }
}
