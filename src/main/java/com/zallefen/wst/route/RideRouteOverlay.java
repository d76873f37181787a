/*
 * Draws one riding path as a single walk-coloured line from the start, through each step's points,
 * to the end, with a node marker at the first point of each step. All of it is added through the
 * base class, so removeFromMap clears it.
 */
package com.zallefen.wst.route;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.zallefen.wst.R;

import java.util.List;

/**
 * 骑行路线图层类。
 */
public class RideRouteOverlay extends BaseRouteOverlay {
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.ridePath = path;
        this.startPoint = RouteFormatter.convertToLatLng(start);
        this.endPoint = RouteFormatter.convertToLatLng(end);
    }

    public void drawRoute() {
        PolylineOptions line = new PolylineOptions().color(getWalkColor()).width(getRouteWidth());
        line.add(startPoint);
        for (RideStep step : ridePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // A step with no points adds neither a marker nor any line points.
            if (points == null || points.isEmpty()) {
                continue;
            }
            addStationMarker(new MarkerOptions().position(RouteFormatter.convertToLatLng(points.get(0)))
                    .title("方向:" + step.getAction() + "\n道路:" + step.getRoad()).snippet(step.getInstruction())
                    .visible(nodeIconVisible).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ride)));
            line.addAll(RouteFormatter.convertToLatLngList(points));
        }
        // The end is added last, so the line always closes at the end point; when no step had
        // points, the line simply joins the start straight to the end.
        line.add(endPoint);
        addStartAndEndMarker();
        addPolyLine(line);
    }
}
