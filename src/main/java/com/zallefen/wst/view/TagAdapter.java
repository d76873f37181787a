/*
 * Generic adapter that builds FlowLayout tag views from a list. notifyDataChanged calls the
 * registered OnDataChangedListener, if any.
 */
package com.zallefen.wst.view;

import android.util.Log;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    private OnDataChangedListener listener;

    interface OnDataChangedListener{
        void onDataChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener){
        this.listener = listener;
    }

    @Deprecated
    private HashSet<Integer>selectedPositions = new HashSet<>();

    @Deprecated
    HashSet<Integer> getSelectedPositions(){
        return selectedPositions;
    }

    public void notifyDataChanged(){
        if(listener != null)
        {
            listener.onDataChanged();
        }
    }

    /**
     * A null list counts as zero items; getItem indexes the list directly.
     */
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * The default only logs; subclasses override it to react to selection.
     */
    public void onSelected(int position, View view) {
        Log.d("zhy", "onSelected " + position);
    }

    public void onUnselected(int position, View view){
        Log.d("zhy", "unSelected " + position);
    }

    /**
     * Returns false by default; subclasses override it to allow selection.
     */
    public boolean canSelect(int position,T t){
        return false;
    }

    public T getItem(int position){
        return datas.get(position);
    }
}
