/*
 * Converts map coordinates to WGS84 through GeoCoordinateUtil, returning {latitude, longitude}
 * arrays, and turns a circle overlay into a polygon overlay that belongs to no map.
 * convert(double, double), gcj02ToWgs84 and convertToGps all take the same GCJ02-to-WGS84 path.
 */
package com.ixnofen.soslocation;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.util.GeoCoordinateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS坐标（WGS84）与地图坐标（GCJ02）互转，结果为{纬度, 经度}
 */
public class CoordinateConverter2 {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * An Overlays whose remove does nothing. It is handed to the Polygon so the polygon is tied to
     * no map.
     */
    private static final Overlays NO_MAP = new Overlays() {
        @Override
        public void remove(Object overlay) {
        }
    };

    public static double[] convert(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    public static double[] gcj02ToWgs84(double lat, double lon) {
        return toArray(GeoCoordinateUtil.gcj02ToWgs84(lat, lon));
    }

    public static double[] convertToGps(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    public static LatLng convert(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The circle as a polygon of 36 points on its edge, not added to any map.
     */
    public static PolygonOverlay convert(CircleOverlay2 overlay) {
        Circle circle = overlay.getCircle();
        LatLng center = circle.getCenter();
        // Metres become degrees of latitude through radius / EARTH_RADIUS in radians, and the
        // longitude span is widened by 1/cos(latitude). For 1000 m at latitude 60°: 1000/6378137
        // rad ≈ 0.008983°, and 0.008983/0.5 ≈ 0.017966° of longitude.
        double latRadius = Math.toDegrees(circle.getRadius() / EARTH_RADIUS);
        double lonRadius = latRadius / Math.cos(Math.toRadians(center.latitude));
        List<LatLng> points = new ArrayList<>();
        // Steps of 10° give 36 points. i = 0 lies due east of the centre and i = 9 due north.
        for (int i = 0; i < 36; i++) {
            double angle = Math.toRadians(i * 10);
            points.add(new LatLng(center.latitude + latRadius * Math.sin(angle), center.longitude + lonRadius * Math.cos(angle)));
        }
        return new PolygonOverlay(new Polygon(NO_MAP, new PolygonOptions().addAll(points)));
    }

    private static double[] toArray(MapPoint point) {
        return new double[]{point.getLatitude(), point.getLongitude()};
    }
}
