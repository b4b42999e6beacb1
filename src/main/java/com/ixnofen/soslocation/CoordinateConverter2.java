package com.ixnofen.soslocation;

import com.talnodex.map.entity.MapPoint;
import com.talnodex.util.GeoCoordinateUtil;

/**
 * GPS坐标（WGS84）与地图坐标（GCJ02）互转，结果为{纬度, 经度}
 */
public class CoordinateConverter2 {

    public static double[] convert(double lat, double lon) {
        return toArray(GeoCoordinateUtil.wgs84ToGcj02(lat, lon));
    }

    public static double[] gcj02ToWgs84(double lat, double lon) {
        return toArray(GeoCoordinateUtil.gcj02ToWgs84(lat, lon));
    }

    public static double[] convertToGps(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    private static double[] toArray(MapPoint point) {
        return new double[]{point.getLatitude(), point.getLongitude()};
    }
}
