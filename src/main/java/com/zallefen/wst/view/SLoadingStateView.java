/*
 * An overlay with a white background that shows a loading animation, hides itself on completion,
 * or shows an error image and a retry message. A click on the error image is forwarded to an
 * OnErrorClickListener. Both constructors inflate the layout before loading the final animation
 * drawable, and setStateShown switches between the three states.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;

public class SLoadingStateView extends FrameLayout {

  private final AnimationDrawable loadingAnimation;
  private ImageView loadingImage;
  private TextView loadingText;
  private OnErrorClickListener errorClickListener;



  public void setStateShown(State state) {
    // Switching on a null enum throws a NullPointerException, so a state is required.
    switch (state) {
      case LOADING:
        setVisibility(VISIBLE);
        // The drawable is started before it is set on the image, and the same drawable instance is
        // reused on every call.
        loadingAnimation.start();
        loadingImage.setImageDrawable(loadingAnimation);
        loadingText.setText(getContext().getString(R.string.loading));
        // Removing the listener means a retry handler left over from an earlier failure cannot
        // fire while loading.
        loadingImage.setOnClickListener(null);
        break;
      case COMPLETE:
        setVisibility(GONE);
        loadingImage.clearAnimation();
        loadingImage.setOnClickListener(null);
        break;
      case LOADING_FAILED:
        setVisibility(VISIBLE);
        loadingImage.clearAnimation();
        loadingImage.setImageResource(R.mipmap.empty);
        loadingText.setText(getContext().getString(R.string.load_fail_click_retry));
        loadingImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The listener is read when the click happens, so one set after entering the failed
            // state still gets the click.
            if (errorClickListener != null) {
              errorClickListener.onErrorClick();
            }
          }
        });
        break;
    }
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.loading_state_layout, this, true);
    setBackgroundColor(getResources().getColor(R.color.white));
    loadingImage = (ImageView) findViewById(R.id.ivLoading);
    loadingText = (TextView) findViewById(R.id.tvLoading);
  }

  public void setOnErrorClickListener(OnErrorClickListener listener) {
    this.errorClickListener = listener;
  }

  public enum State {
    LOADING, COMPLETE, LOADING_FAILED
  }

  public interface OnErrorClickListener {
    void onErrorClick();
  }

  public SLoadingStateView(Context context) {
    super(context);
    initView();
    loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_loading_all);
  }

  public SLoadingStateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_loading_all);
  }
}
