/*
 * Shows the bus plans of a route search as rows. setPaths swaps in the list and refreshes, while
 * getItemCount and onBindViewHolder read from it. Each bind builds the row's title from the plan's
 * steps and its description through RouteFormatter. The click listener can be set or changed at
 * any time, because a row's tap reads the field when the tap happens.
 */
package com.zallefen.wst.route;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus plans of a route search, one row each: the lines taken ("1路 > 地铁2号线") over the
 * time, distance and walking of the plan. A tap hands the plan to the listener.
 */
public class BusRouteAdapter extends HeaderFooterAdapter<BusRouteAdapter.PathViewHolder> {

    public interface OnBusPathClickListener {
        void onBusPathClick(BusPath path);
    }

    private final Context context;
    private List<BusPath> paths = new ArrayList<>();
    private OnBusPathClickListener listener;

    public BusRouteAdapter(Context context) {
        this.context = context;
    }

    public void setPaths(List<BusPath> paths) {
        // A null list becomes an empty one, so counting and binding never meet null. A list passed
        // in is kept as the same object, so later changes to it show only after another refresh.
        this.paths = paths == null ? new ArrayList<BusPath>() : paths;
        notifyDataChanged();
    }

    public void setOnBusPathClickListener(OnBusPathClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bus_route, parent, false));
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        final BusPath path = paths.get(position);
        List<String> lines = new ArrayList<>();
        for (BusStep step : path.getSteps()) {
            RouteBusLineItem line = step.getBusLine();
            // A step with a named bus line gives that name; otherwise a railway step gives its
            // trip. A step with neither, such as a walk alone, adds nothing to the title.
            if (line != null && !TextUtils.isEmpty(line.getBusLineName())) {
                // "1路(火车站--大学城)" is shown as "1路"
                String name = line.getBusLineName();
                lines.add(name.contains("(") ? name.substring(0, name.indexOf('(')) : name);
            } else if (step.getRailway() != null) {
                lines.add(step.getRailway().getTrip());
            }
        }
        // When no step gave a name, the plan is walked all the way, so the title is the walking
        // word rather than an empty text.
        holder.titleView.setText(lines.isEmpty() ? "步行" : TextUtils.join(" > ", lines));
        // Duration, distance and walking distance are cut to whole seconds and metres before
        // formatting; for example, 5400 seconds gives "1小时30分钟" and 1234 metres gives "1.2公里".
        holder.descView.setText(RouteFormatter.formatDuration((int) path.getDuration()) + " | "
                + RouteFormatter.formatDistance((int) path.getDistance()) + " | 步行"
                + RouteFormatter.formatDistance((int) path.getWalkDistance()));
        // A new listener is set on each bind, so a recycled row taps through to the plan it shows
        // now; path is final so the inner class can use it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBusPathClick(path);
                }
            }
        });
    }

    public class PathViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;

        public PathViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvRouteTitle);
            descView = (TextView) itemView.findViewById(R.id.tvRouteDesc);
        }
    }
}
