// Stand-in for the AMap SDK's Circle: a circle of a radius in metres around a point.
package com.amap.api.maps.model;

public final class Circle {
    private final Overlays owner;
    private final CircleOptions options;

    public Circle(Overlays owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
