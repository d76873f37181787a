/*
 * Shows a list of CityBean names in a RecyclerView, one item_filter_layout row per city, and
 * reports a tapped row to an OnCityClickListener with the city and its adapter position. Callers
 * fill the list through setCities, which swaps in an empty list for null and refreshes through the
 * notifyDataChanged inherited from HeaderFooterAdapter. The listener is read only when a row is
 * clicked, so it can be set before or after the data.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择过滤器
 */

public class CityFilterAdapter extends HeaderFooterAdapter<CityFilterAdapter.CityViewHolder> {

    private Context context;

    private List<CityBean> cities;

    private OnCityClickListener listener;

    public CityFilterAdapter(Context context) {
        this.context = context;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        public View root;

        public TextView titleView;

        public CityViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setCities has been called, because cities starts out null.
        return cities == null ? 0 : cities.size();
    }

    public void setCities(List<CityBean> cities) {
        // The list passed in is kept as the same object, so later changes to it show up after the
        // next refresh.
        this.cities = cities == null ? new ArrayList<CityBean>() : cities;
        notifyDataChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        // The city and position are captured at bind time, so a click reports the values from this
        // binding.
        final CityBean city = cities.get(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCityClick(city, position);
            }
        });

        String title = city.getName();
        // A null or empty name clears the title, so a recycled row does not keep the previous
        // city's text.
        if (!TextUtils.isEmpty(title)) holder.titleView.setText(title);
        else holder.titleView.setText("");
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(CityBean city, int position);
    }
}
