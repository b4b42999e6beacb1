/*
 * Front for a map screen. It uses MapRendererFactory to pick a concrete MapRenderer2 from the
 * business key, hands that renderer the callback, and forwards view, lifecycle, camera, marker and
 * overlay calls to it. Each forwarding method does nothing, or returns null or -1, when the
 * renderer is null. The hosting screen must relay its lifecycle events to the matching methods,
 * because a renderer such as BaiduTextureRenderer only obtains its map in onCreate.
 */
package com.talnodex.map.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.navigation.MapLevels;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.renderer.MapRenderer2;
import com.talnodex.map.renderer.MapRendererFactory;

import java.util.List;

public class MapPresenter {

    /**
     * Kept only to build the renderer.
     */
    private Context context;
    /**
     * Raw type, so the callback's marker payload type is not checked here.
     */
    private MapCallback callback;
    private MapRenderer2 renderer;

    /**
     * The renderer is built in the constructor, so getView can be placed in a layout straight
     * away.
     */
    public MapPresenter(Context context,
                        MapCallback callback,
                        String businessKey) {
        this.context = context;
        this.callback = callback;
        initRenderer(businessKey);
    }

    /**
     * businessKey must be a key MapRendererFactory handles: the factory returns null for any other
     * key, and setCallback is called on the result without a check.
     */
    private void initRenderer(String businessKey) {
        this.renderer = MapRendererFactory.create(context, businessKey);
        renderer.setCallback(callback);
    }

    public View getView() {
        // Null when there is no renderer, so the caller must check before adding it to a layout.
        return renderer != null ? renderer.getView() : null;
    }

    public void moveTo(MapMarkerItem marker) {
        if (renderer != null) {
            renderer.moveTo(marker);
        }
    }

    public void moveToPoint(MapMarkerItem marker, boolean animate) {
        if (renderer != null) {
            renderer.moveToPoint(marker, animate);
        }
    }

    public void moveToPointWithZoom(MapMarkerItem item, float zoom, boolean withAnimate) {
        // Unlike moveTo and moveToPoint, this also drops the call when item is null.
        if (renderer != null && item != null) {
            renderer.moveToPointWithZoom(item, zoom, withAnimate);
        }
    }

