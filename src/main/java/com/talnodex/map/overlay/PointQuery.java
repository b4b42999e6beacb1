/*
 * Collects marker search options (candidate list, radius, result limit and whether hidden markers
 * count) through setters that return this, so calls can be chained.
 */
package com.talnodex.map.overlay;

import com.talnodex.map.entity.MapMarkerItem;

import java.util.List;

public class PointQuery {

    private List<MapMarkerItem> points;

    private float radius;

    /**
     * Stays 0 unless setLimit is called.
     */
    private int limit;

    private boolean includeHidden=false;

    public PointQuery setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
        return this;
    }

    public PointQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public PointQuery setPoints(List<MapMarkerItem> points) {
        this.points = points;
        return this;
    }

    public PointQuery setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public List<MapMarkerItem> getPoints() {
        return this.points;
    }

    public float getRadius() {
        return this.radius;
    }

    public int getLimit() {
        return this.limit;
    }

    public boolean isIncludeHidden() {
        return this.includeHidden;
    }

}
