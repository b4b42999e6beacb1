/*
 * Wraps an AMap map view. setMapProvider has to run before anything else, because it creates the
 * inner view, gets its AMap and hooks the load and camera callbacks; those callbacks forward to
 * whichever listeners are set when they fire. The lifecycle methods pass straight to the inner
 * view. addMarker records each Marker2 against the AMap marker it creates, so removeMarker can
 * find that marker and take it off the map.
 */
package com.talnodex.customer.map.abstractmap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talnodex.customer.map.abstractmap.entity.Marker2;
import com.talnodex.customer.map.provider.AndroidMapProvider;
import com.talnodex.map.entity.MapPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * A map view for the customer map pages. It holds the provider's map view, passes the lifecycle on,
 * and turns markers and camera moves into calls on that map.
 */
public class MapView extends FrameLayout {

    private com.amap.api.maps.MapView mapView;
    private AMap map;
    /**
     * May be set before or after setMapProvider, because the AMap callbacks read it when they
     * fire; while it is null, map load goes unreported.
     */
    private MapCallbacks.OnMapActionListener mapLoadListener;
    /**
     * Same as the load listener: read when a camera event fires, and ignored while null.
     */
    private MapCallbacks.OnPositionChangeListener cameraMoveListener;
    /**
     * Marker2 defines no equals or hashCode, so removal works only with the same instance that was
     * added.
     */
    private final Map<Marker2, Marker> markers = new HashMap<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapProvider(AndroidMapProvider provider) {
        mapView = provider.createMapView();
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = mapView.getMap();
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mapLoadListener != null) {
                    mapLoadListener.onAction();
                }
            }
        });
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (cameraMoveListener != null) {
                    // Reported as onPositionStart while the camera moves; onPositionEnd follows
                    // when it stops.
                    cameraMoveListener.onPositionStart(toPoint(position));
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onPositionEnd(toPoint(position));
                }
            }
        });
    }

    private static MapPoint toPoint(CameraPosition position) {
        // A null position or target becomes a null point instead of an exception.
        return position == null || position.target == null ? null
                : new MapPoint(position.target.latitude, position.target.longitude);
    }

    public void setMapLoadListener(MapCallbacks.OnMapActionListener listener) {
        this.mapLoadListener = listener;
    }

    public void setCameraMoveListener(MapCallbacks.OnPositionChangeListener listener) {
        this.cameraMoveListener = listener;
    }

    public void onCreate(Bundle savedState) {
        mapView.onCreate(savedState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void addMarker(Marker2 marker2) {
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(marker2.getLatitude(), marker2.getLongitude()))
                .anchor(marker2.getAnchor().getX(), marker2.getAnchor().getY())
                .title(marker2.getTitle());
        // Resource id 0 means no icon, so AMap's default marker is used.
        if (marker2.getIconResId() != 0) {
            options.icon(BitmapDescriptorFactory.fromResource(marker2.getIconResId()));
        }
        markers.put(marker2, map.addMarker(options));
    }

    public void removeMarker(Marker2 marker2) {
        Marker marker = markers.remove(marker2);
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * The listener, when given, runs once the camera is there.
     */
    public void moveCamera(MapPoint point, MapCallbacks.OnMapActionListener listener) {
        // A null point leaves the camera where it is, but the listener still runs.
        if (point != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(point.getLatitude(), point.getLongitude())));
        }
        if (listener != null) {
            listener.onAction();
        }
    }

    public void moveToPoint(MapPoint point, MapCallbacks.OnMapActionListener listener) {
        // Same as moveCamera.
        moveCamera(point, listener);
    }

    public void zoomIn() {
        // Steps one zoom level from the current camera; for example, 15 becomes 16.
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1));
    }

    public void zoomOut() {
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 1));
    }
}
