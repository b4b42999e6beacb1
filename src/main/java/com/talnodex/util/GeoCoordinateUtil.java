/*
 * Converts coordinates between WGS84, GCJ02 and BD09 and measures great-circle distance.
 * wgs84ToGcj02 adds an offset from offset, which scales the series from transformLat and
 * transformLon into degrees. gcj02ToWgs84 subtracts that offset evaluated at the GCJ point, a
 * one-step approximation rather than an exact inverse. Points outside a rough box around China
 * pass through unchanged. Conversions take latitude first, while the distance methods take
 * longitude first.
 */
package com.talnodex.util;

import com.talnodex.map.entity.MapPoint;

/**
 * 坐标系转换（WGS84、GCJ02、BD09）和两点间距离
 */
public class GeoCoordinateUtil {

    public enum CoordinateSystem {
        WGS84, GCJ02, BD09
    }

    /**
     * offset uses A as the ellipsoid semi-major axis in meters and EE as the squared eccentricity
     * in its radius-of-curvature formulas.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * X_PI scales the small angle and radius perturbations in the two BD09 conversions.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * Sphere radius in meters used for the haversine distance.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private static boolean outOfChina(double lat, double lon) {
        // A plain rectangle, longitude 72.004 to 137.8347 and latitude 0.8293 to 55.8271. Anything
        // outside it skips the GCJ02 offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static double[] offset(double lat, double lon) {
        // The series take x as longitude and y as latitude, both measured from the point (105,
        // 35).
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the series values to degrees: latitude divides by the meridian radius A(1 −
        // EE)/(1 − EE·sin²φ)^1.5 and longitude by the parallel radius (A/√(1 − EE·sin²φ))·cosφ.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    public static MapPoint wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new MapPoint(lat, lon);
        }
        double[] d = offset(lat, lon);
        return new MapPoint(lat + d[0], lon + d[1]);
    }

    public static MapPoint gcj02ToWgs84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new MapPoint(lat, lon);
        }
        // The offset is computed at the GCJ point because the WGS point is unknown, so a round
        // trip through wgs84ToGcj02 leaves a small residual error.
        double[] d = offset(lat, lon);
        return new MapPoint(lat - d[0], lon - d[1]);
    }

    public static MapPoint gcj02ToBd09(double lat, double lon) {
        // Treats (lon, lat) as a polar radius z and angle theta, perturbs both slightly, converts
        // back, then shifts by +0.006 in latitude and +0.0065 in longitude.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new MapPoint(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static MapPoint bd09ToGcj02(double lat, double lon) {
        // The fixed shift must be removed before the polar step, because the perturbation is
        // computed on the unshifted values.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new MapPoint(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * Assumes WGS84 input and goes through GCJ02 to reach BD09.
     */
    public static MapPoint toBd09(double lat, double lon) {
        MapPoint gcj = wgs84ToGcj02(lat, lon);
        return gcj02ToBd09(gcj.getLatitude(), gcj.getLongitude());
    }

    /**
     * convertToMapPoint and toMapPoint are both WGS84 to GCJ02, while convertCoordinate below goes
     * GCJ02 to WGS84.
     */
    public static MapPoint convertToMapPoint(double lat, double lon) {
        return wgs84ToGcj02(lat, lon);
    }

    public static MapPoint toMapPoint(double lat, double lon) {
        return wgs84ToGcj02(lat, lon);
    }

    public static MapPoint convertCoordinate(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    /**
     * Haversine on a sphere: two points one degree of latitude apart on one meridian give 6378137
     * × π/180 ≈ 111,319.5 m.
     */
    public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    public static int calculateDistanceWithSystem(double lon1, double lat1, double lon2, double lat2, CoordinateSystem system) {
        // Both points are first brought to WGS84; toWgs84 takes latitude first, so the argument
        // order flips here. The result is rounded to whole meters.
        MapPoint p1 = toWgs84(lat1, lon1, system);
        MapPoint p2 = toWgs84(lat2, lon2, system);
        return (int) Math.round(calculateDistance(p1.getLongitude(), p1.getLatitude(), p2.getLongitude(), p2.getLatitude()));
    }

    private static MapPoint toWgs84(double lat, double lon, CoordinateSystem system) {
        // WGS84 falls to the default and passes through unchanged; a null system throws
        // NullPointerException.
        switch (system) {
            case GCJ02:
                return gcj02ToWgs84(lat, lon);
            case BD09:
                MapPoint gcj = bd09ToGcj02(lat, lon);
                return gcj02ToWgs84(gcj.getLatitude(), gcj.getLongitude());
            default:
                return new MapPoint(lat, lon);
        }
    }
}
