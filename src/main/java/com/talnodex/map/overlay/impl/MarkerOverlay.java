/*
 * Holds one AMap Marker given at construction and returns that same instance from getMarker.
 */
package com.talnodex.map.overlay.impl;

import com.amap.api.maps.model.Marker;

/**
 * 点标记覆盖物类
 *
 */

public class MarkerOverlay {
    private Marker marker;

    public MarkerOverlay(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
