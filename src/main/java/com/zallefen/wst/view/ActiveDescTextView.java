/*
 * A TextView that styles itself in its constructor with a rounded background drawable, white text
 * and a fixed pixel text size, and lets callers recolour that background from a colour string.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zallefen.wst.R;

/**
 * 活动的描述标签
 */
public class ActiveDescTextView extends AppCompatTextView{

    public ActiveDescTextView(Context context) {
        this(context, null);
    }

    public ActiveDescTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveDescTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.round_half_active_bg);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.min_text_size));
    }

    /**
     * Empty input is ignored. Otherwise the string must be in a form Color.parseColor accepts,
     * such as "#FF8800", and the background must be a GradientDrawable. mutate() gives this view
     * its own drawable state, so the new colour does not spread to other views using the same
     * resource.
     */
    public void setActiveBackGroundColor(String color){
        if(TextUtils.isEmpty(color)){
            return;
        }
        ((GradientDrawable)getBackground().mutate()).setColor(Color.parseColor(color));
    }
}
