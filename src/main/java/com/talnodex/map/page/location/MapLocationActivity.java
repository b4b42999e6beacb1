/*
 * Shows one location from intent extras as a marker on a map screen, with zoom buttons and a
 * choice of Baidu Map or Amap navigation to it. initData reads the extras, records which
 * navigation apps are installed and builds the location service and map presenter; initViews fills
 * the title bar and attaches the map view. Once the presenter reports the map has loaded, or
 * handler receives message 100, showLocation places the marker. Picking an app in the navigation
 * dialog stores the choice and starts a location request, and onLocation uses the result as the
 * route start. Lifecycle calls are forwarded to the presenter.
 */
package com.talnodex.map.page.location;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ForegroundChecker;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.navigation.NavigationLauncher;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for handler; its data bundle carries the booleans zoomIn and zoomOut, which
     * enable or disable the two buttons.
     */
    private final static int UPDATE_ZOOM_INFO = 103;

    /**
     * Destination as passed by the caller, treated as WGS-84 by the navigation conversions; 0 when
     * the extra is missing, which makes showLocation place nothing.
     */
    private double latitude;

    private double longitude;

    private String address;

    private String addressDesc;

    private FrameLayout mapContainer;

    private TextView backButton, rightButton;

    private TextView titleView;

    /**
     * Chooses the marker icon: 1 gives customer_location, and any other value gives the other
     * drawable.
     */
    private int type;
    private boolean hasNavigation;
    private View navigationLayout;

    // 0: Baidu, 1: Amap
    private int selectedMap = 0;

    /**
     * Checked once in initData; these decide whether a navigation click opens the dialog or the
     * install tip, and which rows the dialog shows.
     */
    private boolean baiduInstalled;
    private boolean gaodeInstalled;
    /**
     * Created on first use and reused afterwards.
     */
    private AnimatedBottomDialog navigationDialog;

    private TextView addressTitleView;

    /**
     * Set in showLocation to the converted longitude and latitude scaled by 100000, longitude as
     * x.
     */
    private Point point = new Point(0, 0);

    private ImageView zoomOutButton;
    private ImageView zoomInButton;

    private LocationServiceProxy locationService;

    private MapPresenter mapManager;

    /**
     * Stays false until the map has loaded; zoom clicks are ignored before then.
     */
    private boolean mapReady;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_customer_punctuation);

        Intent intent = getIntent();
        // Missing extras fall back to 0, false or null; a 0 latitude or longitude later stops
        // showLocation from adding a marker.
        latitude = intent.getDoubleExtra("key_latitude", 0);
        longitude = intent.getDoubleExtra("key_longitude", 0);
        address = intent.getStringExtra("key_address");
        type = intent.getIntExtra("key_type", 0);
        hasNavigation = intent.getBooleanExtra("key_has_navigation", false);
        addressDesc = intent.getStringExtra("key_address_desc");

        // These package checks run only here, so installing or removing an app while this screen
        // is open is not noticed.
        baiduInstalled = ForegroundChecker.isAppInstalled(getApplicationContext(), "com.baidu.BaiduMap");
        gaodeInstalled = ForegroundChecker.isAppInstalled(getApplicationContext(), "com.autonavi.minimap");

        locationService = new LocationServiceProxy(this, new MapLocationListener());

        mapManager = new MapPresenter(this, new MapEventListener(), "com.talnodex.sales.gaode");
        locationService.switchProvider("com.talnodex.sales.gaode");

    }

    @Override
    public void initViews() {
        backButton = (TextView) findViewById(R.id.top_left_text);
        backButton.setOnClickListener(this);
        backButton.setText(StringResources.getString(R.string.fanhui));
        titleView = (TextView) findViewById(R.id.top_activity_name);
        titleView.setText(StringResources.getString(R.string.weizhixinxi));
        rightButton = (TextView) findViewById(R.id.top_right_text);
        rightButton.setVisibility(View.INVISIBLE);

        zoomOutButton = (ImageView) findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);

        navigationLayout = findViewById(R.id.navigation_layout);
        addressTitleView = (TextView) findViewById(R.id.address_title);
        addressTitleView.setText(address);

        navigationLayout.setOnClickListener(this);
        findViewById(R.id.navigation_container).setOnClickListener(this);
        if (!hasNavigation) {
            navigationLayout.setVisibility(View.GONE);
        }

        // The title is replaced by the address only when a description exists; otherwise it keeps
        // the generic location-info string.
        if (!TextUtils.isEmpty(addressDesc)) {
            TextView descView = (TextView) findViewById(R.id.address_detail);
            descView.setVisibility(View.VISIBLE);
            descView.setText(addressDesc);
            titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            // Long addresses are shortened to 12 characters in the title
            if (address != null) {
                // A 20-character address becomes its first 12 characters plus "...", 15 characters
                // in all, which fits under the 16-character filter set just above.
                if (address.length() > 12) {
                    titleView.setText(address.substring(0, 12) + "...");
                } else {
                    titleView.setText(address);
                }
            }
        }

        mapContainer = (FrameLayout) findViewById(R.id.maploc_map_frame);
        // The map view is added to the container first, then onCreate is forwarded with null
        // rather than the activity's saved state.
        mapContainer.addView(mapManager.getView());
        mapManager.onCreate(null);
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread creating the activity, so
     * messages are handled on the main thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Code 100 has the same effect as onMapLoaded: mark the map ready and place the
                // marker.
                case 100:
                    mapReady = true;
                    showLocation();
                    break;
                case UPDATE_ZOOM_INFO:
                    Bundle zoom = msg.getData();
                    // A missing key reads as false, so a bundle without zoomIn disables the
                    // zoom-in button.
                    if (!zoom.getBoolean("zoomIn"))
                        zoomInButton.setEnabled(false);
                    else
                        zoomInButton.setEnabled(true);
                    if (!zoom.getBoolean("zoomOut"))
                        zoomOutButton.setEnabled(false);
                    else
                        zoomOutButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void showLocation() {
        // Either coordinate being 0, as with missing extras, skips the marker entirely.
        if (latitude != 0 && longitude != 0) {
            // loc[0] is used as latitude and loc[1] as longitude; Point and MapMarkerItem both
            // take longitude first, so the indices appear swapped.
            double[] loc = CoordinateConverter2.convert(latitude, longitude);
            point.set((int) (loc[1] * 100000), (int) (loc[0] * 100000));

            final MapMarkerItem marker = new MapMarkerItem<>(loc[1], loc[0]);
            marker.setBitmapRes(getMarkerIconRes());
            if (mapManager != null) {
                List<MapMarkerItem> markers = new ArrayList<>();
                markers.add(marker);
                // The presenter takes a list, so the single marker is wrapped in one before
                // moveToPoint is called on it.
                mapManager.addMarkers(markers);
                mapManager.moveToPoint(marker, true);
            }
        }

    }

    private int getMarkerIconRes() {
        if (type == 1) {
            return R.drawable.customer_location;
        } else {
            return R.drawable.icon_focused_customer_distribution_in_map;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.btn_zoom_in) {
            // Zoom clicks before the map has loaded are ignored.
            if (mapReady) {
                // Both zoom buttons pass zoomBy a level derived from getZoomLevel: a current level
                // of 15 gives 16 here and 14 in the branch below.
                mapManager.zoomBy(mapManager.getZoomLevel() + 1);
            }
        } else if (id == R.id.btn_zoom_out) {
            if (mapReady) {
                mapManager.zoomBy(mapManager.getZoomLevel() - 1);
            }
        } else if (id == R.id.navigation_container) {
            // With neither Baidu Map nor Amap installed, a tip is shown instead of the dialog.
            if (isNavigationAvailable()) {
                showNavigationDialog();
            } else {
                showInstallTip();
            }
        }
    }

    private boolean isNavigationAvailable() {
        return baiduInstalled || gaodeInstalled;
    }

    private void showNavigationDialog() {
        // The dialog is built once, but the visibility and listener setup below runs on every
        // call.
        if (navigationDialog == null) {
            navigationDialog = new AnimatedBottomDialog(this, R.layout.dialog_map_navigation, true);
        }
        navigationDialog.findContentViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                navigationDialog.dismissWithAnimation();
            }
        });

        // Each app row and its divider are shown only if that app was found in initData.
        if (baiduInstalled) {
            navigationDialog.findContentViewById(R.id.baidu_map).setVisibility(View.VISIBLE);
            navigationDialog.findContentViewById(R.id.baidu_map_divider).setVisibility(View.VISIBLE);
        } else {
            navigationDialog.findContentViewById(R.id.baidu_map).setVisibility(View.GONE);
            navigationDialog.findContentViewById(R.id.baidu_map_divider).setVisibility(View.GONE);
        }

        if (gaodeInstalled) {
            navigationDialog.findContentViewById(R.id.gaode_map).setVisibility(View.VISIBLE);
            navigationDialog.findContentViewById(R.id.gaode_map_divider).setVisibility(View.VISIBLE);
        } else {
            navigationDialog.findContentViewById(R.id.gaode_map).setVisibility(View.GONE);
            navigationDialog.findContentViewById(R.id.gaode_map_divider).setVisibility(View.GONE);
        }

        navigationDialog.findContentViewById(R.id.gaode_map).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                navigationDialog.dismissWithAnimation();
                // selectedMap must be set before locationService.start, because onLocation reads
                // it to choose which app to launch.
                selectedMap = 1;
                showProgressDialog();
                // Navigation itself is launched from onLocation once a location arrives, not here.
                locationService.start();
            }
        });

        navigationDialog.findContentViewById(R.id.baidu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                navigationDialog.dismissWithAnimation();
                selectedMap = 0;
                showProgressDialog();
                locationService.start();
            }
        });

        navigationDialog.showWithAnimation();
    }

    private void showInstallTip() {
        CallDialogs.showTip(getSupportFragmentManager(),
                StringResources.getString(R.string.map_app_install_tip), StringResources.getString(R.string.wozhidaole));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapManager != null) {
            mapManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapManager != null) {
            mapManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapManager != null) {
            mapManager.onDestroy();
        }
        // The location service is stopped here as well, covering a request that was started but
        // never answered.
        locationService.stop();
    }

    /**
     * Receives presenter callbacks; marker clicks do nothing on this screen.
     */
    private class MapEventListener extends MapCallbackAdapter {

        @Override
        public void onMapLoaded() {
            mapReady = true;
            showLocation();
        }

        @Override
        public void onMarkerClicked(MapMarkerItem marker) {

        }


        @Override
        public void onMapTouched() {
            if (mapManager != null) {
                // When a touch is reported, zoom is set from the maximum level minus 2; with a
                // maximum of 20 the call passes 18.
                mapManager.zoomBy(mapManager.getMaxZoomLevel() - 2);
            }
        }
    }

    /**
     * Handles the location requested after an app is picked in the navigation dialog.
     */
    class MapLocationListener extends DefaultLocationCallback {

        @Override
        public void onStart() {
            if (!DateUtil.isNetworkAvailable(getApplicationContext())) {
            }
        }

        @Override
        public void onLocation(Location location) {
            // Stopping first means only this one result is used per request.
            locationService.stop();
            // runOnUiThread makes the dismissal run on the main thread, whatever thread delivers
            // the location.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            // A null location ends the request after the progress dialog is dismissed; nothing is
            // launched.
            if (location == null) {
                return;
            }
            switch (selectedMap) {
                case 0://baidu
                    //百度地图只认bd09坐标,从wgs84直接转。
                    try {
                        // The current location goes straight to BD-09, while the destination goes
                        // from WGS-84 to GCJ-02 and then to BD-09.
                        MapPoint locationPoint = GeoCoordinateUtil.toBd09(location.getLatitude(), location.getLongitude());
                        MapPoint loc2 = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                        MapPoint loc3 = GeoCoordinateUtil.toBd09(loc2.getLatitude(), loc2.getLongitude());
                        NavigationLauncher.openBaiduTransit(getApplicationContext(), locationPoint.getLatitude(), locationPoint.getLongitude(), loc3.getLatitude(), loc3.getLongitude());
                    } catch (Exception e) {
                        // If any conversion throws, Baidu Map gets the raw current location and
                        // the unconverted destination.
                        NavigationLauncher.openBaiduTransit(getApplicationContext(), location.getLatitude(), location.getLongitude(), latitude, longitude);
                    }
                    break;
                case 1://gaode
                    //高德地图需要gcj02坐标
                    try {
                        // Only the destination is converted to GCJ-02; the current location is
                        // passed to Amap as delivered.
                        MapPoint loc = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                        NavigationLauncher.openAmapRoute(getApplicationContext(), location.getLatitude(), location.getLongitude(), loc.getLatitude(), loc.getLongitude());
                    } catch (Exception e) {
                        // If the conversion throws, the unconverted destination is used.
                        NavigationLauncher.openAmapRoute(getApplicationContext(), location.getLatitude(), location.getLongitude(), latitude, longitude);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
