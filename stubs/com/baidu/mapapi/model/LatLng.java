// Stand-in for the Baidu map SDK's LatLng: a point in degrees (BD-09 unless a caller says otherwise).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