    public void onDestroy() {
        if (renderer != null) {
            renderer.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (renderer != null) {
            renderer.onSaveInstanceState(outState);
        }
    }

    /**
     * Camera and marker calls on the Baidu renderer have no effect until this has run.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (renderer != null) {
            renderer.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (renderer != null) {
            renderer.onResume();
        }
    }

    public void onPause() {
        if (renderer != null) {
            renderer.onPause();
        }
    }

    /**
     * The path is handed to the renderer as its renderId.
     */
    public void takeSnapshot(String path) {
        if (renderer != null) {
            renderer.takeSnapshot(path);
        }
    }

    public void removeMarker(MapMarkerItem marker) {
        if (renderer != null) {
            renderer.removeMarker(marker);
        }
    }

    @Deprecated
    public void hideMarker(MapMarkerItem marker) {
        if (renderer != null) {
            renderer.hideMarker(marker);
        }
    }

    public void addMarker(MapMarkerItem marker) {
        if (renderer != null) {
            renderer.addMarker(marker);
        }
    }


    public void zoomToPoint(MapMarkerItem marker, float zoomValue, float duration) {
        if (renderer != null) {
            renderer.zoomToPoint(marker, zoomValue, duration);
        }
    }

    public void addMarkerPair(MapMarkerItem start, MapMarkerItem end) {
        if (renderer != null) {
            renderer.addMarkerPair(start, end);
        }
    }

    public void addMarkers(List<MapMarkerItem> list) {
        if (renderer != null) {
            renderer.addMarkers(list);
        }
    }

    @Deprecated
    public void clearMarkers(MapMarkerItem startMarker) {
        if (renderer != null) {
            renderer.clearMarkers(startMarker);
        }
    }

    public void removeMarkerPair(MapMarkerItem start, MapMarkerItem end) {
        if (renderer != null) {
            renderer.removeMarkerPair(start, end);
        }
    }

    public float getZoomLevel() {
        // -1 stands for "unknown" when there is no renderer, which matches what the Baidu renderer
        // returns before its map exists.
        return renderer != null ? renderer.getZoomLevel() : -1;
    }

    public float getMaxZoomLevel() {
        // Same -1 convention; the Baidu renderer always returns -1 here.
        return renderer != null ? renderer.getMaxZoomLevel() : -1;
    }

    public void onMarkerSelected(MapMarkerItem item) {
        if (renderer != null) {
            renderer.onMarkerSelected(item);
        }
    }

    public void clearAll() {
        if (renderer != null) {
            renderer.clearAll();
        }
    }

    public PolygonOverlay planRoute(List<MapMarkerItem> list) {
        // Null when there is no renderer, and also whatever the renderer itself returns.
        return renderer != null ? renderer.planRoute(list) : null;
    }

    public void setRouteOverlay(PolygonOverlay routeOverlay) {
        if (renderer != null) {
            renderer.setRouteOverlay(routeOverlay);
        }
    }

    public void setZoomGesturesEnabled(boolean bEnabled) {
        if (renderer != null) {
            renderer.setZoomGesturesEnabled2(bEnabled);
        }
    }

    public void addOverlays(PointQuery... overlays) {
        if (renderer != null) {
            renderer.addOverlays(overlays);
        }
    }

    public void refresh() {
        if (renderer != null) {
            renderer.refresh();
        }
    }

    public void setCircleOverlay(CircleOverlay2 circleOverlay) {
        if (renderer != null) {
            renderer.setCircleOverlay(circleOverlay);
        }
    }

    public CircleOverlay2 createOverlay(MapMarkerItem mapMarkerItem, double radius) {
        return renderer != null ? renderer.createOverlay(mapMarkerItem, radius) : null;
    }

    public void setMarkerVisible(MapMarkerItem marker, boolean visible) {
        if (renderer != null) {
            renderer.setMarkerSelected(marker, visible);
        }
    }

    public void setMarkerSelected(MapMarkerItem marker, boolean visible) {
        if (renderer != null) {
            renderer.setMarkerVisible(marker, visible);
        }
    }

    public void setOverlayLevel(CircleOverlay2 circleOverlay, int level) {
        if (renderer != null) {
            renderer.setOverlayLevel(circleOverlay, level);
        }
    }

    public void setRouteLevel(PolygonOverlay routeOverlay, int level) {
        if (renderer != null) {
            renderer.setRouteLevel(routeOverlay, level);
        }
    }

    public void onStart() {
        if (renderer != null) {
            renderer.onStart();
        }
    }

    public void onStop() {
        if (renderer != null) {
            renderer.onStop();
        }
    }

    public MapLevels.AdminLevel getMapLayer() {
        // Only renderers that also implement MapLevels.LevelProvider report a layer; for any other
        // renderer the result is null.
        if (renderer != null && renderer instanceof MapLevels.LevelProvider) {
            return ((MapLevels.LevelProvider) renderer).getLevel();
        }

        return null;
    }

    public void showMarker(MapMarkerItem item) {
        if(renderer != null) {
            renderer.showMarker(item);
        }
    }

    public void showMarkers(List<MapMarkerItem> list) {
        // Fits the camera to the list with zero padding, the same as zoomToMarkers(list, 0).
        if(renderer != null) {
            renderer.zoomToMarkers(list, 0);
        }
    }

    public void zoomToMarkers(List<MapMarkerItem> list, int paddingDp) {
        if(renderer != null) {
            renderer.zoomToMarkers(list, paddingDp);
        }
    }

    public void zoomBy(float increaseNum) {
        // Relative step: positive values zoom in, negative values zoom out.
        if(renderer != null) {
            renderer.zoomBy(increaseNum);
        }
    }
}
