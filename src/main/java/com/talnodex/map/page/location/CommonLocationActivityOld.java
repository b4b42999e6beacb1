/*
 * Activity for picking a location: it embeds a map from MapPresenter and uses
 * LocationServiceProxy, whose callbacks arrive in LocationCallbackImpl, to get the current fix and
 * the points of interest around it. When the map reports it has loaded, location starts.
 * onLocation centres the map and asks for nearby points, and onPoints builds the list with a
 * leading entry, merges saved history points and shows it. Row taps and the search screen's result
 * post MESSAGE_SELECT_OPTION to messageHandler, which marks the map and fills selectedLocation.
 * Confirming converts the chosen point to GPS, saves it to history and returns it as "pointInfo"
 * in resultIntent; picking another map type rebuilds the proxy and presenter.
 */
package com.talnodex.map.page.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.MapListActivity;
import com.talnodex.adapter.PointRecyclerAdapter;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.navigation.PointHistory;
import com.talnodex.map.page.search.CommonPoiSearchActivity;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.message.MessageDispatcher;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.util.ArrayList;
import java.util.List;

public class CommonLocationActivityOld extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PointRecyclerAdapter.OnItemClickListener, MessageDispatcher.MessageListener {
    /**
     * Message code whose obj is a PointInfo to select; the list click handlers and the
     * search-screen result both post it, and messageHandler is its only consumer.
     */
    private static final int MESSAGE_SELECT_OPTION = 10001;

