/*
 * Backs a ListView of first-level categories, where each row shows the type name and reflects the
 * bean's isSelect flag as the view's selected state. setItems swaps in the list and refreshes, and
 * getView reuses rows through a holder stored in each view's tag.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ClassFirstBean;

import java.util.ArrayList;

public class ClassFirstAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ClassFirstBean> items = new ArrayList<>();

    public ClassFirstAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes a fresh empty list. Otherwise the caller's list is shared, so select
     * flags changed on its items show after the next refresh.
     */
    public void setItems(ArrayList<ClassFirstBean> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassFirstViewHolder viewHolder;
        // A row is inflated and its holder built only when no recycled view is offered; recycled
        // rows get their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_type, null);
            viewHolder = new ClassFirstViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassFirstViewHolder) convertView.getTag();
        }

        ClassFirstBean item = items.get(position);
        viewHolder.title.setText(item.getGoodstypename());
        // Both branches are needed because recycled rows keep their previous selected state.
        if (item.isSelect()) {
            viewHolder.title.setSelected(true);
        } else {
            viewHolder.title.setSelected(false);
        }
        return convertView;
    }

    class ClassFirstViewHolder {

        public TextView title;

    }
}
