/*
 * Contract that every map backend implements so MapPresenter can drive any of them the same way.
 * It covers lifecycle relays, the view to embed, camera moves, markers, overlays and routes, zoom
 * queries and a snapshot request. MapRendererFactory returns one implementation per business key,
 * and an implementation may leave some of these methods empty.
 */
package com.talnodex.map.renderer;

import android.os.Bundle;
import android.view.View;

import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.presenter.MapCallback;

import java.util.List;

public interface MapRenderer2 {
    /**
     * Called before onCreate; BaiduTextureRenderer fires onMapLoaded on this callback at the end
     * of its onCreate.
     */
    void setCallback(MapCallback callback);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    /**
     * The view the host adds to its layout; for BaiduTextureRenderer it exists from construction.
     */
    View getView();

    void moveTo(MapMarkerItem marker);

    void moveToPoint(MapMarkerItem marker, boolean animate);

    void moveToPointWithZoom(MapMarkerItem item, float zoom, boolean animate);

    void addMarker(MapMarkerItem marker);

    void addMarkers(List<MapMarkerItem> list);

    void addMarkerPair(MapMarkerItem start, MapMarkerItem end);

    void zoomToPoint(MapMarkerItem marker, float zoomValue, float duration);

    void zoomToMarkers(List<MapMarkerItem> markers, int padding);

    void removeMarker(MapMarkerItem marker);

    void removeMarkerPair(MapMarkerItem start, MapMarkerItem end);

    void clearMarkers(MapMarkerItem startMarker);

    void hideMarker(MapMarkerItem marker);

    void showMarker(MapMarkerItem marker);

    void setMarkerVisible(MapMarkerItem marker, boolean visible);

    void setMarkerSelected(MapMarkerItem marker, boolean visible);

    void clearAll();

    /**
     * MapPresenter passes a file path here.
     */
    void takeSnapshot(String renderId);

    void setZoomGesturesEnabled2(boolean bEnabled);

    /**
     * -1 means the zoom is not known, as returned by BaiduTextureRenderer before its map exists.
     */
    float getZoomLevel();

    float getMaxZoomLevel();

    void onMarkerSelected(MapMarkerItem item);

    PolygonOverlay planRoute(List<MapMarkerItem> list);

    void setRouteOverlay(PolygonOverlay routeOverlay);

    void addOverlays(PointQuery... overlays);

    void refresh();

    void setCircleOverlay(CircleOverlay2 circleOverlay);

    CircleOverlay2 createOverlay(MapMarkerItem mapMarkerItem, double radius);

    void setOverlayLevel(CircleOverlay2 circleOverlay, int level);

    void setRouteLevel(PolygonOverlay routeOverlay, int level);

    /**
     * Relative zoom change applied to the current level.
     */
    void zoomBy(float num);
}
