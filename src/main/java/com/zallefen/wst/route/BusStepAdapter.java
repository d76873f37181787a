/*
 * Turns one bus plan into lines of text. setSteps rebuilds the whole row list from the steps and
 * refreshes, and binding only puts the stored text into a row. Each step can add up to three rows,
 * in the order walk, ride, train. The list always begins with a start row and ends with an end
 * row, even when the steps are null or empty.
 */
package com.zallefen.wst.route;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one bus plan, one line of text each: every walk, every ride (line, where to get on
 * and off, how many stops) and every train, in order, between a start and an end line.
 */
public class BusStepAdapter extends HeaderFooterAdapter<BusStepAdapter.StepViewHolder> {
    private final Context context;
    private final List<String> rows = new ArrayList<>();

    public BusStepAdapter(Context context) {
        this.context = context;
    }

    public void setSteps(List<BusStep> steps) {
        // The rows are rebuilt from scratch on each call, so rows from an earlier plan never
        // remain.
        rows.clear();
        rows.add("起点");
        if (steps != null) {
            for (BusStep step : steps) {
                RouteBusWalkItem walk = step.getWalk();
                // A step whose walk has no distance adds no walking row.
                if (walk != null && walk.getDistance() > 0) {
                    rows.add("步行" + RouteFormatter.formatDistance((int) walk.getDistance()));
                }
                RouteBusLineItem line = step.getBusLine();
                if (line != null) {
                    // The stop count is the passed stations plus one, so a ride that passes 3
                    // stations shows 4 stops. The line name sits above the boarding and leaving
                    // stations, and each station part is left out when it is unknown.
                    rows.add(line.getBusLineName() + "\n"
                            + (line.getDepartureBusStation() == null ? "" : line.getDepartureBusStation().getBusStationName() + "上车，")
                            + (line.getArrivalBusStation() == null ? "" : line.getArrivalBusStation().getBusStationName() + "下车")
                            + "（" + (line.getPassStationNum() + 1) + "站）");
                }
                RouteRailwayItem railway = step.getRailway();
                if (railway != null) {
                    // Train rows carry no stop count, only the trip and where to get on and off.
                    rows.add(railway.getTrip() + "\n"
                            + (railway.getDeparturestop() == null ? "" : railway.getDeparturestop().getName() + "上车，")
                            + (railway.getArrivalstop() == null ? "" : railway.getArrivalstop().getName() + "下车"));
                }
            }
        }
        rows.add("终点");
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bus_step, parent, false));
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        holder.stepView.setText(rows.get(position));
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {
        TextView stepView;

        public StepViewHolder(View itemView) {
            super(itemView);
            stepView = (TextView) itemView.findViewById(R.id.tvStep);
        }
    }
}
