// Stand-in for the Mapbar SDK's CircleOverlay: a circle of a radius in metres around an E5 point.
package com.mapbar.map;

import android.graphics.Point;

public class CircleOverlay extends Overlay {
    private final Point center;
    private final double radius;
    private float borderWidth;

    public CircleOverlay(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }
}
