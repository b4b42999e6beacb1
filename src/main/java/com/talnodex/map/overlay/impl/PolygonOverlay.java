package com.talnodex.map.overlay.impl;

import com.amap.api.maps.model.Polygon;

/**
 * 多边形覆盖物
 *
 */

public class PolygonOverlay {
    private Polygon polygonback;

    /**
     * Wraps an AMap Polygon; getPolygon returns the same instance.
     */
    public PolygonOverlay(Polygon polygonback) {
        this.polygonback = polygonback;
    }

    public Polygon getPolygon() {
        return polygonback;
    }
}
