/*
 * A view that carries tab settings read at inflation: text from android:text, an icon from
 * android:icon and a layout resource id from android:layout, exposed as final public fields.
 */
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

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabItem, 0, 0);
        text = a.getText(R.styleable.XTabItem_android_text);
        icon = a.getDrawable(R.styleable.XTabItem_android_icon);
        // resId is 0 when no layout attribute is given.
        resId = a.getResourceId(R.styleable.XTabItem_android_layout, 0);

        // All values are read before the TypedArray is recycled.
        a.recycle();
    }
}
