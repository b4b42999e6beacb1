/*
 * Adapts the Baidu texture map view to the app's MapRenderer2 contract. The constructor builds the
 * view with zoom controls off. The host must forward onCreate, which creates the view, fetches the
 * BaiduMap in initMap and then fires the callback's onMapLoaded. The host must also forward
 * resume, pause, save-state and destroy. Every camera, marker and gesture method checks baiduMap
 * first, so calls made before onCreate do nothing, and the marker methods clear all overlays
 * before drawing.
 */
package com.talnodex.map.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.presenter.MapCallback;
import com.talnodex.map.renderer.MapRenderer2;
import com.talnodex.mgm.R;

import java.util.List;

public class BaiduTextureRenderer implements BaiduMap.SnapshotReadyCallback, MapRenderer2 {

    static {
        // Runs when the class loads, so the SDK is initialized with the application context before
        // any TextureMapView is constructed.
        SDKInitializer.initialize(SOSApplication.getAppContext());
    }

    private String logTag = "BaiduRenderer";

    private MapCallback callback;

    private TextureMapView mapView;

    private BaiduMap baiduMap;

    /**
     * Only moveTo applies this zoom; the other move methods keep the current zoom or take one from
     * the caller.
     */
    private float defaultZoom = 17.0f;

    public BaiduTextureRenderer(Context context) {
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        mapView = new TextureMapView(context, options);
    }

    /**
     * The null check makes this run once, so a repeated onCreate reuses the first BaiduMap; the
     * current zoom is logged after setup.
     */
    private void initMap() {
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {

                }
            });
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    return false;
                }
            });

            float zoom  = baiduMap.getMapStatus().zoom;
            Logger.log(logTag, StringResources.getString(R.string.dangqianditudesuofangjibie)+zoom);

        }
    }

    @Override
    public void setCallback(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            // The texture view takes the context together with the saved state.
            mapView.onCreate(mapView.getContext(), savedInstanceState);
        }
        // initMap runs before onMapLoaded so a callback that moves the camera or adds markers
        // right away finds baiduMap already set.
        initMap();
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public void moveTo(MapMarkerItem marker) {
        if (baiduMap != null) {
            try {
                // X and Y hold degrees scaled by 100000 (10.0e4), Y as latitude and X as
                // longitude; Y 3990000 and X 11640000 become 39.9 and 116.4. If building the
                // position or moving throws, the exception is dropped and the camera stays where
                // it was.
                LatLng latLng = new LatLng(marker.getY() / 10.0e4, marker.getX() / 10.0e4);
                // Centres on the point and also resets the zoom to defaultZoom, always animated.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(defaultZoom).build());
                baiduMap.animateMapStatus(mapStatusUpdate);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void moveToPoint(MapMarkerItem marker, boolean animate) {
        if (baiduMap != null) {
            try {
                LatLng latLng = new LatLng(marker.getY() / 10.0e4, marker.getX() / 10.0e4);
                // newLatLng keeps the current zoom; animate chooses between an animated transition
                // and an immediate jump.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                if (animate) {
                    baiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void moveToPointWithZoom(MapMarkerItem item, float zoom, boolean withAnimate) {
        if (baiduMap != null) {
            try {
                LatLng latLng = new LatLng(item.getY() / 10.0e4, item.getX() / 10.0e4);
                // Same coordinate scaling as moveTo, but the zoom comes from the caller.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
                if (withAnimate) {
                    baiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void addMarker(MapMarkerItem marker) {
        if (baiduMap != null) {
            // Clearing first removes every overlay, including both markers from addMarkerPair, so
            // only this marker remains.
            baiduMap.clear();
            // Markers are placed from getLatitude and getLongitude as given, without the 100000
            // scaling the move methods apply to X and Y; the icon comes from a drawable resource
            // id.
            LatLng latLng = new LatLng(marker.getLatitude(), marker.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(marker.getBitmapRes());
            OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmap);
            baiduMap.addOverlay(options);
        }
    }

    @Override
    public void addMarkers(List<MapMarkerItem> list) {

    }

    @Override
    public void setRouteLevel(PolygonOverlay routeOverlay, int level) {

    }

    @Override
    public void setOverlayLevel(CircleOverlay2 circleOverlay, int level) {

    }

    @Override
    public void addMarkerPair(MapMarkerItem marker1, MapMarkerItem marker2) {
        if (baiduMap != null) {
            // One clear, then both markers, so the pair replaces whatever was drawn before.
            baiduMap.clear();
            LatLng latLng = new LatLng(marker1.getLatitude(), marker1.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(marker1.getBitmapRes());
            OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmap);
            baiduMap.addOverlay(options);

            latLng = new LatLng(marker2.getLatitude(), marker2.getLongitude());
            bitmap = BitmapDescriptorFactory.fromResource(marker2.getBitmapRes());
            options = new MarkerOptions().position(latLng).icon(bitmap);
            baiduMap.addOverlay(options);
        }
    }

    @Override
    public void zoomToPoint(MapMarkerItem marker, float zoomValue, float duration) {

    }

    @Override
    public void removeMarkerPair(MapMarkerItem start, MapMarkerItem end) {

    }

    @Override
    public void removeMarker(MapMarkerItem marker) {

    }

    @Override
    public void clearMarkers(MapMarkerItem startMarker) {
        // The marker argument is not used; every overlay is cleared.
        clearOverlays();
    }

    @Override
    public void hideMarker(MapMarkerItem marker) {

    }

    @Override
    public void showMarker(MapMarkerItem marker) {

    }

    @Override
    public void setMarkerVisible(MapMarkerItem marker, boolean visible) {

    }

    @Override
    public void setMarkerSelected(MapMarkerItem marker, boolean visible) {

    }

    public void clearOverlays() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
    }

    @Override
    public void clearAll() {

    }

    @Override
    public void takeSnapshot(String renderId) {
        if (baiduMap != null) {
            // The SDK reports the captured bitmap to onSnapshotReady on this object; renderId is
            // not passed on.
            baiduMap.snapshot(this);
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {

    }

    @Override
    public void setZoomGesturesEnabled2(boolean bEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setZoomGesturesEnabled(bEnabled);
        }
    }

    @Override
    public void zoomBy(float num) {
        if (baiduMap != null) {
            try {
                // The step is relative to the current zoom: 1 from zoom 17 gives 18, and a
                // negative value zooms out.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(num));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void zoomToMarkers(List<MapMarkerItem> markers, int padding) {

    }

    @Override
    public float getZoomLevel() {
        if (baiduMap != null && baiduMap.getUiSettings() != null) {
            // Gives -1 when the map is not yet available, which is before onCreate.
            return baiduMap.getMapStatus().zoom;
        }
        return -1.0f;
    }

    @Override
    public float getMaxZoomLevel() {
        // Always -1, because this renderer does not report a maximum zoom.
        return -1.0f;
    }

    @Override
    public void onMarkerSelected(MapMarkerItem item) {

    }

    @Override
    public PolygonOverlay planRoute(List<MapMarkerItem> list) {
        return null;
    }

    @Override
    public void setRouteOverlay(PolygonOverlay routeOverlay) {

    }

    @Override
    public CircleOverlay2 createOverlay(MapMarkerItem mapMarkerItem, double radius) {
        return null;
    }

    @Override
    public void addOverlays(PointQuery... overlays) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setCircleOverlay(CircleOverlay2 circleOverlay) {

    }
}
