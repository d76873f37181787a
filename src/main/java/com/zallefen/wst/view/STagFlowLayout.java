/*
 * Rebuilds one checkable TagView wrapper per adapter item whenever the data changes, and keeps the
 * selected positions in a set that outlives the rebuilds. A tap calls the click listener and then
 * toggle. Toggle checks canSelect, then either unselects the tapped tag or unselects every other
 * selected tag and checks the tapped one. A tap that selects therefore leaves only that position
 * selected, while addSelected can mark several positions.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.HashSet;
import java.util.Set;

/**
 * Flow of tags from a view.TagAdapter. A tap goes to the click listener first, while the selection
 * is still as it was; then the tag is selected alone (or unselected), when the adapter lets it be
 * selected. Selected tags are in the checked state.
 */
public class STagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter adapter;
    /**
     * Holds positions, not items. setAdapter clears the set but onDataChanged does not, so after a
     * data change the same positions come back checked.
     */
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout.OnTagClickListener onTagClickListener;

    public STagFlowLayout(Context context) {
        super(context);
    }

    public STagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        // Cleared before the rebuild so that checks from a previous adapter do not carry over.
        selected.clear();
        onDataChanged();
    }

    /** Marks a tag selected; the adapter's getView may call it while the tags are built. */
    public void addSelected(int position) {
        selected.add(position);
        // While the tags are being built, the child for this position has not been added yet. The
        // position is only recorded here, and the rebuild loop checks the wrapper when it adds it.
        if (position < getChildCount()) {
            ((TagView) getChildAt(position)).setChecked(true);
        }
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection behind the views.
        return new HashSet<>(selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            MarginLayoutParams wrapperParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The item view's margins move to the wrapper, which FlowLayout lays out. The item
            // keeps only its width and height, so the margins are not applied twice.
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                wrapperParams.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            // Lets the item view take on the wrapper's checked state, so the item's own selectors
            // show the selection.
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, lp == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.LayoutParams(lp.width, lp.height));
            addView(tagView, wrapperParams);
            tagView.setChecked(selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, STagFlowLayout.this);
                    }
                    // Runs after the listener, so the listener sees the selection as it was before
                    // this tap.
                    toggle(position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void toggle(int position) {
        // When the adapter refuses selection, the tap reaches only the click listener.
        if (!adapter.canSelect(position, adapter.getItem(position))) {
            return;
        }
        TagView tagView = (TagView) getChildAt(position);
        if (selected.remove(position)) {
            tagView.setChecked(false);
            adapter.onUnselected(position, tagView.getTagView());
            return;
        }
        // Iterates a copy because the set is cleared just after. A selected position with no
        // child, such as one past the end after the data shrank, is skipped with no onUnselected
        // call.
        for (Integer previous : new HashSet<>(selected)) {
            TagView previousView = (TagView) getChildAt(previous);
            if (previousView == null) {
                continue;
            }
            previousView.setChecked(false);
            adapter.onUnselected(previous, previousView.getTagView());
        }
        selected.clear();
        selected.add(position);
        tagView.setChecked(true);
        adapter.onSelected(position, tagView.getTagView());
    }
}
