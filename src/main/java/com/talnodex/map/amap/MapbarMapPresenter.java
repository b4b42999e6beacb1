/*
 * Wraps a Mapbar map view as a MapRenderer2, turning the interface's lifecycle, camera and marker
 * calls into calls on the view's renderer. The renderer is fetched only when the handler receives
 * message 100. Until then, annotations and circles are dropped, while moveTo retries every 100 ms.
 * Annotations placed on the renderer are also kept in a map keyed by their "x_y" position, so
 * later calls can find, move or remove them by coordinates. onDestroy clears renderer content, the
 * view, queued handler work and the lookup map, leaving the renderer and view references null.
 * Many interface methods are left empty.
 */
package com.talnodex.map.amap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.presenter.MapCallback;
import com.talnodex.map.renderer.MapRenderer2;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.mapbar.map.CalloutStyle;
import com.mapbar.map.CircleOverlay;
import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.Vector2D;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapbarMapPresenter implements MapRenderer2 {
    private MyMapView mapView;
    private Context context;
    /**
     * Null until message 100 is handled and set back to null by destroyMap, so most renderer calls
     * here sit behind a null check.
     */
    private MapRenderer mapRenderer;
    private MapCallback callback;
    /**
     * Position-keyed lookup of annotations this class put on the renderer; a second annotation at
     * the same coordinates replaces the earlier entry.
     */
    private Map<String, CustomAnnotation> annotations;
    /**
     * Anchor vector passed to every CustomAnnotation built by addAnnotation.
     */
    Vector2D anchor = new Vector2D(0.5f, 0.5f);
    /**
     * Zoom applied by animateToPoint; starts at 1 and changes only through zoomBy.
     */
    private float zoomLevel = 1;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * presenter, so its messages and posted ShowPointTask retries run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // the map view's renderer is available
                case 100:
                    if (mapView != null) {
                        // Sets an initial zoom of 14 and data mode 0 before onMapLoaded, so the
                        // callback already sees a configured renderer.
                        mapRenderer = mapView.getMapRenderer();
                        if (mapRenderer != null) {
                            mapRenderer.setZoomLevel(14f);
                            mapRenderer.setDataMode(0);
                        }
                        if (callback != null) {
                            callback.onMapLoaded();
                        }
                    }
                    break;
                case 111:
                    if (callback != null) {
                        // msg is not read, so the callback always receives a new item at (0, 0).
                        MapMarkerItem item = new MapMarkerItem<>(0, 0);
                        callback.onMarkerClicked(item);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    public MapbarMapPresenter(Context context) {
        this.context = context;
        annotations = new HashMap<String, CustomAnnotation>();
        // The view is built and resumed in the constructor, so it runs before onResume; onResume
        // later calls mapView.onResume again.
        initMapView();
        resumeMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        resumeMap();
    }

    @Override
    public void onPause() {
        pauseMap();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // destroyMap removes annotations and overlays while the renderer is still reachable, then
        // queued messages and retries are dropped, then the lookup map is emptied.
        destroyMap();
        cancelPendingCallbacks();
        clearAnnotations();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setCallback(MapCallback presenter) {
        this.callback = presenter;
    }

    @Override
    public void takeSnapshot(String snapshotPath) {
        captureScreenshot(snapshotPath);
    }

    @Override
    public void setZoomGesturesEnabled2(boolean enabled) {

    }


    private void initMapView() {
        mapView = new MyMapView(context);
        mapView.setZoomHandler(handler);
        // Returning false from onDrag means the view takes no further drag-and-drop events once a
        // drag starts.
        mapView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
    }

    private void resumeMap() {
        if (mapView != null) mapView.onResume();
    }

    private void pauseMap() {
        if (mapView != null) mapView.onPause();
    }

    private void destroyMap() {
        if (mapView != null) {
            if (mapRenderer != null) {
                // Renderer content is removed here; the local annotation map is emptied separately
                // by clearAnnotations.
                mapRenderer.removeAllAnnotations();
                mapRenderer.removeAllOverlays();
                mapRenderer = null;
            }
            mapView.onDestroy();
            mapView = null;
        }
    }

    private void cancelPendingCallbacks() {
        if (handler != null) {
            // A null token removes every queued message and Runnable, including ShowPointTask
            // retries that would otherwise keep reposting.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View getView() {
        // Returns null after onDestroy.
        return mapView;
    }

    @Override
    public void addOverlays(PointQuery... query) {
        // do nothing
    }

    @Override
    public void zoomBy(float v) {
        // Stores the value as the absolute zoom for the next animateToPoint instead of zooming
        // now; e.g. zoomBy(16) then moveTo(item) ends at level 16.
        this.zoomLevel = v;
    }

    @Override
    public void moveTo(MapMarkerItem item) {
        if (item != null) {
            showPoint(item);
        }
    }

    @Override
    public void moveToPoint(MapMarkerItem item, boolean animate) {
        // do nothing
    }

    @Override
    public void zoomToPoint(MapMarkerItem item, float cenX, float cenY) {
        // do nothing
    }

    @Override
    public void moveToPointWithZoom(MapMarkerItem item, float zoom, boolean animate) {
        // do nothing
    }

    @Override
    public void zoomToMarkers(List<MapMarkerItem> items, int points) {
        // do nothing
    }

    @Override
    public void setRouteLevel(PolygonOverlay routeOverlay, int level) {
        // do nothing
    }


    @Override
    public void setOverlayLevel(CircleOverlay2 circleOverlay, int level) {
        // do nothing
    }

    @Override
    public void showMarker(MapMarkerItem item) {
        // do nothing
    }

    @Override
    public void hideMarker(MapMarkerItem item) {
        if (item != null) {
            // Adds an annotation for the item through addAnnotation; nothing is drawn before the
            // renderer exists.
            addAnnotation(item);
        }
    }

    @Override
    public void addMarker(MapMarkerItem item) {
        // do nothing
    }

    @Override
    public void addMarkerPair(MapMarkerItem item, MapMarkerItem targetAnchor) {
        // do nothing
    }


    @Override
    public void onMarkerSelected(MapMarkerItem item) {
        // do nothing
    }

    @Override
    public void setMarkerVisible(MapMarkerItem item, boolean isDefaultResId) {

    }

    @Override
    public void removeMarkerPair(MapMarkerItem target, MapMarkerItem anchor) {
        if (target != null && anchor != null) {
            // Moves the annotation found at target's coordinates to anchor's coordinates, or
            // creates one for anchor if none is found.
            movePointAnnotation(target, anchor);
        }
    }

    @Override
    public void clearMarkers(MapMarkerItem item) {
        if (item != null) {
            // Rebuilds the same "x_y" key the annotation was stored under; an item with no stored
            // annotation is ignored.
            Point point = new Point(item.getX(), item.getY());
            CustomAnnotation annotation = getAnnotation(point);
            if (annotation != null) {
                // Removed from both the renderer and the lookup map so the two stay in step.
                mapRenderer.removeAnnotation(annotation);
                removeAnnotation(point);
            }
        }
    }

    @Override
    public void clearAll() {
        // do nothing
    }

    @Override
    public PolygonOverlay planRoute(List<MapMarkerItem> markers) {
        return null;
    }

    @Override
    public void setRouteOverlay(PolygonOverlay routeOverlay) {
        // do nothing
    }

    @Override
    public void removeMarker(MapMarkerItem marker) {
        // Draws a circle around the marker's position through addCircleOverlay.
        addCircleOverlay(marker);
    }

    @Override
    public void addMarkers(List<MapMarkerItem> markerItems) {
        // do nothing
    }

    @Override
    public CircleOverlay2 createOverlay(MapMarkerItem point, double radius) {
        return null;
    }

    @Override
    public void setCircleOverlay(CircleOverlay2 cachedCircle) {

    }

    @Override
    public float getZoomLevel() {
        // do nothing
        return 0;
    }

    @Override
    public float getMaxZoomLevel() {
        // do nothing
        return -1;
    }

    @Override
    public void setMarkerSelected(MapMarkerItem item, boolean b) {
        // do nothing
    }

    @Override
    public void refresh() {
        // do nothing
    }


    /**
     * Deferred call to showPoint; if the renderer is still null when it runs, showPoint posts
     * another task, so retries repeat every 100 ms until it appears or the handler is cleared.
     */
    private class ShowPointTask implements Runnable {
        private MapMarkerItem point;

        public ShowPointTask(MapMarkerItem point) {
            this.point = point;
        }

        @Override
        public void run() {
            showPoint(point);
        }
    }

    private void showPoint(MapMarkerItem point) {
        // retry until the renderer is available
        if (mapRenderer == null) {
            handler.postDelayed(new ShowPointTask(point), 100L);
        } else {
            animateToPoint(point);
        }
    }

    /**
     * Center and zoom changes are wrapped between beginAnimations and commitAnimations(500, 0);
     * zoom comes from the zoomLevel field, so it is 1 unless zoomBy was called.
     */
    private void animateToPoint(MapMarkerItem point) {
        if (mapRenderer != null && point != null) {
            mapRenderer.beginAnimations();
            mapRenderer.setWorldCenter(new Point(point.getX(), point.getY()));
            mapRenderer.setZoomLevel(zoomLevel);
            mapRenderer.commitAnimations(500, 0);
        }
    }

    private void addAnnotation(MapMarkerItem item) {
        // Unlike showPoint there is no retry: an item added before the renderer exists is neither
        // drawn nor stored.
        if (mapRenderer == null) return;
        Point point = new Point(item.getX(), item.getY());
        int resId = item.getBitmapRes();
        // A resource id of 0 means the item has no bitmap, so the default location drawable is
        // used.
        if (resId == 0) {
            resId = R.drawable.map_location_xhdpi;
        }
        CustomAnnotation mapNewAnnotation = new CustomAnnotation(
                1, point, 1, anchor,
                BitmapFactory
                        .decodeResource(context.getResources(),
                                resId));

        // A subtitle is set only when a title is present.
        if (!TextUtils.isEmpty(item.getTitle())) {
            mapNewAnnotation.setTitle(item.getTitle());
            if (!TextUtils.isEmpty(item.getSubTitle())) {
                mapNewAnnotation.setSubtitle(item.getSubTitle());
            }
        }

        CalloutStyle locInfoStyle = mapNewAnnotation.getCalloutStyle();
        mapNewAnnotation.setCalloutStyle(styleCallout(locInfoStyle));

        // The callout is shown only after the annotation is on the renderer, and only when the
        // item has a title.
        mapRenderer.addAnnotation(mapNewAnnotation);

        if (!TextUtils.isEmpty(item.getTitle())) {
            mapNewAnnotation.showCallout(true);
        } else {
            mapNewAnnotation.showCallout(false);
        }

        // Stored under the item's position so clearMarkers and movePointAnnotation can look it up
        // with the same coordinates.
        putAnnotation(point, mapNewAnnotation);
    }

    /**
     * Here the parameter anchor is a MapMarkerItem and hides the Vector2D field of the same name.
     */
    private void movePointAnnotation(MapMarkerItem target, MapMarkerItem anchor) {
        Point point1 = new Point(anchor.getX(), anchor.getY());
        CustomAnnotation mapNewAnnotation = getAnnotation(new Point(target.getX(), target.getY()));
        // With no stored annotation or no renderer it falls back to addAnnotation, which itself
        // returns early without a renderer.
        if (mapNewAnnotation == null || mapRenderer == null) {
            addAnnotation(anchor);
            return;
        }

        // Title and subtitle are copied unconditionally, so empty values replace the old text.
        mapNewAnnotation.setTitle(anchor.getTitle());
        mapNewAnnotation.setSubtitle(anchor.getSubTitle());
        mapNewAnnotation.setPosition(point1);

        CalloutStyle locInfoStyle = mapNewAnnotation.getCalloutStyle();
        mapNewAnnotation.setCalloutStyle(styleCallout(locInfoStyle));

        // The moved annotation is added to the renderer again and then stored under the anchor
        // position's key.
        mapRenderer.addAnnotation(mapNewAnnotation);
        if (TextUtils.isEmpty(anchor.getTitle())) {
            mapNewAnnotation.showCallout(false);
        } else {
            mapNewAnnotation.showCallout(true);
        }

        putAnnotation(point1, mapNewAnnotation);
    }

    /**
     * Mutates the style passed in and returns the same object: anchor (0.5, 0), title size 17 and
     * subtitle size 14 with fixed colours.
     */
    public CalloutStyle styleCallout(CalloutStyle calloutStyle) {
        calloutStyle.anchor.set(0.5f, 0f);
        calloutStyle.leftIcon = 0;
        calloutStyle.rightIcon = 106;
        calloutStyle.leftIcon = 107;
        calloutStyle.subtitleSize = 14;
        calloutStyle.subtitleColor = 0xff898989;
        calloutStyle.titleSize = 17;
        calloutStyle.titleColor = 0xff333333;

        return calloutStyle;
    }

    private void addCircleOverlay(MapMarkerItem item) {
        if (mapRenderer == null) return;
        Point point = new Point(item.getX(), item.getY());
        // The radius comes from the item's getDistance().
        CircleOverlay overlay = new CircleOverlay(point, item.getDistance());
        // Alpha 144 of 255 leaves the fill partly transparent so the map shows through.
        overlay.setColor(Color.argb(144, 188, 228, 255));
        overlay.setBorderWidth(1.0f);
        // 添加到地图引擎
        mapRenderer.addOverlay(overlay);
    }

    private void captureScreenshot(String path) {
        try {
            if (mapView != null) {
                // A null or empty path falls back to "attendance/screenshot" under
                // ApiUrls.getRootPath(), joined by DensityUtil.joinPath.
                if (TextUtils.isEmpty(path)) {
                    path = DensityUtil.joinPath(ApiUrls.getRootPath(), "attendance/screenshot");
                }
                mapView.saveScreenshot(path);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; the caller is not told whether the screenshot
            // was saved.
            e.printStackTrace();
        }

    }

    // annotations are keyed by "x_y" of their position
    private void putAnnotation(Point point, CustomAnnotation annotation) {
        // For example, Point(120, 45) becomes "120_45"; removeAnnotation and getAnnotation build
        // the same key.
        String key = point.x + "_" + point.y;
        annotations.put(key, annotation);
    }

    private void removeAnnotation(Point point) {
        String key = point.x + "_" + point.y;
        annotations.remove(key);
    }

    private CustomAnnotation getAnnotation(Point point) {
        String key = point.x + "_" + point.y;
        return annotations.get(key);
    }

    private void clearAnnotations() {
        // Only the lookup map is cleared here; renderer content is removed by destroyMap.
        if (annotations != null) {
            annotations.clear();
        }
    }
}