    /**
     * Intent handed back through setResult. It is restored from saved state in onCreate, falls
     * back to the launching intent in initViews, and gets the "pointInfo" extra in
     * confirmSelection.
     */
    private Intent resultIntent;
    private TextView mapChangeText;
    /**
     * Recreated on every initMapView call, so it always matches the current map type; its
     * callbacks land in LocationCallbackImpl.
     */
    private LocationServiceProxy locationRequester;
    /**
     * Replaced in switchMapType; the null checks in onCreate, onPause and onResume guard the
     * period before initMapView has built it.
     */
    private MapPresenter mapController;
    private Drawable baiduIcon, gaodeIcon;
    private RecyclerView poiListView;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private TextView poiListTip;
    private ImageView retryImage;
    private PointRecyclerAdapter poiAdapter;
    private Button poiSearchButton;
    /**
     * Data behind the adapter. onPoints and the search result replace this reference rather than
     * filling it, so each replacement is also passed to poiAdapter.setPoints to keep click
     * positions indexing the same list the adapter shows.
     */
    private ArrayList<PointInfo> poiList = new ArrayList<>();
    /**
     * Customer position from the launch extras, converted to GCJ-02 in onCreate; null when the
     * extras are invalid. onPoints puts it first in the list when it lies within 500 m of the
     * current fix.
     */
    private PointInfo customerPoint;
    /**
     * Latest fix from onLocation; confirmSelection uses it only when selectedLocation is null.
     */
    private Location currentLocation = null;
    /**
     * Point chosen from the list or search; cleared by the map_location button so that confirming
     * falls back to currentLocation.
     */
    private Location selectedLocation = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * selections posted here are applied on the UI thread after the current click or result
     * callback returns.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_SELECT_OPTION: {
                    PointInfo selectedPoint = (PointInfo) msg.obj;
                    if (selectedPoint != null) {
                        // The current fix and the chosen point are drawn as a pair with distinct
                        // icons, and the camera then moves to the chosen point.
                        MapMarkerItem currentMarker = toMapMarker(currentLocation);
                        currentMarker.setBitmapRes(R.drawable.location_poi_loc);
                        MapMarkerItem selectedMarker = toMapMarker(selectedPoint);
                        selectedMarker.setBitmapRes(R.drawable.map_loc_ing);
                        // Created lazily and then reused: each selection overwrites its fields
                        // rather than allocating a new Location.
                        if (selectedLocation == null) {
                            selectedLocation = new Location();
                        }
                        mapController.addMarkerPair(currentMarker, selectedMarker);
                        mapController.moveTo(selectedMarker);
                        // PointInfo carries no city, so the city of the current fix is copied in;
                        // buildAddressText later uses it as the address prefix.
                        if (currentLocation != null) {
                            selectedLocation.setCity(currentLocation.getCity());
                        }
                        selectedLocation.setAddress(selectedPoint.getAddress());
                        selectedLocation.setPoiName(selectedPoint.getPoiName());
                        selectedLocation.setLatitude(selectedPoint.getLatitude());
                        selectedLocation.setLongitude(selectedPoint.getLongitude());
                        selectedLocation.setLocType(selectedPoint.getLocationType());
                        // The POI's distance is stored in the radius field; confirmSelection and
                        // saveSelectedPoint read it back from there as the distance.
                        selectedLocation.setRadius((float) selectedPoint.getDistance());
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Search radius in metres. It is passed to refreshLocation and compared against AMap
     * straight-line distances in mergeNearbyPoints, which also work in metres.
     */
    private int searchRadius = 1500;
    /**
     * Chooses the branch in showLocationFailed: while false, a failure shows a message and then
     * closes the activity.
     */
    private boolean hasNearbyError = false;

    /**
     * 改变POI列表区域的状态
     */
    private void setViewState(int progressVisibility, int listVisibility, int progressVisibility2, String textTip,
                              int retryVisibility, boolean layoutClickable) {
        // Arguments, in order: progress-layout visibility, list visibility, spinner visibility,
        // tip text, retry-icon visibility, and whether tapping the layout triggers the retry
        // branch in onClick.
        progressLayout.setVisibility(progressVisibility);
        poiListView.setVisibility(listVisibility);
        progressBar.setVisibility(progressVisibility2);
        poiListTip.setText(textTip);
        retryImage.setVisibility(retryVisibility);
        progressLayout.setClickable(layoutClickable);
    }

    /**
     * 刷新当前位置附近的POI列表
     */
    public void refreshPoiList() {
        // The list is emptied and a fresh adapter is bound before the request. Results come back
        // asynchronously through LocationCallbackImpl.onPoints.
        poiList.clear();
        poiAdapter = new PointRecyclerAdapter(this, poiList);
        poiAdapter.setOnItemClickListener(this);
        poiListView.setAdapter(poiAdapter);
        // With no fix yet nothing is requested; the list stays empty until the next onLocation
        // triggers a search.
        if (currentLocation != null) {
            locationRequester.refreshLocation(currentLocation, searchRadius);
        }
    }

    private void clearPendingViews() {
    }

    private void resetPoiState() {
    }

    private void clearMapOverlays() {
    }

    /**
     * Rebuilds the current-position marker with the same icon the selection handler uses and moves
     * the camera to it; onLocation and the map_location button call this.
     */
    private void updateCurrentMarker() {
        clearMapOverlays();
        MapMarkerItem amapItem = toMapMarker(currentLocation);
        amapItem.setBitmapRes(R.drawable.location_poi_loc);
        mapController.addMarkerPair(amapItem, amapItem);
        mapController.removeMarker(amapItem);
        mapController.moveTo(amapItem);
    }

    /**
     * Baidu's converter with source type COMMON turns a GCJ-02 coordinate into Baidu's BD-09
     * system, which the Baidu map needs for correct display.
     */
    public static LatLng toBaiduLatLng(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        return converter.convert();
    }


    /**
     * On the Baidu map type the latitude and longitude are converted to BD-09. Otherwise
     * pointX/pointY are used as they are. MapMarkerItem takes longitude before latitude, as the
     * Baidu branch shows. A null location throws.
     */
    public static MapMarkerItem toMapMarker(Location location) {
        //是百度地图
        MapMarkerItem item;
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng baiduLatLng = toBaiduLatLng(location.getLatitude(), location.getLongitude());
            item = new MapMarkerItem(baiduLatLng.longitude, baiduLatLng.latitude, location.getPoiName(),
                    location.getAddress(), location.getRadius());
        } else {
            item = new MapMarkerItem(location.getPointX(), location.getPointY(), location.getPoiName(),
                    location.getAddress(), location.getRadius());
        }
        return item;
    }

    /**
     * Same branching as the Location overload, but the non-Baidu branch uses longitude and
     * latitude directly and no radius is passed.
     */
    public static MapMarkerItem toMapMarker(PointInfo pointInfo) {
        //是百度地图
        MapMarkerItem item;
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng baiduLatLng = toBaiduLatLng(pointInfo.getLatitude(), pointInfo.getLongitude());
            item = new MapMarkerItem(baiduLatLng.longitude, baiduLatLng.latitude, pointInfo.getPoiName(),
                    pointInfo.getAddress());
        } else {
            item = new MapMarkerItem(pointInfo.getLongitude(), pointInfo.getLatitude(), pointInfo.getPoiName(),
                    pointInfo.getAddress());
        }
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so the value is already set for anything the base class
        // runs; initViews only falls back to getIntent() while this is still null.
        if (savedInstanceState != null) {
            resultIntent = savedInstanceState.getParcelable("intent");
        }
        super.onCreate(savedInstanceState);
        if (mapController != null) {
            mapController.onCreate((Bundle) null);
        }
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Extras are strings. Double.parseDouble throws on null or malformed text, and the
            // catch then keeps a non-null customerPoint with only the name set as its address.
            // onPoints will still measure its distance.
            customerPoint = new PointInfo();
            String customerName = mIntent.getStringExtra("customer_name");
            String latitudeStr = mIntent.getStringExtra("customer_latitude");
            String longitudeStr = mIntent.getStringExtra("customer_longitude");

            try {
                double latitude = Double.parseDouble(latitudeStr);
                double longitude = Double.parseDouble(longitudeStr);
                // The extras are treated as WGS-84 and converted to GCJ-02 so they match the map
                // and AMap distances. The conversion runs before the validity check, and its
                // result is used only on the valid path.
                MapPoint result = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                // An exact zero for either coordinate, or a null or empty name, marks the customer
                // as absent.
                if (latitude == 0 || longitude == 0 || customerName == null || customerName.equals("")) {
                    // not valid
                    customerPoint = null;
                } else {
                    customerPoint.setLatitude(result.getLatitude());
                    customerPoint.setLongitude(result.getLongitude());
                    customerPoint.setAddress(customerName);
                }
            } catch (Exception e) {
                customerPoint.setAddress(customerName);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the result intent across recreation; onCreate reads it back under the same key.
        outState.putParcelable("intent", resultIntent);
        super.onSaveInstanceState(outState);
    }

    /**
     * 地图定位
     */
    @Override
    public void initData() {
        // Runs from MapTypeChangeListener.onMapLoaded, so location requests start only after the
        // current map has loaded.
        clearPendingViews();
        resetPoiState();
        locationRequester.start();
    }

    @Override
    public void initViews() {
        // Keeps a restored intent if there is one; otherwise extras are read from, and the result
        // is written into, the launching intent.
        if (resultIntent == null) {
            resultIntent = getIntent();
        }
        mapChangeText = (TextView) findViewById(R.id.map_change_text);
        initMapView();
        //topbar
        String titleName = resultIntent.getStringExtra("titleName");
        TextView back = (TextView) findViewById(R.id.top_left_text);
        back.setText(StringResources.getString(R.string.fanhui));
        back.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        titleView.setText(titleName);
        TextView right = (TextView) findViewById(R.id.top_right_text);
        right.setText(StringResources.getString(R.string.queding));
        right.setOnClickListener(this);
        LinearLayout llMapview = (LinearLayout) findViewById(R.id.ll_mapview);
        // The presenter's view is placed into the layout container. switchMapType later empties
        // this container and adds the new view.
        llMapview.addView(mapController.getView());
        ImageView ivMapLocation = (ImageView) findViewById(R.id.map_location);
        ivMapLocation.setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.poi_progress);
        poiListTip = (TextView) findViewById(R.id.poi_list_tip);
        retryImage = (ImageView) findViewById(R.id.poi_retry_img);
        poiListView = (RecyclerView) findViewById(R.id.poi_listview);
        poiListView.setLayoutManager(new LinearLayoutManager(this));
        mapChangeText.setOnClickListener(this);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
        // bounds from its minimum size before use.
        baiduIcon = ContextCompat.getDrawable(this, R.drawable.map_type_baidu_s);
        gaodeIcon = ContextCompat.getDrawable(this, R.drawable.map_type_gd_s);
        baiduIcon.setBounds(0, 0, baiduIcon.getMinimumWidth(), baiduIcon.getMinimumHeight());
        gaodeIcon.setBounds(0, 0, gaodeIcon.getMinimumWidth(), gaodeIcon.getMinimumHeight());
        // The icon shows the active map type; any type other than the two known strings leaves the
        // text without an icon.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals(
                "com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }
        poiSearchButton = (Button) findViewById(R.id.poi_search_btn);
        poiSearchButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_loc_layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapController != null) {
            mapController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapController != null) {
            mapController.onResume();
        }
        // Hiding the keyboard is posted to the view's queue so that it runs after onResume has
        // finished.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(CommonLocationActivityOld.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapController.onDestroy();
        locationRequester.forceStop();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Request code 99 is matched by the map-type branch in onActivityResult.
        if (id == R.id.map_change_text) {
            Intent intent = new Intent();
            intent.setClass(CommonLocationActivityOld.this, MapListActivity.class);
            startActivityForResult(intent, 99);
        } else if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            onConfirmClicked();
        } else if (id == R.id.map_location) {
            // Dropping the selection makes a later confirm return currentLocation. Row 0, which
            // onPoints fills with the current or customer entry, is highlighted again to match.
            if (selectedLocation != null) {
                selectedLocation = null;
            }
            if (currentLocation != null) {
                updateCurrentMarker();
                if (poiAdapter != null) {
                    if (poiList.size() > 0) {
                        poiAdapter.setSelectedPosition(0);
                        poiAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (id == R.id.progress_layout) {
            // Same state as setViewState(VISIBLE, GONE, VISIBLE, loading text, GONE, false). The
            // layout stops responding to taps until a callback makes it clickable again.
            progressLayout.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
            retryImage.setVisibility(View.GONE);
            progressLayout.setClickable(false);
            refreshPoiList();
        } else if (id == R.id.poi_search_btn) {
            // The last keyword, kept as the button text, seeds the search screen; request code 101
            // routes its result to onActivityResult.
            String keyword = "";
            if (poiSearchButton != null && poiSearchButton.getText() != null) {
                keyword = poiSearchButton.getText().toString();
            }
            CommonPoiSearchActivity.startPoiSearch(this, keyword, currentLocation, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The map is rebuilt only when the returned type differs from the stored one. The
            // inner break leaves the whole switch, so the second check is skipped after a Baidu
            // result.
            case 99:
                if (data != null) {
                    String selectMapType = data.getStringExtra("selectMapType");
                    if ("com.talnodex.sales.baidu.all".equals(selectMapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            UserInfo.getUserInfo().setMapType("com.talnodex.sales.baidu.all");
                            switchMapType();
                        }
                        break;
                    }
                    if ("com.talnodex.sales.gaode".equals(selectMapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
                            UserInfo.getUserInfo().setMapType(selectMapType);
                            switchMapType();
                        }
                        break;
                    }
                }
                break;

            case 101: {
                // A successful search shows its keyword on the button, but only while an adapter
                // exists; an empty keyword clears the button.
                if (resultCode == RESULT_OK && data != null) {
                    String keyword = data.getStringExtra("com.talnodex.map.keyword");
                    if (keyword != null && !keyword.equals("") && poiAdapter != null) {
                        poiAdapter.setKeyword(keyword);
                        poiSearchButton.setText(keyword);
                    } else {
                        poiSearchButton.setText("");
                    }

                    ArrayList<PointInfo> nearbyPois = data.getParcelableArrayListExtra("com.talnodex.map.PoiList");
                    // Returned results replace the list, and the first one is selected through the
                    // same message path as a row tap. That marks the map and fills
                    // selectedLocation.
                    if (nearbyPois != null && nearbyPois.size() > 0 && poiAdapter != null) {
                        poiList = nearbyPois;
                        poiAdapter.setPoints(poiList);
                        poiAdapter.setSelectedPosition(0);
                        poiAdapter.notifyDataSetChanged();
                        Message msg = new Message();
                        msg.what = MESSAGE_SELECT_OPTION;
                        msg.obj = poiList.get(0);
                        messageHandler.sendMessage(msg);
                    } else {
                        // With no results, the keyword highlight is cleared and the nearby list is
                        // fetched again around the current fix.
                        if (poiAdapter != null) {
                            poiAdapter.setKeyword("");
                        }
                        if (currentLocation != null && locationRequester != null) {
                            locationRequester.refreshLocation(currentLocation, searchRadius);
                        }
                    }
                } else {
                    if (poiSearchButton != null) {
                        poiSearchButton.setText("");
                    }
                    if (poiAdapter != null) {
                        poiAdapter.setKeyword("");
                    }
                    // On cancel the nearby search is repeated; for the Baidu type it runs on a
                    // BD-09 copy that carries only coordinates, name and address, the same way
                    // onLocation does it.
                    if (currentLocation != null && locationRequester != null) {
                        //如果坐标类型是百度时 坐标转换一次
                        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            Location location = new Location();
                            MapMarkerItem toMapMarker = toMapMarker(currentLocation);
                            location.setLatitude(toMapMarker.getLatitude());
                            location.setLongitude(toMapMarker.getLongitude());
                            location.setPoiName(currentLocation.getPoiName());
                            location.setAddress(currentLocation.getAddress());
                            locationRequester.updateLocation(location);
                            locationRequester.refreshLocation(location, searchRadius);
                        } else {
                            locationRequester.refreshLocation(currentLocation, searchRadius);
                        }
                    }
                }
            }
            break;

            default:
                break;
        }
        // The base class receives every result after the branches above have handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMapView() {
        // A pending reset flag switches the stored map type to the gaode type once, before the
        // proxy and presenter are built from the stored type.
        if (PreferenceUtil.isMapTypeResetPending()) {
            PreferenceUtil.setMapTypeResetPending(false);
            UserInfo.getUserInfo().setMapType(
                    "com.talnodex.sales.gaode");
        }
        mapChangeText.setVisibility(View.VISIBLE);
        // A new proxy is built with a fresh callback object and switched to the stored map type;
        // the old one must already be stopped, as switchMapType does.
        locationRequester = new LocationServiceProxy(context, new LocationCallbackImpl());
        locationRequester.switchProvider(UserInfo.getUserInfo().getMapType());
        if (UserInfo.getUserInfo().getMapType() != null
                && UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapController = new MapPresenter(CommonLocationActivityOld.this,
                    new MapTypeChangeListener(), UserInfo.getUserInfo().getMapType());
        } else {
            mapController = new MapPresenter(context,
                    new MapTypeChangeListener(), UserInfo.getUserInfo().getMapType());
        }
    }

    /**
     * Order matters: the old proxy is stopped and the old presenter destroyed before initMapView
     * replaces both fields, and onCreate on the new presenter runs last. That presenter's
     * onMapLoaded then restarts location through initData.
     */
    private void switchMapType() {
        locationRequester.forceStop();
        mapController.onDestroy();
        initMapView();
        LinearLayout mapviewLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        mapviewLayout.removeAllViews();
        mapviewLayout.addView(mapController.getView());
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals(
                "com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }

        // The list is cleared in place, and an existing adapter is reused and rebound. The area
        // shows the loading state until onPoints or onError runs for the new map.
        poiList.clear();
        if (poiAdapter == null) {
            poiAdapter = new PointRecyclerAdapter(this, poiList);
            poiAdapter.setOnItemClickListener(this);
        }
        poiListView.setAdapter(poiAdapter);
        poiListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
        retryImage.setVisibility(View.GONE);
        progressLayout.setClickable(false);
        mapController.onCreate((Bundle) null);
    }

    /**
     * Presenter callback; the only override starts location once the map has loaded.
     */
    class MapTypeChangeListener extends MapCallbackAdapter {

        @Override
        public void onMapLoaded() {
            initData();
            resetPoiState();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes without a result. Returning false does not stop the finish that has
        // already been requested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void onConfirmClicked() {
        // Without a fix or its address, and with network available, the user is asked to wait: OK
        // just closes the dialog, and cancel leaves without a result. With no network, whatever is
        // known is returned right away.
        if (currentLocation == null || (TextUtils.isEmpty(currentLocation.getAddress()))) {
            if (DateUtil.isNetworkAvailable(context)) {
                LoadingDialog.create(CommonLocationActivityOld.this)
                        .showConfirm(StringResources.getString(R.string.wenxintishi),
                                StringResources.getString(R.string.zhengzaidingweizhong_xuanzequeding),
                                getString(R.string.friendly_ok), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, getString(R.string.friendly_cancle), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        finish();
                                    }
                                });
            } else {
                confirmSelection();
            }
        } else {
            confirmSelection();
        }
    }

    /**
     * Source priority is selectedLocation, then currentLocation, then zero coordinates with no
     * name or address. The point is first written to history unconverted.
     */
    private void confirmSelection() {
        saveSelectedPoint();
        PointInfo result = new PointInfo();
        if (selectedLocation != null) {
            // The stored coordinates are converted to GPS; the returned array holds latitude at
            // index 0 and longitude at index 1.
            double[] point = CoordinateConverter2.convertToGps(selectedLocation.getLatitude(), selectedLocation.getLongitude());
            result.setLatitude(point[0]);
            result.setLongitude(point[1]);
            result.setPoiName(selectedLocation.getPoiName() == null ? "" : selectedLocation.getPoiName());
            try {
                // A row of view type 2 returns its address as both name and address; other rows
                // get the city-prefixed address. Any exception here, for example with no adapter
                // yet, falls back to the raw address and is logged.
                int selectedPosition = poiAdapter.getSelectedPosition();
                int itemType = poiAdapter.getItemViewType(selectedPosition);
                if (itemType == 2) {
                    result.setPoiName(selectedLocation.getAddress());
                    result.setAddress(selectedLocation.getAddress());
                } else {
                    result.setAddress(buildAddressText(selectedLocation));
                }
            } catch (Exception e) {
                result.setAddress(selectedLocation.getAddress());
                Logger.error("InitiativeLocationActivity", "exception: " + Log.getStackTraceString(e));
            }
            result.setDistance(selectedLocation.getRadius());
            result.setLocationType(selectedLocation.getLocType() == null ? "" : selectedLocation.getLocType());
        } else if (currentLocation != null) {

            double[] point = CoordinateConverter2.convertToGps(currentLocation.getLatitude(), currentLocation.getLongitude());
            result.setLatitude(point[0]);
            result.setLongitude(point[1]);
            result.setPoiName(currentLocation.getPoiName() == null ? "" : currentLocation.getPoiName());
            result.setAddress(buildAddressText(currentLocation));
            result.setDistance(currentLocation.getRadius());
            result.setLocationType(currentLocation.getLocType() == null ? "" : currentLocation.getLocType());
        } else {
            result.setLatitude(0);
            result.setLongitude(0);
        }
        // The cast chooses the Parcelable overload of putExtra.
        resultIntent.putExtra("pointInfo", (Parcelable) result);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 将location的地址作为结果返回
     */
    private String buildAddressText(Location loc) {
        // Prefixes the city unless the address already starts with it. For example, city "A" with
        // address "B Rd" gives "AB Rd", while "A B Rd" stays as it is. A null location or address
        // gives "".
        if (loc == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        String city = loc.getCity();
        String address = loc.getAddress();
        if (address == null) {
            return "";
        }

        if (city != null) {
            if (!address.startsWith(city)) {
                stringBuilder.append(city).append(address);
            } else {
                stringBuilder.append(address);
            }
        } else {
            stringBuilder.append(address);
        }
        return stringBuilder.toString();
    }

    private void saveSelectedPoint() {
        // Saves the same point confirmSelection returns, but in map coordinates rather than GPS.
        // mergeNearbyPoints later compares these saved coordinates with the current fix.
        PointInfo currentPoint = new PointInfo();
        if (selectedLocation != null) {
            currentPoint.setLongitude(selectedLocation.getLongitude());
            currentPoint.setLatitude(selectedLocation.getLatitude());
            currentPoint.setPoiName(selectedLocation.getPoiName());
            currentPoint.setAddress(selectedLocation.getAddress());
            currentPoint.setDistance(selectedLocation.getRadius());
            PointHistory.savePointInfo(this, currentPoint);
        } else if (currentLocation != null) {
            currentPoint.setLongitude(currentLocation.getLongitude());
            currentPoint.setLatitude(currentLocation.getLatitude());
            currentPoint.setPoiName(currentLocation.getPoiName());
            currentPoint.setAddress(currentLocation.getAddress());
            currentPoint.setDistance(currentLocation.getRadius());
            PointHistory.savePointInfo(this, currentPoint);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Both click callbacks highlight the row and then post the selection. position must index
        // poiList, which is the list the adapter was last given.
        VdsAgent.onItemClick(this, parent, view, position, rowId);
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message msg = new Message();
        msg.what = MESSAGE_SELECT_OPTION;
        msg.obj = poiList.get(position);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick2(View v, int position, PointInfo pointInfo1) {
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message msg = new Message();
        msg.what = MESSAGE_SELECT_OPTION;
        msg.obj = poiList.get(position);
        messageHandler.sendMessage(msg);
    }

    private void mergeNearbyPoints(List<PointInfo> pointInfoList) {

        // Reads up to 100 saved points by index, stopping at the first missing index. Each point
        // within searchRadius of the current fix goes into the distance-ordered list unless its
        // name matches an entry met during the scan.
        if (pointInfoList == null || pointInfoList.size() <= 0) {
            return;
        }
        int nearbyAmount = 0;
        while (true) {
            if (nearbyAmount < 100) {
                PointInfo pointInfo = PointHistory.loadPointInfo(this, nearbyAmount);
                if (pointInfo != null) {
                    try {
                        double pointLatitude = pointInfo.getLatitude();
                        double pointLongitude = pointInfo.getLongitude();
                        com.amap.api.maps.model.LatLng currentLatLng = new com.amap.api.maps.model.LatLng(currentLocation.getLatitude(),
                                currentLocation.getLongitude());
                        com.amap.api.maps.model.LatLng pointLatLng = new com.amap.api.maps.model.LatLng(pointLatitude, pointLongitude);
                        // AMap straight-line distance in metres; points at or beyond searchRadius
                        // are skipped and the next index is read.
                        float distance = AMapUtils.calculateLineDistance(currentLatLng, pointLatLng);
                        if (!(distance < searchRadius)) {
                            nearbyAmount++;
                            continue;
                        }
                        for (int index = 0; index < pointInfoList.size(); index++) {
                            String value = pointInfo.getPoiName();
                            String value2 = pointInfoList.get(index).getPoiName();
                            if (value.equals(value2)) {
                                // list中已经有了,不要了
                                break;
                            }
                            // 插入对应的距离
                            float listDistance = (float) pointInfoList.get(index).getDistance();
                            pointInfo.setDistance((int) distance);
                            // Inserted before the first entry that is farther away, or appended
                            // after the last one. Example: distances [0, 120, 480] and a saved
                            // point at 300 m give [0, 120, 300, 480].
                            if (listDistance > distance) {
                                pointInfoList.add(index, pointInfo);
                                break;
                            } else {
                                if (index == pointInfoList.size() - 1) {
                                    // 到达尾部
                                    pointInfoList.add(pointInfo);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                } else {
                    break;
                }
                nearbyAmount++;
            } else {
                break;
            }
        }
    }

    // 没有定位到，显示信息
    private void showLocationFailed() {
        // The message stays visible and the area is not clickable, so no retry is offered from
        // here.
        if (hasNearbyError) {
            setViewState(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.getString(R.string.zhoubianwushuju_qingpaizhaoding), View.GONE, false);
        } else {
            // 没有定位到数据
            if (messageHandler != null) {
                // Pending selections are dropped so none runs against a closing activity; the
                // failure text is set, and then the activity finishes.
                messageHandler.removeCallbacksAndMessages(null);
            }
            setViewState(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.getString(R.string.meiyouzhaodaoweizhi), View.GONE, false);
            finish();
        }
    }

    @Override
    public <T> void dispatchMessage(T newMessage) {
        // Forwards dispatcher messages into the same handler, so callers must send a Message, and
        // only MESSAGE_SELECT_OPTION has an effect there.
        messageHandler.sendMessage((Message) newMessage);
    }

    class LocationCallbackImpl extends DefaultLocationCallback {

        public void onError(String error) {
            if (!TextUtils.isEmpty(error)) {
                // A fixed suffix is appended to the provider's error text. The clickable layout
                // lets a tap run the retry branch in onClick.
                setViewState(View.VISIBLE, View.GONE, View.GONE, error + ",\u70b9\u51fb\u91cd\u8bd5", View.GONE,
                        true);
            } else {
                setViewState(View.VISIBLE, View.GONE, View.GONE,
                        StringResources.getString(R.string.dianjizhongshi), View.GONE, true);
            }
        }

        @Override
        public void onLocation(Location location) {
            // The fix is stored and the map recentred, and then the nearby search is requested.
            // For the Baidu type that search uses a BD-09 copy. Results come back through
            // onPoints.
            currentLocation = location;
            updateCurrentMarker();
            // 如果坐标类型为百度，需要转换一次
            if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                Location location2 = new Location();
                MapMarkerItem toMapMarker = toMapMarker(currentLocation);
                location2.setLatitude(toMapMarker.getLatitude());
                location2.setLongitude(toMapMarker.getLongitude());
                location2.setPoiName(currentLocation.getPoiName());
                location2.setAddress(currentLocation.getAddress());
                locationRequester.updateLocation(location2);
                locationRequester.refreshLocation(location2, searchRadius);
            } else {
                locationRequester.updateLocation(currentLocation);
                locationRequester.refreshLocation(currentLocation, searchRadius);
            }
        }

        @Override
        public void onStart() {
            // Without network the request is stopped and a warning offers cancel, which calls
            // showLocationFailed, or retry, which restarts the same proxy.
            if (!DateUtil.isNetworkAvailable(context)) {
                locationRequester.stop();
                LoadingDialog.create(CommonLocationActivityOld.this)
                        .showWarning(StringResources.getString(R.string.dingweishibai),
                                StringResources.getString(R.string.dangqianwangluobukeyong_qingjian),
                                StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        showLocationFailed();
                                    }
                                }, StringResources.getString(R.string.zhongshi), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        locationRequester.start();
                                    }
                                });
            }
        }

        @Override
        public void onLocationSaved(Location location) {
            // Marks the current fix and the saved point as a pair and copies the saved name and
            // address into currentLocation, so a later confirm returns them.
            MapMarkerItem currentMarker = toMapMarker(currentLocation);
            MapMarkerItem selectedMarker = toMapMarker(location);
            currentMarker.setBitmapRes(R.drawable.location_poi_loc);
            selectedMarker.setBitmapRes(R.drawable.map_loc_ing);
            mapController.addMarkerPair(currentMarker, selectedMarker);
            mapController.moveTo(selectedMarker);
            currentLocation.setPoiName(location.getPoiName());
            currentLocation.setAddress(location.getAddress());
        }

        @Override
        public void onMessage(String message) {
            // Shows non-empty messages except the one equal to a specific string resource, which
            // is dropped.
            if (message != null && message.length() > 0 && !message.equals(StringResources.getString(R.string.quxiaosousuocaozuo))) {
                ToastUtils.showLongToast(context, message);
            }
        }

        @Override
        public void onPoints(List<PointInfo> pointInfoList) {
            // The provider's list becomes poiList directly, and one leading entry is inserted.
            // Without a customer point it is the current fix at distance 0. With a customer within
            // 500 m it is the customer entry at its distance: 320 m away gives distance 320, with
            // no poi name set. Otherwise it is the current fix again.
            poiList = (ArrayList<PointInfo>) pointInfoList;
            if (customerPoint == null || poiList == null) {
                if (poiList != null) {
                    PointInfo pointInfo = new PointInfo();
                    pointInfo.setLatitude(currentLocation.getLatitude());
                    pointInfo.setLongitude(currentLocation.getLongitude());
                    pointInfo.setAddress(currentLocation.getAddress());
                    pointInfo.setPoiName(currentLocation.getPoiName());
                    pointInfo.setDistance(0);
                    poiList.add(0, pointInfo);
                }
            } else {

                double pointLatitude = customerPoint.getLatitude();
                double pointLongitude = customerPoint.getLongitude();
                double ll = currentLocation.getLatitude();
                double ll2 = currentLocation.getLongitude();
                com.amap.api.maps.model.LatLng customerLatLng = new com.amap.api.maps.model.LatLng(pointLatitude, pointLongitude);
                com.amap.api.maps.model.LatLng currentLatLng = new com.amap.api.maps.model.LatLng(ll, ll2);
                float distance = AMapUtils.calculateLineDistance(customerLatLng, currentLatLng);
                if (distance < 500) {
                    // 插入最前面
                    PointInfo pointInfo = new PointInfo();
                    pointInfo.setLongitude(customerPoint.getLongitude());
                    pointInfo.setLatitude(customerPoint.getLatitude());
                    pointInfo.setAddress(customerPoint.getAddress());
                    pointInfo.setDistance((int) distance);
                    poiList.add(0, pointInfo);
                } else {
                    PointInfo pointInfo = new PointInfo();
                    pointInfo.setLatitude(currentLocation.getLatitude());
                    pointInfo.setLongitude(currentLocation.getLongitude());
                    pointInfo.setAddress(currentLocation.getAddress());
                    pointInfo.setPoiName(currentLocation.getPoiName());
                    pointInfo.setDistance(0);
                    poiList.add(0, pointInfo);
                }
            }
            // Saved history points are merged after the leading entry is in place; a null list
            // reaches showLocationFailed.
            mergeNearbyPoints(poiList);
            if (poiList != null && poiList.size() > 0) {
                // 加载完成
                progressLayout.setVisibility(View.GONE);
                poiListView.setVisibility(View.VISIBLE);
                if (poiAdapter == null) {
                    poiAdapter = new PointRecyclerAdapter(context, poiList);
                    poiAdapter.setOnItemClickListener(CommonLocationActivityOld.this);
                    poiListView.setAdapter(poiAdapter);
                } else {
                    poiAdapter.setPoints(poiList);
                }
                // Row 0 is highlighted, but selectedLocation is left unchanged, so a confirm
                // without a tap returns currentLocation.
                poiAdapter.setSelectedPosition(0);
                poiAdapter.notifyDataSetChanged();
            } else {
                showLocationFailed();
            }
        }
    }

}
