/*
 * Backs a grid of third-level categories, each with a name and a picture loaded through
 * ImageLoader with a default image. getView reuses cells through a tagged holder, skips a reload
 * when the picture already shows the same path, and wires each cell to open SearchListActivity
 * with the category's goods type code.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.bean.ClassThirdBean;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;

public class ClassThirdAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ClassThirdBean> items = new ArrayList<>();

    public ClassThirdAdapter(Context context) {
        this.context = context;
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
        ClassThirdViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_type_son, null);
            viewHolder = new ClassThirdViewHolder();
            viewHolder.root = convertView.findViewById(R.id.layoutThirdClass);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.picture = (SimpleDraweeView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassThirdViewHolder) convertView.getTag();
        }

        final ClassThirdBean bean = items.get(position);
        viewHolder.nameText.setText(bean.getGoodstypename());
        String nextPic = bean.getImagepath();
        // The picture's tag holds the last path requested for it. A load starts only when the tag
        // is empty or differs, so rebinding the same category does not reload. A null next path
        // with a non-empty tag still counts as different.
        String curPic = (String) viewHolder.picture.getTag();
        if (TextUtils.isEmpty(curPic) || !curPic.equals(nextPic)) {
            viewHolder.picture.setTag(nextPic);
            ImageLoader.from(context).load(viewHolder.picture, nextPic, R.mipmap.default_pic, R.mipmap.default_pic);
        }
        // The listener is reassigned on each bind so that it captures the bean for this position
        // rather than the one a recycled cell held before.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_type_code", bean.getGoodstypecode());
                // Navigation happens only when the adapter was built with a BaseActivity; with any
                // other context the tap does nothing.
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).navigateTo(SearchListActivity.class, bundle);
                }
            }
        });

        return convertView;
    }

    public void setItems(ArrayList<ClassThirdBean> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    class ClassThirdViewHolder {

        public View root;
        public TextView nameText;
        public SimpleDraweeView picture;
    }
}
