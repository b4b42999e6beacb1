// Stand-in for the Mapbar SDK's PolylineOverlay: a line, or a closed shape, through E5 points.
package com.mapbar.map;

import android.graphics.Point;

public class PolylineOverlay extends Overlay {
    private final Point[] points;
    private final boolean closed;
    private int strokeStyle;
    private float width;

    public PolylineOverlay(Point[] points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    public void setStrokeStyle(int strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
