package com.zallefen.wst.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zallefen.wst.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the route overlays share: the start and end markers, the node markers and lines they put on
 * the map (so that removeFromMap takes exactly those off again), the line styles, and zooming the
 * map to the whole route. addToMap puts the two ends on the map; drawRoute, where a subclass has it,
 * draws the route between them.
 */
public class BaseRouteOverlay {
    protected AMap aMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected boolean nodeIconVisible = true;
    protected final Context context;
    private Marker startMarker;
    private Marker endMarker;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public BaseRouteOverlay(Context context) {
        this.context = context;
    }

    public void addToMap() {
        addStartAndEndMarker();
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : polylines) {
            line.remove();
        }
        polylines.clear();
    }

    /** Whether the markers of the steps between the ends show. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    public void setNodeIconVisible(boolean visible) {
        setNodeIconVisibility(visible);
    }

    /** Moves the map so that both ends and every point of the drawn lines are in sight. */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null || aMap == null) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (Polyline line : polylines) {
            for (LatLng point : line.getPoints()) {
                bounds.include(point);
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    /** Puts the start and end markers on the map, in place of any this overlay put there before. */
    protected void addStartAndEndMarker() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        startMarker = aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)).title("起点"));
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)).title("终点"));
    }

    protected void addStationMarker(MarkerOptions options) {
        if (options != null) {
            Marker marker = aMap.addMarker(options);
            if (marker != null) {
                stationMarkers.add(marker);
            }
        }
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options != null) {
            Polyline line = aMap.addPolyline(options);
            if (line != null) {
                polylines.add(line);
            }
        }
    }

    protected int getWalkColor() {
        return Color.parseColor("#6DB74D");
    }

    protected int getBusColor() {
        return Color.parseColor("#537EDC");
    }

    protected int getDriveColor() {
        return Color.parseColor("#E8380D");
    }

    protected float getRouteWidth() {
        return 18f;
    }
}
