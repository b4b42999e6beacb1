// Stand-in for the AMap SDK's Polyline: a line through a list of points.
package com.amap.api.maps.model;

public final class Polyline {
    private final Overlays owner;
    private final PolylineOptions options;

    public Polyline(Overlays owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
