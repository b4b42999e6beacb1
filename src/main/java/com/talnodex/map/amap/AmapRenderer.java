/*
 * Draws and controls an AMap map view for the MapRenderer2 interface. It owns either a MapView or
 * a TextureMapView, forwards Android lifecycle calls to it, and after onCreate holds the AMap that
 * the drawing methods use. Callers pass MapMarkerItem values that become markers, polylines,
 * polygons and circles, and map events come back through the one MapCallback given to setCallback.
 * Many methods read a point as integers scaled by 100000 (getY as latitude, getX as longitude),
 * while others use getLatitude and getLongitude directly. Marker state lives in selectedMarker,
 * highlightMarker and poiMarkers, which clearMarkers and onStop empty together.
 */
package com.talnodex.map.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.navigation.MapLevels;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.map.overlay.impl.CircleOverlay2;
import com.talnodex.map.overlay.impl.MarkerOverlay;
import com.talnodex.map.overlay.impl.PolygonOverlay;
import com.talnodex.map.presenter.MapCallback;
import com.talnodex.map.renderer.MapRenderer2;
import com.talnodex.mgm.R;
import com.ixnofen.soslocation.CoordinateConverter2;
import com.talnodex.util.DensityUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 高德地图 渲染器
 */
public class AmapRenderer implements AMap.OnMapScreenShotListener, MapRenderer2, MapLevels.LevelProvider {
    /**
     * Log tag passed to both Logger and android.util.Log.
     */
    private String TAG = "GaodeRenderer";
    /**
     * Set only by initMap, which runs inside onCreate.
     */
    private AMap aMap;
    private MapView mapView;
    /**
     * At most one of mapView and textureMapView is built per instance, and getView returns the one
     * chosen by useTextureView.
     */
    private TextureMapView textureMapView;
    /**
     * Set by onMarkerSelected, and by addMarkerPair for its first point.
     */
    private Marker highlightMarker;
    /**
     * Set by showMarker, setLocationMarker and addMarkerPair; when it is non-null, those methods
     * clear the tracked markers before adding a new one.
     */
    private Marker selectedMarker;
    /**
     * Holds the markers from addMarkers and zoomToPoint. It is created in initMap, so it stays
     * null until then, which is why clearMarkers and onStop test it for null.
     */
    private List<Marker> poiMarkers;
    private Polyline routeLine;
    private Circle radiusCircle;
    private PolygonOverlay routeOverlay;
    private CircleOverlay2 circleOverlay;
    private MapCallback eventListener;
    /**
     * Zoom used by removeMarker when it centres on a point.
     */
    private float defaultZoom = 17;//默认放大倍数
    private boolean useTextureView = false;
    //地图截屏存储路径
    private String screenshotPath;
    /**
     * Filled by addOverlays, then removed from the map and emptied by refresh.
     */
    private List<Polyline> polylines;//所有在地图上的线

    /**
     * Always builds a MapView with the built-in zoom buttons off; useTextureView stays false.
     */
    public AmapRenderer(Context context) {

        AMapOptions mapOptions = new AMapOptions();
        mapOptions.zoomControlsEnabled(false);
        mapView = new MapView(context, mapOptions);
    }

    /**
     * 新建TextureView实现地图初始化
     */
    public AmapRenderer(Context context, boolean useTexView) {
        // With false, neither view is built and getView returns null.
        if (useTexView) {
            useTextureView = true;
            AMapOptions mapOptions = new AMapOptions();
            mapOptions.zoomControlsEnabled(false);

            textureMapView = new TextureMapView(context, mapOptions);
        }
    }

