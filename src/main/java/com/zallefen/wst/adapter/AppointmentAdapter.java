/*
 * Lists appointment results, showing for each one the nested BoxBean's status, time, a count line
 * and an optional store name. setResults replaces the data and addResults appends a further page,
 * and both refresh through the base adapter's notifyDataChanged. Callers set mode and type before
 * binding, because onBindViewHolder uses them to choose which count and which wording appear.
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
import com.zallefen.wst.bean.BoxBean;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends HeaderFooterAdapter<AppointmentAdapter.AppointmentViewHolder> {

    private Context context;

    private List<BoxResult> results = new ArrayList<>();

    private String type;

    /**
     * 0 selects the remaining-times text; any other value selects the text by type.
     */
    private int mode;

    public AppointmentAdapter(Context context) {
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(results);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * A null page is treated as empty but still triggers a refresh. Items are appended to whatever
     * list is current, which may be the list passed to setResults.
     */
    public void addResults(List<BoxResult> results) {
        if (results == null) {
            results = new ArrayList<>();
        }
        this.results.addAll(results);
        notifyDataChanged();
    }

    public void setResults(List<BoxResult> results) {
        if (results == null) {
            results = new ArrayList<>();
        }
        this.results = results;
        notifyDataChanged();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_appointment, parent, false);
        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        final BoxResult result = results.get(position);
        // Rows with a null result or a null box are left as the holder last showed them.
        if (result == null) {
            return;
        }
        final BoxBean bean = result.getBox();
        if (bean == null) {
            return;
        }
        holder.statusText.setText(bean.getStatusMsg());
        holder.timeText.setText(bean.getTime());
        // For mode 0 with a degree of 3, the text is the surplus string, then 3, then the times
        // string. "-1".equals(type) also treats a null type as not "-1", so it falls to the
        // service-count text.
        if (mode == 0) {
            holder.degreeText.setText(context.getString(R.string.surplus) + bean.getDegree() + context.getString(R.string.times));
        } else {
            if ("-1".equals(type)) {
                holder.degreeText.setText(context.getString(R.string.appointment) + bean.getPersonalCount() + context.getString(R.string.person));
            } else {
                holder.degreeText.setText(context.getString(R.string.service_1) + bean.getNumber() + context.getString(R.string.times));
            }
        }
        // The store name row is hidden when the name is null or empty, so recycled rows do not
        // keep an old name.
        if (!TextUtils.isEmpty(bean.getStoreName())) {
            holder.storeNameText.setVisibility(View.VISIBLE);
            holder.storeNameText.setText(bean.getStoreName());
        } else {
            holder.storeNameText.setVisibility(View.GONE);
        }
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        public TextView statusText;
        public TextView timeText;
        public TextView degreeText;
        public TextView storeNameText;

        public AppointmentViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.tvStatusMsg);
            timeText = (TextView) view.findViewById(R.id.tvTime);
            degreeText = (TextView) view.findViewById(R.id.tvDegree);
            storeNameText = (TextView) view.findViewById(R.id.tvStoreName);
        }
    }
}
