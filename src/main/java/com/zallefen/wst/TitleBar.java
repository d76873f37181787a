/*
 * Builds a fixed horizontal row in code: a square back button, a title that takes all the width
 * left over, and a right slot that shows either a text or an image, never both. Every setter
 * returns the bar so calls can be chained, and many setters are aliases that forward to setTitle,
 * setRightText or setRightImage. The back button finishes the context only when it is an Activity;
 * setLeftButton replaces that behaviour.
 */
package com.zallefen.wst;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of BaseActivity: a back button that closes the page, the title, and an optional
 * text or image action on the right. Theme colour with white text until changed.
 */
public class TitleBar extends LinearLayout {
    private final ImageView leftButton;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightImage;

    public TitleBar(final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.theme_main_color));
        // 48dp in pixels; at density 3.0 this is 144 px. It is used as the bar height and as the
        // side of each square button.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setImageResource(R.mipmap.icon_back);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the default
                // back button does nothing.
                if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).finish();
                }
            }
        });
        addView(leftButton, new LayoutParams(height, height));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bar_title_text_size));
        // Zero width with weight 1 makes the title fill the space between the left button and the
        // right slot, ending in an ellipsis when it is too long.
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(Color.WHITE);
        rightText.setMinWidth(height);
        // INVISIBLE rather than GONE keeps a slot at least one button wide reserved on the right,
        // so the title's space stays balanced against the left button even with no action.
        rightText.setVisibility(INVISIBLE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        // The image starts GONE, so with the invisible text only one slot width is reserved on the
        // right.
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(height, height));
    }

    public TitleBar setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    /**
     * The colour is set before the text and stays for later setTitle calls.
     */
    public TitleBar setTitle(CharSequence title, int color) {
        titleText.setTextColor(color);
        return setTitle(title);
    }

    public TitleBar setTitleText(CharSequence title, int color) {
        return setTitle(title, color);
    }

    /**
     * A click on the title calls the page's scrollToTop.
     */
    public TitleBar bind(final BaseActivity activity) {
        // Replaces any earlier title listener.
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.scrollToTop();
            }
        });
        return this;
    }

    /**
     * Replaces the default finishing listener; passing null leaves the button without that click
     * action.
     */
    public TitleBar setLeftButton(int iconRes, OnClickListener listener) {
        leftButton.setImageResource(iconRes);
        leftButton.setOnClickListener(listener);
        return this;
    }

    public TitleBar setLeftIcon(int iconRes, OnClickListener listener) {
        return setLeftButton(iconRes, listener);
    }

    public TitleBar setLocalBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /**
     * An empty text hides the action.
     */
    public TitleBar setRightText(CharSequence text, OnClickListener listener) {
        // Hiding the image first keeps the right slot to one view. An empty or null text leaves
        // the slot INVISIBLE, still reserving its width.
        rightImage.setVisibility(GONE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
        return this;
    }

    public TitleBar setRightText(CharSequence text, int color, OnClickListener listener) {
        // The colour stays for later setRightText calls that pass no colour.
        rightText.setTextColor(color);
        return setRightText(text, listener);
    }

    public TitleBar setRightAction(CharSequence text, OnClickListener listener) {
        return setRightText(text, listener);
    }

    public TitleBar setRightAction(CharSequence text, int color, OnClickListener listener) {
        return setRightText(text, color, listener);
    }

    public TitleBar addRightButton(CharSequence text, OnClickListener listener) {
        return setRightText(text, listener);
    }

    public TitleBar setRightButton(CharSequence text, OnClickListener listener) {
        return setRightText(text, listener);
    }

    public TitleBar setRightButton(CharSequence text, int color, OnClickListener listener) {
        return setRightText(text, color, listener);
    }

    public TitleBar setRightButton(int iconRes, OnClickListener listener) {
        return setRightImage(iconRes, listener);
    }

    public TitleBar setRightImage(int iconRes, OnClickListener listener) {
        // GONE here, unlike the INVISIBLE of an empty text, so the image alone takes the right
        // slot.
        rightText.setVisibility(GONE);
        rightImage.setImageResource(iconRes);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar showRightImage(int iconRes, OnClickListener listener) {
        return setRightImage(iconRes, listener);
    }

    /**
     * Hides only the image. After setRightImage the text is GONE, so the right side then reserves
     * no width.
     */
    public TitleBar hideRightImage() {
        rightImage.setVisibility(GONE);
        return this;
    }

    /**
     * Returns the right action's text view, not the title, for callers that change it directly.
     */
    public TextView getTitleTextRight() {
        return rightText;
    }
}