    /**
     * Takes the map from the chosen view and registers the listeners that turn map events into
     * MapCallback calls, then creates the marker and polyline lists.
     */
    private void initMap() {

        // This runs once, and only when a view exists. Until it has run, aMap stays null and every
        // method guarded by aMap silently does nothing.
        if (aMap == null && getView() != null) {
            if (useTextureView)
                aMap = textureMapView.getMap();
            else
                aMap = mapView.getMap();
            // Camera moves are reported as a MapMarkerItem built from the camera target scaled by
            // 100000 and cast to int, longitude first; for example longitude 120.5 becomes
            // 12050000. Moves in progress go to onMarkerDragged, and the end of a move goes to
            // onMarkerClicked.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (eventListener != null) {//地图上移动点的时候
                        com.talnodex.map.entity.MapMarkerItem item = new com.talnodex.map.entity.MapMarkerItem<>((int)(cameraPosition.target.longitude * 100000), (int)(cameraPosition.target.latitude * 100000));
                        eventListener.onMarkerDragged(item);
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (eventListener != null) {//拖动地图结束事件
                        com.talnodex.map.entity.MapMarkerItem item = new com.talnodex.map.entity.MapMarkerItem<>((int)(cameraPosition.target.longitude * 100000), (int)(cameraPosition.target.latitude * 100000));
                        eventListener.onMarkerClicked(item);
                    }
                }
            });
            // Only markers that carry an item reach onMarkerLongClicked, whose return value tells
            // AMap whether the click was consumed. Markers without an item return false, so AMap's
            // default click handling runs.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (eventListener != null && marker.getObject() != null)
                        return eventListener.onMarkerLongClicked((com.talnodex.map.entity.MapMarkerItem)marker.getObject());
                    return false;
                }
            });
            // A tap on the info window of a marker that carries an item is passed to
            // onMarkerRemoved.
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (eventListener != null && marker.getObject() != null)
                        eventListener.onMarkerRemoved((com.talnodex.map.entity.MapMarkerItem)marker.getObject());
                }
            });
            // For markers with an item, the callback supplies the whole info window view. When
            // both methods return null, the map draws its default window.
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    if (marker.getObject() != null)
                        return eventListener.getInfoWindow((com.talnodex.map.entity.MapMarkerItem)marker.getObject());
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    if (eventListener != null)
                        eventListener.onMapLoaded();
                }
            });

            // Because the lists are created here, they stay null if the map never initialises.
            poiMarkers = new ArrayList<>();
            polylines = new ArrayList<>();
            float zoom = aMap.getCameraPosition().zoom;
            Logger.d(TAG, StringResources.get(R.string.dangqianditudesuofangjibie) + zoom);
        }


    }

    @Override
    public void setCallback(MapCallback listener) {
        this.eventListener = listener;
    }

    /**
     * The view's own onCreate must run before initMap asks it for the map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (useTextureView) {
            if (textureMapView != null) {
                textureMapView.onCreate(savedInstanceState);
            }

        } else {
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
            }
        }
        initMap();
    }

    /**
     * Forwards to whichever view this instance uses; onResume and onSaveInstanceState follow the
     * same pattern.
     */
    @Override
    public void onPause() {
        if (useTextureView) {
            if (textureMapView != null) {
                textureMapView.onPause();
            }

        } else {
            if (mapView != null) {
                mapView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (useTextureView) {
            if (textureMapView != null) {
                textureMapView.onResume();
            }
        } else {
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (useTextureView) {
            if (textureMapView != null) {
                textureMapView.onSaveInstanceState(outState);
            }
        } else {
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        }

    }

    /**
     * The path is kept in a field because the bitmap arrives later through onMapScreenShot, and a
     * second call before then replaces it. Without a map, nothing is requested and no callback
     * fires.
     */
    @Override
    public void takeSnapshot(String path) {
        if (aMap != null) {
            screenshotPath = path;
            aMap.getMapScreenShot(this);
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to screenshotPath, or to a default path under the
     * base directory when that is null or empty. onSelectionChanged(true) is sent once the stream
     * opens and no exception escapes, even if compress returned false, which is only logged. Any
     * exception sends false, and a null bitmap sends nothing.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {

        if (bitmap != null) {
            FileOutputStream fos;
            boolean result;
            try {
                String path;
                if (screenshotPath == null || screenshotPath.equals("")) {
                    path = DensityUtil.buildPath(ApiUrls.getBaseDir(), "attendance/screenshot");
                } else {
                    path = screenshotPath;
                }


                fos = new FileOutputStream(path);
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    // Flush and close errors are only printed, so they never turn the result into
                    // a failure.
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result)
                    Log.d(TAG, StringResources.get(R.string.jiepingchenggong));
                else
                    Log.d(TAG, StringResources.get(R.string.jiepingshibai));

                if (eventListener != null)
                    eventListener.onSelectionChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
                if (eventListener != null)
                    eventListener.onSelectionChanged(false);
            }
        }

    }


    @Override
    public View getView() {
        if (useTextureView)
            return textureMapView;
        else
            return mapView;
    }


    /**
     * Toggles the on-screen zoom buttons through the UI settings.
     */
    @Override
    public void setZoomGesturesEnabled2(boolean enabled) {
        if (aMap != null) {
            aMap.getUiSettings().setZoomControlsEnabled(enabled);
        }
    }


    /**
     * The level is an absolute zoom given to zoomTo, not a step added to the current zoom.
     */
    @Override
    public void zoomBy(float level) {
        if (aMap != null)
            aMap.animateCamera(CameraUpdateFactory.zoomTo(level));
    }

    /**
     * Reads scaled integer coordinates: for example getY 3990000 and getX 11640000 give latitude
     * 39.9 and longitude 116.4. These pass through CoordinateConverter2.convert, and the camera
     * animates there at zoom 17.
     */
    @Override
    public void moveTo(MapMarkerItem point) {
        if (aMap != null) {
            LatLonPoint latLonPoint = new LatLonPoint(point.getY() / 100000.0, point.getX() / 100000.0);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter2.convert(latLonPoint), 17));
        }
    }

    /**
     * Uses the item's latitude and longitude as given, with no conversion. Only the animated path
     * reports onMapTouched, when the animation finishes; a cancelled animation reports nothing.
     */
    @Override
    public void moveToPoint(MapMarkerItem point, boolean animated) {
        if (aMap != null) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            if (animated) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (eventListener != null)
                            eventListener.onMapTouched();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    /**
     * Like moveTo, but with getLatitude and getLongitude, a zoom chosen by the caller, and a
     * choice between animating and jumping.
     */
    @Override
    public void moveToPointWithZoom(MapMarkerItem point, float zoom, boolean animated) {
        if (aMap != null) {
            LatLonPoint gp = new LatLonPoint(point.getLatitude(), point.getLongitude());
            if (animated) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter2.convert(gp), zoom));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter2.convert(gp), zoom));
            }
        }
    }


    /**
     * Fits the camera so every point lies inside the view with paddingPx pixels to spare, then
     * reports onMapTouched when the animation ends. A null or empty list leaves the camera alone.
     */
    @Override
    public void zoomToMarkers(List<MapMarkerItem> points, int paddingPx) {
        if (aMap != null && points != null && points.size() > 0) {

            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (MapMarkerItem point : points) {
                builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (eventListener != null)
                        eventListener.onMapTouched();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * 设置路径级别--包含所有图形
     */
    @Override
    public void setRouteLevel(PolygonOverlay line, int paddingPx) {
        // Fits the camera to the bounding box of the polygon's points, with paddingPx of margin.
        if (aMap != null && line != null && line.getPolygon() != null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng latLng : line.getPolygon().getPoints()) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx));
        }
    }

    /**
     * 设置圆图形至最佳显示级别
     */
    @Override
    public void setOverlayLevel(CircleOverlay2 overlay, int paddingPx) {
        // CoordinateConverter2 turns the circle into a PolygonOverlay, so setRouteLevel can fit it
        // by bounds. The local routeOverlay hides the field of the same name, so the field is left
        // untouched.
        if (aMap != null && overlay != null && overlay.getCircle() != null) {
            PolygonOverlay routeOverlay = CoordinateConverter2.convert(overlay);
            setRouteLevel(routeOverlay, paddingPx);
        }
    }

    /**
     * 显示定位点，有标题时显示信息窗
     */
    @Override
    public void showMarker(MapMarkerItem point) {
        // Clears first only when a selected marker exists; clearMarkers then also removes the
        // highlight and every marker in poiMarkers. The new marker carries no item, so taps on it
        // do not reach the callback.
        if (aMap != null) {
            if (selectedMarker != null)
                clearMarkers(point);

            selectedMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_poi_loc))
                    .title(point.getTitle())
                    .snippet(point.getSubTitle())
                    .position(new LatLng(point.getY() / 100000.0, point.getX() / 100000.0)));

            // An empty or null title leaves the info window closed.
            if (!TextUtils.isEmpty(point.getTitle()))
                selectedMarker.showInfoWindow();
        }
    }

    @Override
    public void addMarker(MapMarkerItem point) {
        if (aMap != null) {
            // The anchor comes from the item's float fields, and a bitmap, when present, is used
            // instead of the resource id.
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(point.getFloatX(), point.getFloatY())
                    .icon(point.getBitmap() != null ? BitmapDescriptorFactory.fromBitmap(point.getBitmap())
                            : BitmapDescriptorFactory.fromResource(point.getBitmapRes()))
                    .title(point.getTitle())
                    .snippet(point.getSubTitle())
                    .position(new LatLng(point.getLatitude(), point.getLongitude())));
            // The item lets click and info-window events reach the callback. The MarkerOverlay
            // stored on the item is what setMarkerVisible and setMarkerSelected act on. This
            // marker is not put in poiMarkers, so clearMarkers leaves it in place.
            marker.setObject(point);
            if (point.isShowWindowInfo())
                marker.showInfoWindow();
            point.setMarker(new MarkerOverlay(marker));
        }
    }

    /**
     * Showing opens the info window and raises the marker to the largest z-index so it draws above
     * the others. Hiding only closes the window and leaves the z-index raised.
     */
    @Override
    public void setMarkerVisible(MapMarkerItem point, boolean show) {
        if (point != null && point.getMarker() != null) {
            if (show) {
                point.getMarker().getMarker().showInfoWindow();
                point.getMarker().getMarker().setZIndex(Float.MAX_VALUE);
            } else {
                point.getMarker().getMarker().hideInfoWindow();
            }
        }
    }

    /**
     * oldPoint only has to be non-null; newPoint replaces the selected marker through showMarker.
     */
    public void updateLocationMarker(MapMarkerItem oldPoint, MapMarkerItem newPoint) {
        if (oldPoint != null && newPoint != null) {
            showMarker(newPoint);
        }
    }

    /**
     * onStop here removes the selected and highlighted markers and every marker in poiMarkers, the
     * same as clearMarkers.
     */
    public void setLocationMarker(MapMarkerItem point) {
        if (aMap != null) {
            if (selectedMarker != null)
                onStop();

            selectedMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_poi_loc))
                    .title(point.getTitle())
                    .snippet(point.getSubTitle())
                    .position(new LatLng(point.getY() / 100000.0, point.getX() / 100000.0)));
            // Unlike showMarker, this attaches the item, so clicks reach the callback.
            selectedMarker.setObject(point);
        }
    }

    /**
     * 用新的锚点重新添加屏幕上同一id的标记
     */
    @Override
    public void zoomToPoint(MapMarkerItem point, float anchorU, float anchorV) {
        // Looks only at markers AMap reports as on screen and matches them by tag, so an item
        // whose marker is off screen is left unchanged.
        if (aMap != null) {
            List<Marker> screenMarkers = aMap.getMapScreenMarkers();
            if (screenMarkers != null && screenMarkers.size() >= 1) {
                try {
                    Iterator<Marker> iterator = screenMarkers.iterator();
                    Marker marker = null;
                    while (iterator.hasNext()) {
                        Marker candidate = iterator.next();
                        // Markers without an item are skipped. Every other on-screen marker checked
                        // before the match must carry a tag, and point.getTag() must be non-null;
                        // otherwise the catch below ends the update with nothing changed.
                        MapMarkerItem object = (MapMarkerItem) candidate.getObject();
                        if (object != null && point.getTag().equals(object.getTag())) {
                            marker = candidate;
                            break;
                        }
                    }
                    // The replacement gets its icon from createMarkerIcon and joins poiMarkers, so
                    // the next clearMarkers or addMarkers removes it.
                    if (marker != null) {
                        marker.remove();
                        Marker newMarker = aMap.addMarker(new MarkerOptions()
                                .anchor(anchorU, anchorV)
                                .icon(createMarkerIcon(point))
                                .title(point.getTitle())
                                .snippet(point.getSubTitle())
                                .position(new LatLng(point.getY() / 100000.0, point.getX() / 100000.0)));
                        newMarker.setObject(point);
                        newMarker.setClickable(point.isClickable());
                        poiMarkers.add(newMarker);
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        }
    }

    /**
     * Replaces the highlight with one using the item's resource icon. The new highlight keeps its
     * item but is made non-clickable.
     */
    @Override
    public void onMarkerSelected(MapMarkerItem point) {
        if (aMap != null) {
            if (highlightMarker != null)
                removeHighlightMarker();

            highlightMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(point.getBitmapRes()))
                    .title(point.getTitle())
                    .snippet(point.getSubTitle())
                    .position(new LatLng(point.getY() / 100000.0, point.getX() / 100000.0)));
            highlightMarker.setObject(point);
            highlightMarker.setClickable(false);
        }
    }

    /**
     * Takes the highlight off the map; the field still holds its reference.
     */
    public void removeHighlightMarker() {
        if (highlightMarker != null)
            highlightMarker.remove();
    }

    /**
     * p1 becomes the highlight and p2 the selected marker, both with their items attached so
     * clicks reach the callback. Earlier markers are cleared only when a selected marker exists.
     */
    @Override
    public void addMarkerPair(MapMarkerItem p1, MapMarkerItem p2) {
        if (aMap != null) {
            if (selectedMarker != null)
                clearMarkers(p1);

            highlightMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(p1.getBitmapRes()))
                    .title(p1.getTitle())
                    .snippet(p1.getSubTitle())
                    .position(new LatLng(p1.getY() / 100000.0, p1.getX() / 100000.0)));

            highlightMarker.setObject(p1);

            selectedMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(p2.getBitmapRes()))
                    .title(p2.getTitle())
                    .snippet(p2.getSubTitle())
                    .position(new LatLng(p2.getY() / 100000.0, p2.getX() / 100000.0)));

            selectedMarker.setObject(p2);
        }
    }

    /**
     * Replaces the tracked markers with one marker per item. Each is anchored at the middle of its
     * bottom edge, so the bottom of the icon sits on the point.
     */
    @Override
    public void addMarkers(List<MapMarkerItem> points) {
        if (aMap != null) {
            clearMarkers(null);
            if (points != null && points.size() >= 1) {
                for (MapMarkerItem point : points) {
                    MarkerOptions options = new MarkerOptions();
                    options.anchor(0.5f, 1.0f)
                            .title(point.getTitle())
                            .snippet(point.getSubTitle())
                            .position(new LatLng(point.getY() / 100000.0, point.getX() / 100000.0));
                    options.icon(createMarkerIcon(point));
                    Marker marker = aMap.addMarker(options);
                    // Only clickable items are attached, so non-clickable markers neither reach
                    // the callback nor match in zoomToPoint.
                    if (point.isClickable())
                        marker.setObject(point);
                    marker.setClickable(point.isClickable());
                    poiMarkers.add(marker);
                }
            }
        }
    }

    /**
     * The argument is not read. The selected and highlight markers are removed while their fields
     * keep the references, and poiMarkers is emptied.
     */
    @Override
    public void clearMarkers(MapMarkerItem point) {
        if (selectedMarker != null)
            selectedMarker.remove();

        if (highlightMarker != null)
            highlightMarker.remove();

        if (poiMarkers != null && poiMarkers.size() > 0) {
            for (Marker marker : poiMarkers) {
                marker.remove();
            }
            poiMarkers.clear();
        }
    }

    /**
     * Draws a closed polygon through the points in order. The caller owns the returned overlay and
     * removes it with removePolygon or setRouteOverlay; the method returns null before the map
     * exists.
     */
    @Override
    public PolygonOverlay planRoute(List<MapMarkerItem> points) {
        if (aMap != null) {
            List<LatLng> latLngs = new ArrayList<>(points.size());
            for (MapMarkerItem point : points) {
                latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            Polygon polygon = aMap.addPolygon(new PolygonOptions()
                    .addAll(latLngs)
                    .fillColor(0x33E15151)
                    .strokeColor(0xFFE15151)
                    .strokeWidth(2));
            return new PolygonOverlay(polygon);
        }
        return null;
    }

    public void removePolygon(PolygonOverlay overlay) {
        if (overlay != null && overlay.getPolygon() != null) {
            overlay.getPolygon().remove();
        }
    }

    /**
     * 增加点列图形
     */
    @Override
    public void addOverlays(PointQuery... objects) {

        // Starts with refresh, so each call replaces the polylines drawn by the previous call.
        if (aMap != null) {
            refresh();
            for (PointQuery object : objects) {
                List<MapMarkerItem> points = object.getPoints();
                // A query is drawn only with more than one point. Invalid points are dropped after
                // this check, so a line can end up with fewer points than were counted.
                if (points != null && points.size() > 1) {
                    List<LatLng> photoPoints = new ArrayList<>(points.size());
                    for (MapMarkerItem point : points) {
                        if (point.isValid())
                            photoPoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }

                    // Colour comes from getLimit, width from getRadius and the dotted style from
                    // isIncludeHidden.
                    Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(photoPoints).color(object.getLimit()).width(object.getRadius())
                            .setDottedLine(object.isIncludeHidden())
                    );
                    polylines.add(polyline);

                }

            }
        }

    }




    /**
     * Turns off every gesture on the map.
     */
    @Override
    public void onStart() {
        if (aMap != null) {
            aMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    /**
     * Destroys whichever views exist, regardless of useTextureView.
     */
    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        if (textureMapView != null)
            textureMapView.onDestroy();
    }

    /**
     * Centres the camera on the scaled point at defaultZoom without animation and draws a circle
     * of radius 60 there, replacing the circle from the previous call.
     */
    @Override
    public void removeMarker(MapMarkerItem point) {
        if (aMap != null) {
            LatLng latLng = new LatLng(point.getY() / 100000.0, point.getX() / 100000.0);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom));
            if (radiusCircle != null)
                radiusCircle.remove();
            radiusCircle = aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(60).strokeColor(Color.argb(35, 1, 1, 1))
                    .fillColor(Color.argb(144, 188, 228, 255))
                    .strokeWidth(3));
        }
    }

    /**
     * Icon priority is a view first, then a bitmap, then a non-zero resource id, and otherwise the
     * default location drawable.
     */
    private BitmapDescriptor createMarkerIcon(MapMarkerItem point) {
        if (point.getResView() != null)
            return BitmapDescriptorFactory.fromView(point.getResView());
        else if (point.getBitmap() != null)
            return BitmapDescriptorFactory.fromBitmap(point.getBitmap());
        else if (point.getBitmapRes() != 0)
            return BitmapDescriptorFactory.fromResource(point.getBitmapRes());
        else
            return BitmapDescriptorFactory.fromResource(R.drawable.location_poi_loc);
    }



    @Override
    public float getZoomLevel() {
        // Returns -1 when there is no map or no camera position.
        return aMap != null && aMap.getCameraPosition() != null ? aMap.getCameraPosition().zoom : -1f;
    }

    /**
     * Fixed at 19, the top of the STREET range in getLevel.
     */
    @Override
    public float getMaxZoomLevel() {
        return 19f;
    }


    /**
     * Shows or hides the marker itself, whereas setMarkerVisible works on its info window.
     */
    @Override
    public void setMarkerSelected(MapMarkerItem point, boolean selected) {
        if (point != null && point.getMarker() != null) {
            point.getMarker().getMarker().setVisible(selected);
        }
    }

    @Override
    public void refresh() {
        // Removes routeLine if it is set, then every polyline from addOverlays, and empties the
        // list.
        if (routeLine != null)
            routeLine.remove();

        if (polylines != null && polylines.size() > 0) {
            for (Polyline item : polylines) {
                item.remove();
            }
            polylines.clear();
        }
    }

    @Override
    public void onStop() {
        if (selectedMarker != null)
            selectedMarker.remove();

        if (highlightMarker != null)
            highlightMarker.remove();

        if (poiMarkers != null && poiMarkers.size() > 0) {
            for (Marker marker : poiMarkers) {
                marker.remove();
            }
            poiMarkers.clear();
        }
    }

    @Override
    public void clearAll() {
        // AMap removes everything it has drawn, but the marker fields and lists here keep their
        // references.
        aMap.clear();
    }

    @Override
    public CircleOverlay2 createOverlay(MapMarkerItem point, double zoom) {
    	// The second argument is used as the circle radius, which AMap's CircleOptions takes in
    	// metres; returns null before the map exists.
    	if(aMap != null) {
    		Circle circle = aMap.addCircle(new CircleOptions()
            		.center(new LatLng(point.getLatitude(), point.getLongitude()))
            		.radius(zoom)
            		.strokeColor(Color.parseColor("#77C5F5"))
            		.fillColor(0x3377C5F5)
            		.strokeWidth(2));
    		return new CircleOverlay2(circle);
    	}
    	return null;
    }


    public void removeCircle(CircleOverlay2 overlay) {
        if (overlay != null && overlay.getCircle() != null) {
            overlay.getCircle().remove();
        }

    }

    /**
     * The route shown now; the one shown before is taken off the map.
     */
    @Override
    public void setRouteOverlay(PolygonOverlay overlay) {
        // Passing the current overlay again keeps it on the map, while passing null removes the
        // current one and stores null.
        if (routeOverlay != overlay) {
            removePolygon(routeOverlay);
        }
        routeOverlay = overlay;
    }

    /**
     * The circle shown now; the one shown before is taken off the map.
     */
    @Override
    public void setCircleOverlay(CircleOverlay2 overlay) {
        // Follows the same rule as setRouteOverlay, but for circles.
        if (circleOverlay != overlay) {
            removeCircle(circleOverlay);
        }
        circleOverlay = overlay;
    }

    @Override
    public void hideMarker(MapMarkerItem point) {
        setMarkerSelected(point, false);
    }

    @Override
    public void removeMarkerPair(MapMarkerItem start, MapMarkerItem end) {
        // Each removeMarker call moves the camera and redraws the single circle, so the camera
        // ends on end and only the circle around end remains.
        removeMarker(start);
        removeMarker(end);
    }

    @Override
    public MapLevels.AdminLevel getLevel() {
        // Maps zoom ranges, each open at the bottom and closed at the top, to levels: zoom 12
        // gives DISTRICT and zoom 13.5 gives STREET. A zoom at or below 2 or above 19, or a
        // missing map, returns null.
        if (aMap != null) {
            float zoom = aMap.getCameraPosition().zoom;
            if (zoom <= 19 && zoom > 13)
                return MapLevels.AdminLevel.STREET;
            else if (zoom <= 13 && zoom > 9)
                return MapLevels.AdminLevel.DISTRICT;
            else if (zoom <= 9 && zoom > 6)
                return MapLevels.AdminLevel.CITY;
            else if (zoom <= 6 && zoom > 3)
                return MapLevels.AdminLevel.PROVINCE;
            else if (zoom <= 3 && zoom > 2)
                return MapLevels.AdminLevel.COUNTRY;
        }
        return null;
    }
}
