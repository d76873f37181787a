/*
 * Draws one driving path as a single drive-coloured line from the start, through every step's
 * points, to the end. drawRoute adds a node marker at the first point of each step and a marker
 * for each through point. When enabled, it also adds a marker at the end telling how many traffic
 * lights lie on the way. Everything goes through the base class so removeFromMap clears it, and
 * setTrafficLightsVisible takes effect only on the next drawRoute.
 */
package com.zallefen.wst.route;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.zallefen.wst.R;

import java.util.List;

/**
 * 驾车路线图层类：起点、每段路的节点、途经点与终点，以一条线连起。
 */
public class DriveRouteOverlay extends BaseRouteOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;
    private boolean trafficLightsVisible = true;

    public DriveRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPointList) {
        super(context);
        this.aMap = amap;
        this.drivePath = path;
        this.startPoint = RouteFormatter.convertToLatLng(start);
        this.endPoint = RouteFormatter.convertToLatLng(end);
        this.throughPoints = throughPointList;
    }

    /** Whether the number of traffic lights on the way is told in the end marker. */
    public void setTrafficLightsVisible(boolean visible) {
        trafficLightsVisible = visible;
    }

    public void drawRoute() {
        PolylineOptions line = new PolylineOptions().color(getDriveColor()).width(getRouteWidth());
        line.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // A step with no points is skipped, so it gets neither a marker nor any line points.
            if (points == null || points.isEmpty()) {
                continue;
            }
            addStationMarker(new MarkerOptions().position(RouteFormatter.convertToLatLng(points.get(0)))
                    .title("方向:" + step.getAction() + "\n道路:" + step.getRoad()).snippet(step.getInstruction())
                    .visible(nodeIconVisible).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ride)));
            line.addAll(RouteFormatter.convertToLatLngList(points));
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addStationMarker(new MarkerOptions().position(RouteFormatter.convertToLatLng(point)).title("途经点")
                        .visible(nodeIconVisible));
            }
        }
        // The line holds only step points and the two ends, so through points are marked but not
        // joined into the line.
        line.add(endPoint);
        addStartAndEndMarker();
        // This marker is placed at the same spot as the end marker and follows nodeIconVisible
        // like the node markers; no marker is added when the count is zero.
        if (trafficLightsVisible && drivePath.getTotalTrafficlights() > 0) {
            addStationMarker(new MarkerOptions().position(endPoint).visible(nodeIconVisible)
                    .title("途经红绿灯" + drivePath.getTotalTrafficlights() + "个"));
        }
        addPolyLine(line);
    }
}
