/*
 * Draws one bus plan on the map. addToMap goes through the steps in order, drawing each walk as a
 * walk-coloured line and each ride as a bus-coloured line with a marker where it boards. It then
 * draws a last walk line to the end and adds the two end markers. A running last point starts each
 * line where the previous one stopped, so the drawn route has no gaps.
 */
package com.zallefen.wst.route;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.zallefen.wst.R;

import java.util.List;

/**
 * 公交路线图层类：步行段与乘车段各画一条线，上车站有节点标记。addToMap 画出整条路线。
 */
public class BusRouteOverlay extends BaseRouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.busPath = path;
        this.startPoint = RouteFormatter.convertToLatLng(start);
        this.endPoint = RouteFormatter.convertToLatLng(end);
    }

    @Override
    public void addToMap() {
        LatLng last = startPoint;
        for (BusStep step : busPath.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                PolylineOptions walk = new PolylineOptions().color(getWalkColor()).width(getRouteWidth()).add(last);
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    walk.addAll(RouteFormatter.convertToLatLngList(walkStep.getPolyline()));
                }
                // The line always holds at least last, so its final point is where the walk ended,
                // or last itself when the walk steps gave no points.
                last = lastPoint(walk.getPoints(), last);
                addPolyLine(walk);
            }
            RouteBusLineItem busLine = step.getBusLine();
            if (busLine != null && busLine.getPolyline() != null && !busLine.getPolyline().isEmpty()) {
                List<LatLng> points = RouteFormatter.convertToLatLngList(busLine.getPolyline());
                BusStationItem departure = busLine.getDepartureBusStation();
                // The boarding marker sits on the first point of the ride and follows
                // nodeIconVisible as it is at this moment; its snippet is empty when no departure
                // station is known.
                addStationMarker(new MarkerOptions().position(points.get(0)).visible(nodeIconVisible)
                        .title(busLine.getBusLineName())
                        .snippet(departure == null ? "" : departure.getBusStationName() + "上车")
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ride)));
                addPolyLine(new PolylineOptions().color(getBusColor()).width(getRouteWidth()).add(last).addAll(points));
                // The next step's lines start from where this ride ends.
                last = points.get(points.size() - 1);
            }
        }
        // This closing walk line is drawn even when there are no steps, and then it joins the
        // start straight to the end.
        addPolyLine(new PolylineOptions().color(getWalkColor()).width(getRouteWidth()).add(last, endPoint));
        addStartAndEndMarker();
    }

    private static LatLng lastPoint(List<LatLng> points, LatLng fallback) {
        return points == null || points.isEmpty() ? fallback : points.get(points.size() - 1);
    }
}
