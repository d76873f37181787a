/*
 * Draws a logistics tracking timeline, with one row per record showing the station and the time.
 * The first row is highlighted in the theme color and has no line above its circle. The last row
 * has no line below, so the dividers join the circles only between records.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.LogisticsDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * The base is used without a type argument, so onBindViewHolder receives a plain ViewHolder and
 * casts it to LogisticsViewHolder.
 */
public class LogisticsDetailAdapter extends HeaderFooterAdapter {

    private List<LogisticsDetailData> items = new ArrayList<>();

    private Context context;

    public LogisticsDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes empty. Otherwise the list is shared, and the adapter refreshes through
     * notifyDataChanged.
     */
    public void setItems(List<LogisticsDetailData> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogisticsViewHolder viewHolder = (LogisticsViewHolder) holder;
        LogisticsDetailData item = items.get(position);
        if (item != null) {
            viewHolder.stationText.setText(item.getAcceptStation());
            viewHolder.timeText.setText(item.getAcceptTime());
            // With three records, row 0 is highlighted with no top line, row 1 has both lines and
            // row 2 has no bottom line. A single record hides both lines. Every branch sets both
            // states because rows are recycled.
            if (position == 0) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
                viewHolder.circleView.setBackgroundResource(R.drawable.bg_circle_theme);
                viewHolder.stationText.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.theme_main_color));
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.circleView.setBackgroundResource(R.drawable.bg_circle_weaken);
                viewHolder.stationText.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.text_weaken_color));
            }
            if (position == (getItemCount() - 1)) {
                viewHolder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false);
        return new LogisticsViewHolder(view);
    }

    class LogisticsViewHolder extends RecyclerView.ViewHolder {

        public TextView stationText, timeText;
        public View divider, bottomDivider;
        public View circleView;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view1);
            bottomDivider = itemView.findViewById(R.id.view2);
            circleView = itemView.findViewById(R.id.circleView);
            stationText = (TextView) itemView.findViewById(R.id.tvAcceptStation);
            timeText = (TextView) itemView.findViewById(R.id.tvAcceptTime);
        }
    }
}
