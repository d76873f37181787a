/*
 * Binds activity records to RecyclerView rows on top of HeaderFooterAdapter. Callers fill the data
 * through setActivities, which replaces it, or addActivities, which appends to it, and both then
 * call the inherited notifyDataChanged. onCreateViewHolder inflates a row, whose holder caches its
 * text views. onBindViewHolder fills those views from the record at the same list position and
 * routes row clicks to the optional OnActivityClickListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ActivitiesListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for activities. The backing list stays null until setActivities or addActivities is called.
 */
public class ActivitiesAdapter extends HeaderFooterAdapter<ActivitiesAdapter.ActivityViewHolder> {

    private Context context;

    /**
     * Null until a setter runs. getItemCount reports zero rows for null, so the RecyclerView never
     * asks this adapter to bind a row while the list is missing.
     */
    private List<ActivitiesListBean> activities;

    private OnActivityClickListener listener;

    public ActivitiesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits the caller makes
     * to that list show here. A null argument leaves the adapter with zero rows.
     */
    public void setActivities(List<ActivitiesListBean> activities) {
        if (this.activities == null) {
            this.activities = new ArrayList<>();
        }
        this.activities = activities;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return activities == null ? 0 : activities.size();
    }

    public void setOnActivityClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_activities, parent, false);
        return new ActivityViewHolder(view);
    }

    /**
     * Appends to whatever list is held, first creating one if there is none; a null argument adds
     * nothing but still refreshes. After setActivities, the list appended to is the very list the
     * caller passed in.
     */
    public void addActivities(List<ActivitiesListBean> activities) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        if (this.activities == null) {
            this.activities = new ArrayList<>();
        }
        this.activities.addAll(activities);
        notifyDataChanged();
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        final ActivitiesListBean item = activities.get(position);
        // A null entry returns before any view of the row is set.
        if (item == null) {
            return;
        }
        holder.name.setText(item.getTitle());
        // Each label is a resource string with the raw value appended. The income line joins three
        // parts: the label, the currency sign string, then the amount.
        holder.time.setText(context.getString(R.string.activity_time) + item.getTime());

        // Status 0 shows the finished text in the weakened colour and status 1 the ongoing text in
        // the theme colour. Any other value leaves the status view untouched.
        int status = item.getStatus();
        if (status == 0) {
            holder.status.setText(context.getString(R.string.have_finished));
            holder.status.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
        } else if (status == 1) {

            holder.status.setText(context.getString(R.string.going));
            holder.status.setTextColor(context.getResources().getColor(R.color.theme_main_color));
        }
        holder.orderCount.setText(context.getString(R.string.order_count1) + item.getOrderCount());
        holder.incomeAmount.setText(context.getString(R.string.income_amount) + context.getString(R.string.RMB_one) + item.getIncomeAmount());
        // The handler captures this row's item and reads listener only when clicked, so a listener
        // set after binding is still used.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no view lookups.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        private View root;
        public TextView name;//名字
        public TextView time;//时间
        public TextView status;//状态
        public TextView orderCount;//订单数
        public TextView incomeAmount;//收益金额

        public ActivityViewHolder(View view) {
            super(view);
            root = view;
            name = (TextView) view.findViewById(R.id.tvName);
            time = (TextView) view.findViewById(R.id.tvTime);
            status = (TextView) view.findViewById(R.id.tvStatus);
            orderCount = (TextView) view.findViewById(R.id.tvOrderCount);
            incomeAmount = (TextView) view.findViewById(R.id.tvIncomeAmount);
        }
    }

    public interface OnActivityClickListener {
        void onItemClick(ActivitiesListBean item);

    }
}
