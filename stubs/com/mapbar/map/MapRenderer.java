// Stand-in for the Mapbar SDK's MapRenderer: the map's centre, zoom, annotations and overlays, with no tile rendering.
package com.mapbar.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps centre, zoom, annotations and overlays in memory and repaints the view on changes.
 */
public class MapRenderer {
    private final View view;
    private final List<CustomAnnotation> annotations = new ArrayList<>();
    private final List<Overlay> overlays = new ArrayList<>();
    private Point worldCenter = new Point(11639747, 3990923);
    private float zoomLevel = 10f;
    private int dataMode;

    public MapRenderer(View view) {
        this.view = view;
    }

    public Point getWorldCenter() {
        return worldCenter;
    }

    public void setWorldCenter(Point worldCenter) {
        this.worldCenter = worldCenter;
        view.postInvalidate();
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = Math.max(0f, Math.min(16f, zoomLevel));
        view.postInvalidate();
    }

    /**
     * dataMode is stored and never used.
     */
    public void setDataMode(int dataMode) {
        this.dataMode = dataMode;
    }

    /**
     * Empty: changes take effect at once, and commitAnimations only repaints, ignoring duration
     * and curve.
     */
    public void beginAnimations() {
    }

    public void commitAnimations(int durationMs, int curve) {
        view.postInvalidate();
    }

    /**
     * Centres on the area (E5 units) and takes the largest zoom at which it fits the view
     * (zoom 0 shows the whole world, 256 pixels wide, each level doubles the scale).
     */
    public void fitWorldArea(Rect area) {
        int left = Math.min(area.left, area.right);
        int right = Math.max(area.left, area.right);
        int bottom = Math.min(area.top, area.bottom);
        int top = Math.max(area.top, area.bottom);
        setWorldCenter(new Point((left + right) / 2, (bottom + top) / 2));
        double lngSpan = (right - left) / 100000.0;
        double latSpan = (top - bottom) / 100000.0;
        // A 1 degree wide area in a 512 px view gives log2(720), about 9.5.
        if (view.getWidth() > 0 && view.getHeight() > 0 && (lngSpan > 0 || latSpan > 0)) {
            double zoomX = lngSpan > 0 ? log2(view.getWidth() * 360.0 / (256 * lngSpan)) : 16;
            double zoomY = latSpan > 0 ? log2(view.getHeight() * 170.0 / (256 * latSpan)) : 16;
            setZoomLevel((float) Math.min(zoomX, zoomY));
        }
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public void addAnnotation(CustomAnnotation annotation) {
        if (!annotations.contains(annotation)) {
            annotations.add(annotation);
        }
        view.postInvalidate();
    }

    public void removeAnnotation(CustomAnnotation annotation) {
        annotations.remove(annotation);
        view.postInvalidate();
    }

    public void removeAllAnnotations() {
        annotations.clear();
        view.postInvalidate();
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        view.postInvalidate();
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.postInvalidate();
    }

    public void removeAllOverlays() {
        overlays.clear();
        view.postInvalidate();
    }
}
