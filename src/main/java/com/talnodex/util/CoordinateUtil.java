/*
 * Forwards a latitude and longitude to GeoCoordinateUtil.toMapPoint unchanged.
 */
package com.talnodex.util;

import com.talnodex.map.entity.MapPoint;

public class CoordinateUtil {

    public static MapPoint toMapPoint(double lat, double lon) {
        return GeoCoordinateUtil.toMapPoint(lat, lon);
    }
}
