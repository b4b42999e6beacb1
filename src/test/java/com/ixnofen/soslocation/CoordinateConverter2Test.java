/*
 * Checks two conversions of CoordinateConverter2. A 1000 m circle at 60 N, 10 E must become a
 * polygon whose extremes lie exactly one radius away in each direction. A WGS-84 point shifted to
 * GCJ-02 must convert back to within 1e-4 degrees.
 */
package com.ixnofen.soslocation;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Overlays;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.util.GeoCoordinateUtil;

import org.junit.Test;

public class CoordinateConverter2Test {

    @Test
    public void circlePolygonSpansTheRadiusEachWay() {
        // A stub with a no-op remove, enough to build a Circle outside a real map.
        Overlays map = new Overlays() {
            @Override
            public void remove(Object overlay) {
            }
        };
        Circle circle = new Circle(map, new CircleOptions().center(new LatLng(60.0, 10.0)).radius(1000));

        PolygonOverlay polygon = CoordinateConverter2.convert(new CircleOverlay2(circle));

        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng point : polygon.getPolygon().getPoints()) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLon = Math.min(minLon, point.longitude);
            maxLon = Math.max(maxLon, point.longitude);
        }
        // One radius in degrees on a 6378137 m sphere: 1000 / 6378137 ≈ 1.5679e-4 rad ≈ 0.008983
        // degrees, so the top of the circle is at about 60.008983.
        double latDegrees = Math.toDegrees(1000 / 6378137.0);
        assertEquals(60.0 + latDegrees, maxLat, 1e-9);
        assertEquals(60.0 - latDegrees, minLat, 1e-9);
        // At 60 degrees a degree of longitude is half as long, so the circle is twice as wide in degrees.
        assertEquals(10.0 + 2 * latDegrees, maxLon, 1e-9);
        // That is 10 - 0.017966, since cos 60° = 0.5 doubles the span in degrees.
        assertEquals(10.0 - 2 * latDegrees, minLon, 1e-9);
    }

    @Test
    public void convertTurnsAMapFixBackIntoGps() {
        // The point first goes forward to map coordinates, then back through the converter under
        // test.
        MapPoint fix = GeoCoordinateUtil.wgs84ToGcj02(31.2323, 121.4692);

        double[] gps = CoordinateConverter2.convert(fix.getLatitude(), fix.getLongitude());

        // The result array is latitude then longitude; 1e-4 degrees of latitude is about 11 m.
        assertEquals(31.2323, gps[0], 1e-4);
        assertEquals(121.4692, gps[1], 1e-4);
    }
}
