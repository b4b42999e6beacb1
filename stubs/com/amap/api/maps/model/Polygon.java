// Stand-in for the AMap SDK's Polygon: a closed shape through a list of points.
package com.amap.api.maps.model;

import java.util.List;

public final class Polygon {
    private final Overlays owner;
    private final PolygonOptions options;

    public Polygon(Overlays owner, PolygonOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void remove() {
        owner.remove(this);
    }
}
