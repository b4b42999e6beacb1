/*
 * Mutable description of a marker for MapView.addMarker: coordinates, an optional icon resource
 * and a title, set through setters before it is added.
 */
package com.talnodex.customer.map.abstractmap.entity;

/**
 * A marker to put on a MapView: a point, an icon and where the icon sits on the point.
 */
public class Marker2 {
    private double latitude;
    private double longitude;
    /**
     * 0, the default, means no icon; addMarker then leaves the map's default marker.
     */
    private int iconResId;
    /**
     * Must stay non-null, because addMarker reads its x and y; the default puts the icon's bottom
     * centre on the point.
     */
    private Anchor anchor = new Anchor(0.5f, 1f);
    private String title;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
