// Stand-in for the AMap SDK's Polyline: a line through a list of points.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final Overlays owner;
    private final PolylineOptions options;

    public Polyline(Overlays owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }

    public boolean isDottedLine() {
        return options.dotted;
    }

    public void remove() {
        owner.remove(this);
    }
}
