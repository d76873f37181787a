/*
 * Shows a horizontally scrolling strip of dot images that marks which page is current, and it
 * ignores touches. setCount rebuilds one ImageView per item inside an inner LinearLayout and then
 * reapplies the stored position. setPosition moves the selected state from the previous dot to the
 * new one. The selected index survives instance-state round trips through IndicatorSavedState. The
 * dot drawable comes from the android:src attribute and falls back to indicator_point.
 */
package com.zallefen.wst.looper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallefen.wst.R;

public class IndicatorView extends HorizontalScrollView {
    /**
     * Attribute list read in the two-argument constructor; index 0 of the resulting TypedArray is
     * android:src.
     */
    private static final int[] srcAttrs = new int[] {
            android.R.attr.src
    };

    private final LinearLayout container;
    private int position;
    private int count;
    private int dotResId;
    /**
     * Horizontal padding in pixels on each dot; the vertical padding is fixed at 3.
     */
    private int dotPadding = 3;

    public IndicatorView(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means touches never reach the scroll view or its
        // dots, so the strip cannot be dragged.
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the object built by onSaveInstanceState below; if count is still 0 when this
        // runs, setPosition returns early and the saved index is not applied.
        IndicatorSavedState ss = (IndicatorSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPosition(ss.selectedTabIndex);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new IndicatorSavedState(super.onSaveInstanceState(), position);
    }
    public synchronized void setCount(int count) {
        this.count = count;
        container.removeAllViews();
        // A single item gets no dots at all, and later setPosition calls find the container empty
        // and reset position to 0.
        if (this.count == 1) return;
        for (int i = 0; i < this.count; i++) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(dotResId);
            img.setPadding(dotPadding,3,dotPadding,3);
            container.addView(img);
        }
        // Reselects the previously stored index on the new dots; after setCount(3) with position
        // 4, setPosition returns early and no dot is selected.
        setPosition(position);
    }

    public synchronized void setPosition(int position) {
        // Indices at or past count are ignored, leaving both position and the current selection
        // unchanged.
        if (position >= count) {
            return;
        }
        // With no dots (count 0 or 1) there is nothing to highlight, so the index is reset to 0.
        if (container.getChildCount() == 0) {
            this.position = 0;
            return;
        }
        // Deselects the old dot first so only one dot is marked; the null check covers an old
        // index beyond the current children.
        if (this.position != position) {
            ImageView cur = (ImageView) container.getChildAt(this.position);
            if (cur != null) {
                cur.setSelected(false);
            }
        }
        this.position = position;
        ImageView cur = (ImageView) container.getChildAt(this.position);
        if (cur != null) {
            cur.setSelected(true);
        }
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, srcAttrs);
        // Uses indicator_point when android:src is absent from the layout attributes.
        dotResId = a.getResourceId(0, R.drawable.indicator_point);
        a.recycle();

        container = new LinearLayout(context);
        // The container wraps the width of its dots and is centered by the frame gravity inside
        // the scroll view.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

    }

    /**
     * Saved state that adds only the selected dot index to the parent view state.
     */
    public static class IndicatorSavedState extends BaseSavedState {
        public int selectedTabIndex;

        public IndicatorSavedState(Parcelable superState, int selectedTab) {
            super(superState);
            this.selectedTabIndex = selectedTab;
        }

        /**
         * Reads in the same order that writeToParcel writes: the super state first, then the index
         * int.
         */
        public IndicatorSavedState(Parcel in) {
            super(in);
            selectedTabIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedTabIndex);
        }

        /**
         * The framework uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<IndicatorSavedState> CREATOR =
                new Parcelable.Creator<IndicatorSavedState>() {
                    public IndicatorSavedState createFromParcel(Parcel in) {
                        return new IndicatorSavedState(in);
                    }

                    public IndicatorSavedState[] newArray(int size) {
                        return new IndicatorSavedState[size];
                    }
                };

    }

}
