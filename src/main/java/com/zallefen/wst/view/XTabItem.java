package com.zallefen.wst.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zallefen.wst.R;

public class XTabItem extends View {
    public final CharSequence text;
    public final Drawable icon;
    public final int resId;

    public XTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0, 1, 2 are positions within R.styleable.XTabItem. resId is 0 when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabItem, 0, 0);
        text = a.getText(2);
        icon = a.getDrawable(0);
        resId = a.getResourceId(1, 0);

        // TypedArray must be recycled after reading.
        a.recycle();
    }
}
