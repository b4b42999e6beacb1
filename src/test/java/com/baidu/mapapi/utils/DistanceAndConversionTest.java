package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class DistanceAndConversionTest {

    @Test
    public void distancesAreGreatCircleMetres() {
        // One degree along a meridian is 111.195 km on the mean earth sphere.
        assertEquals(111195.08, AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(0, 0),
                new com.amap.api.maps.model.LatLng(1, 0)), 0.1);
        assertEquals(1071287.3, AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(39.9, 116.4),
                new com.amap.api.maps.model.LatLng(31.2, 121.5)), 1);
        assertEquals(1071287.3, DistanceUtil.getDistance(new LatLng(39.9, 116.4), new LatLng(31.2, 121.5)), 1);
    }

    @Test
    public void gcj02ConvertsToBd09() {
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(39.90923, 116.397428)).convert();

        assertEquals(39.91557, bd.latitude, 1e-5);
        assertEquals(116.40380, bd.longitude, 1e-5);
    }
}
