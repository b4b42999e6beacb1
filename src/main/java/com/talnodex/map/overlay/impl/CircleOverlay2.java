/*
 * Holds one AMap Circle given at construction and returns that same instance from getCircle.
 */
package com.talnodex.map.overlay.impl;

import com.amap.api.maps.model.Circle;

/**
 * 圆形覆盖物
 *
 */

public class CircleOverlay2 {

    private Circle circle;

    public CircleOverlay2(Circle circle) {
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }
}
