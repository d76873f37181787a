// Stand-in for licrafter's expandable header (not served): the header an ExpandableLayout slides
// over. Its height can be changed; it never gets lower than its threshold (the part the toolbar
// covers), and an expanded layout follows it.
package com.licrafter.exp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpandableHeader extends FrameLayout {
    private int threshold;
    ExpandableLayout layout;

    public ExpandableHeader(Context context) {
        super(context);
    }

    public ExpandableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setHeight(int height) {
        boolean expanded = layout != null && layout.isExpanded();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.max(height, threshold);
        setLayoutParams(params);
        if (expanded) {
            layout.setTopMargin(params.height);
        }
    }

    /** The header's full height, which is the expanded layout's top margin. */
    int getFullHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.height > 0 ? params.height : getHeight();
    }
}
