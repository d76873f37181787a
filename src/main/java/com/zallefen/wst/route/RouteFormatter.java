/*
 * Static helpers only: converting route-search points into map points, with a null point staying
 * null, and turning seconds and metres into display text.
 */
package com.zallefen.wst.route;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the route search's points into map points, and route lengths and times into text.
 */
public final class RouteFormatter {
    private RouteFormatter() {
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return convertToLatLng(point);
    }

    public static List<LatLng> convertToLatLngList(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                // A null point in the list becomes a null entry, so the result keeps the same size
                // and order as the input.
                list.add(convertToLatLng(point));
            }
        }
        return list;
    }

    /** Seconds as text: 45 gives "1分钟", 600 "10分钟", 5400 "1小时30分钟". */
    public static String formatDuration(int seconds) {
        // Rounds up to whole minutes, so 61 seconds gives 2 minutes; a zero or negative duration
        // still shows as one minute.
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return Math.max(1, minutes) + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }

    /** Metres as text: 850 gives "850米", 1234 "1.2公里", 15000 "15公里". */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // The CHINA locale keeps a dot as the decimal mark, and a trailing ".0" is cut, so 2000
        // gives "2公里" and 1999 rounds to "2公里" as well.
        String km = String.format(java.util.Locale.CHINA, "%.1f", meters / 1000.0);
        return (km.endsWith(".0") ? km.substring(0, km.length() - 2) : km) + "公里";
    }
}
