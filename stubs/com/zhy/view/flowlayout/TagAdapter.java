// Stand-in for hongyangAndroid FlowLayout (not served): makes the view of each tag for a
// TagFlowLayout and hears of selection changes.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private OnDataChangedListener listener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
