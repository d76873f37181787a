/*
 * Binds GroupBean group-buy entries into rows of a HeaderFooterAdapter and forwards row clicks to
 * an OnGroupClickListener. setGroups replaces the list and addGroups appends to it, each followed
 * by notifyDataChanged. onBindViewHolder draws the image, a title prefixed by a warehouse badge,
 * the group price, an optional single-buy price line and a status icon chosen from the numeric
 * status.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团列表的适配器
 */
public class GroupListAdapter extends HeaderFooterAdapter {

    /**
     * Starts empty, and setGroups turns null into an empty list, so getItemCount never calls
     * size() on null.
     */
    private List<GroupBean> groups = new ArrayList<GroupBean>();
    private Context context;

    private OnGroupClickListener listener;

    public GroupListAdapter(Context context){
        this.context=context;
    }

    /**
     * 设置新的拼团数据
     *
     * @param groups
     */
    public void setGroups(List<GroupBean> groups) {
        // The caller's list is kept by reference, so addGroups appends into that same list object.
        this.groups = groups==null?new ArrayList<GroupBean>():groups;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder cast runs before the null check on the bean. It matches onCreateViewHolder,
        // which returns GroupViewHolder instances only.
        final GroupViewHolder holder = (GroupViewHolder)viewHolder;
        final GroupBean group = groups.get(position);
        if (group == null) {
            return;
        }
        ImageLoader.getInstance(context).loadImage(holder.image, group.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
        if (!TextUtils.isEmpty(group.getName())) {
            // The warehouse name is inserted in front of the name, and a rounded-background span
            // covers exactly its characters. For example, "W" plus "Name" gives "WName" with the
            // span on [0,1).
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(group.getName());
            //设置仓库
            String warehouseName = group.getWarehouseName();
            if (!TextUtils.isEmpty(warehouseName)) {
                stringBuilder.insert(0, warehouseName);
                RoundBackgroundSpan span = new RoundBackgroundSpan(context);
                span.setBackgroundResId(R.drawable.round_theme_theme3_bg);
                stringBuilder.setSpan(span, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.name.setText(stringBuilder);
        } else {
            holder.name.setText("");
        }
        // A null group price leaves the price view showing whatever it was last given.
        if( group.getCollagePrice()!=null ){
            holder.newPrice.setPrice(group.getCollagePrice());
        }
        if( !TextUtils.isEmpty(group.getShopPrice()) ){//显示单买价格
            // The line reads label, then currency sign, then shop price. With no shop price, the
            // line is hidden.
            holder.singlePrice.setText(context.getString(R.string.single_buy_price)+context.getResources().getString(R.string.RMB_one)+group.getShopPrice());
            holder.singlePrice.setVisibility(View.VISIBLE);
        }else{
            holder.singlePrice.setVisibility(View.GONE);
        }

        //设置状态相关的图标
        int status = group.getStatus(); //状态 0：进行中  1：成功  2：失败
        // Only statuses 0, 1 and 2 set an icon; any other value leaves statusIcon unchanged.
        switch (status){
            case 0:
                holder.statusIcon.setImageResource(R.mipmap.icon_group_doing);
                break;
            case 1:
                holder.statusIcon.setImageResource(R.mipmap.icon_group_success);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.mipmap.icon_group_fail);
                break;
        }

        // A click reports the bound bean; with no listener registered, nothing happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener!=null ){
                    listener.onGroupClick(group);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list,parent,false));
    }

    /**
     * 新增拼团数据
     *
     * @param groups
     */
    public void addGroups(List<GroupBean> groups) {
        // Reassigning the parameter only turns a null into an empty list before the append.
        groups = groups==null?new ArrayList<GroupBean>():groups;
        this.groups.addAll(groups);
        notifyDataChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        // This registers the group click listener. A later call replaces it, and
        // null turns clicks off.
        this.listener = listener;
    }

    /**
     * 拼团项点击事件的监听器
     */
    public interface OnGroupClickListener {
        /**
         * Receives the GroupBean bound to the clicked row.
         */
        public void onGroupClick(GroupBean group);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView image;
        private ImageView statusIcon;
        private TextView name;
        private PriceTextView newPrice;
        private TextView singlePrice;

        public GroupViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView)itemView.findViewById(R.id.ivPic);
            statusIcon = (ImageView)itemView.findViewById(R.id.ivGroupStatus);
            name = (TextView)itemView.findViewById(R.id.tvName);
            newPrice = (PriceTextView)itemView.findViewById(R.id.tvNewPrice);
            singlePrice = (TextView)itemView.findViewById(R.id.tvSinglePrice);
            TextView detailButton = (TextView)itemView.findViewById(R.id.tvBtnDetail);
        }
    }
}
