/*
 * Lists second-level categories through a BaseAdapter, each row showing the category name above a
 * MyGridView of its third-level children. getView reuses the row view and its
 * ClassSecondViewHolder through the view tag. On every call it builds a new ClassThirdAdapter from
 * that category's son list and attaches it to the row's grid. setClasses replaces the data and
 * calls notifyDataSetChanged.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ClassSecondBean;
import com.zallefen.wst.bean.ClassThirdBean;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.view.MyGridView;

import java.util.ArrayList;

public class ClassSecondAdapter extends BaseAdapter {
    private ArrayList<ClassSecondBean> classes = new ArrayList<>();
    private Context context;
    /**
     * Holds only the grid adapter created by the most recent getView call; each row's grid keeps
     * its own.
     */
    private ClassThirdAdapter gridAdapter;

    public ClassSecondAdapter(Context context) {
        this.context = context;
    }

    public void setClasses(ArrayList<ClassSecondBean> classes) {
        // When CollectionUtils.isEmpty reports the list empty, a new empty list is stored instead,
        // so getCount and getItem stay usable.
        this.classes = CollectionUtils.isEmpty(classes) ? new ArrayList<ClassSecondBean>() : classes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ClassSecondViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so layout parameters on the XML root are not resolved
            // against the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_type_son, null);
            holder = new ClassSecondViewHolder();
            holder.gridView = (MyGridView) view.findViewById(R.id.gridView);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            view.setTag(holder);
        } else {
            holder = (ClassSecondViewHolder) view.getTag();
        }

        ClassSecondBean classSecond = classes.get(position);
        // A fresh adapter per bind makes a reused row's grid show this category's children instead
        // of those of the category it showed before.
        gridAdapter = new ClassThirdAdapter(context);
        ArrayList<ClassThirdBean> son = classSecond.getSon();
        gridAdapter.setItems(son);
        holder.gridView.setAdapter(gridAdapter);

        holder.nameView.setText(classSecond.getGoodstypename());
        return view;
    }

    class ClassSecondViewHolder {
        public MyGridView gridView;
        public TextView nameView;
    }
}
