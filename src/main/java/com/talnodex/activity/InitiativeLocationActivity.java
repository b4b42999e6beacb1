/*
 * Lets the user pick a location on a Baidu or AMap map and returns it to the launching screen,
 * optionally also starting a schedule form and saving a visit photo. initView builds the map and
 * the search radius. When the map reports it has loaded, MapRefreshCallback calls initIntentData,
 * which either reuses a passed point or starts positioning. LocationResultListener then receives
 * the fix and fills the nearby list, adding the customer point, the current position and saved
 * history entries. List taps and POI-search results set selectedLocation. On confirm,
 * confirmLocation converts the selected point (or else the current fix) and puts it into
 * hostIntent.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import com.talnodex.adapter.PointRecyclerAdapter;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.navigation.PointHistory;
import com.talnodex.map.page.search.PoiSearchActivity;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.message.MessageDispatcher;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.userdefined.photo.PhotoRecordDialog;
import com.talnodex.userdefined.photo.PhotoRecordStore;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.VisitNavigator;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four listener roles meet here: view clicks, list-item clicks from both AdapterView and
 * PointRecyclerAdapter, and MessageDispatcher messages. Item clicks and dispatched messages are
 * all handed to uiHandler, so map markers and selectedLocation change only on the main message
 * loop.
 */
public class InitiativeLocationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PointRecyclerAdapter.OnItemClickListener, MessageDispatcher.MessageListener {

    /**
     * Button that opens the map-type list; its top drawable shows which map type is active.
     */
    private TextView mapTypeButton;

    /**
     * Recreated by initMapManager on every map switch with a new LocationResultListener, so
     * callbacks always come through a proxy bound to the current map type.
     */
    private LocationServiceProxy locationManager;

    /**
     * Owns the map view and markers; replaced by initMapManager on every map switch after the old
     * one is destroyed.
     */
    private MapPresenter mapManager;

    /**
     * Backing list for the nearby rows. onPoints and a POI-search result replace the reference, so
     * the adapter must be handed the new list with setPoints, as both places do.
     */
    private ArrayList<PointInfo> poiList = new ArrayList<>();



    /**
     * Created lazily by searchNearbyPois, switchMapType or onPoints; other code checks it for null
     * before use.
     */
    private PointRecyclerAdapter poiAdapter;

    private Drawable baiduMapIcon;

    private Drawable gaodeMapIcon;

    private RecyclerView poiListView;


    /**
     * Search radius in meters. It stays 0 until buildSearchHint runs from initView, and both
     * location refreshes and the history merge use it.
     */
    private int searchRadius;

    /**
     * Static mode flags read when confirmLocation starts the schedule form. They are forwarded as
     * query flags and are never set in this class.
     */
    public static boolean isSignInMode = false;
    public static boolean isCheckInMode = false;
    public static boolean isCheckOutMode = false;
    /**
     * From the param_business_type extra; the value "1" fixes the search radius at 1500 m in
     * buildSearchHint.
     */
    private String businessType;
    private TextView poiListTip;
    private ImageView poiRetryImage;
    private LinearLayout progressLayout;

    /**
     * Filled in onCreate from the customer_* extras. It is null when the name is missing, or when
     * parsing works but a coordinate is 0 or the name is empty.
     */
    private PointInfo customerPoint;//客户坐标

    private ProgressBar progressBar;

    /**
     * Set by confirmLocation, when a schedule is being executed, to the converted result point, so
     * it can be read statically.
     */
    public static PointInfo pendingPoint = null;
    //当前所选节点:这里的PointInfo是本地实体类
    private PointInfo resultPoint;

    private TextView poiSearchButton;

    /**
     * From the executeSchedule extra. When true, backing out deletes the pending draft, and
     * confirming launches the schedule form.
     */
    private boolean executeScheduleFlag;

    /**
     * Draft set from outside. Backing out with executeScheduleFlag deletes its stored row, and
     * confirming passes it to startScheduleExecution.
     */
    public static ScheduleDraft pendingDraft = null;

    /**
     * Image path and description travel in and out through hostIntent. The path also decides
     * whether tapping the photo opens the camera or the preview.
     */
    private String visitImagePath = "";
    private String visitImageDesc = "";
    /**
     * Only changes which tip showNoLocationTip shows.
     */
    private boolean isTakePhotoMode = false;

    /**
     * Intent that receives the result extras and is passed to setResult. It is restored from saved
     * state, or else taken from getIntent in initView.
     */
    private Intent hostIntent;

    /**
     * Latest fix, assigned only in LocationResultListener.onLocation. onLocationSaved copies the
     * saved name and address into it, and initIntentData may overwrite its coordinates.
     */
    private Location currentLocation = null;
    /**
     * Point the user picked from the list or the search. Null means confirmLocation and
     * cacheSelectedPoint fall back to currentLocation; the locate button clears it.
     */
    private Location selectedLocation = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Restored before super.onCreate so it is already in place for anything the base class
        // runs during creation; initView only falls back to getIntent when it is still null.
        if (savedInstanceState != null) {
            hostIntent = savedInstanceState.getParcelable("intent");
        }
        super.onCreate(savedInstanceState);

        // mapManager is only non-null here if initMapManager already ran during super.onCreate;
        // otherwise the map's onCreate is left to switchMapType.
        if (mapManager != null) {
            mapManager.onCreate(null);
        }
        // The customer point is read from the activity's own intent, not from hostIntent. For
        // example, latitude "0" with longitude "120.5" and a name parses fine, but the zero check
        // sets customerPoint to null.
        Intent intent = getIntent();
        if (intent != null) {
            customerPoint = new PointInfo();
            String customerName = intent.getStringExtra("customer_name");
            String customerLatitude = intent.getStringExtra("customer_latitude");
            String customerLongitude = intent.getStringExtra("customer_longitude");
            try {
                double wgsLatitude = Double.parseDouble(customerLatitude);
                double wgsLongitude = Double.parseDouble(customerLongitude);

                // Conversion runs before the zero check, so the converted point is simply
                // discarded when the input is rejected.
                MapPoint mapPoint = GeoCoordinateUtil.wgs84ToGcj02(wgsLatitude, wgsLongitude);
                if (wgsLatitude == 0 || wgsLongitude == 0 || customerName == null || customerName.equals("")) {
                    customerPoint = null;
                } else {
                    customerPoint.setLatitude(mapPoint.getLatitude());
                    customerPoint.setLongitude(mapPoint.getLongitude());
                    customerPoint.setAddress(customerName);
                }
            } catch (Exception e) {
                // Missing or non-numeric coordinates land here. The point keeps only the name and
                // zero coordinates. onPoints then adds no row for it, because the distance from
                // (0,0) is never under 500 m and the zero check fails. The name is still passed to
                // the schedule form. Without a name there is no customer entry at all.
                if (customerName == null) {
                    customerPoint = null;
                } else {
                    customerPoint.setAddress(customerName);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the result-carrying intent across recreation; the other fields are not saved.
        outState.putParcelable("intent", hostIntent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initIntentData() {
        // Runs on each map-loaded callback, so it also runs again after a map switch.
        PointInfo pointInfo = hostIntent.getParcelableExtra("pointInfo");
        isTakePhotoMode = hostIntent.getBooleanExtra("is_to_take_photo", false);
        executeScheduleFlag = hostIntent.getBooleanExtra("executeSchedule", false);
        visitImagePath = hostIntent.getStringExtra("intent_key_visit_img");
        visitImageDesc = hostIntent.getStringExtra("intent_key_visit_img_desc");

        // currentLocation is only set after a fix arrives, so on the first map load this takes the
        // else branch and starts positioning. Later, when a fix is held, a passed non-zero point
        // overwrites it and the nearby search runs directly without a new fix.
        if (pointInfo != null && pointInfo.getLatitude() != 0 && pointInfo.getLongitude() != 0
                && currentLocation != null) {
            currentLocation.setLatitude(pointInfo.getLatitude());
            currentLocation.setLongitude(pointInfo.getLongitude());
            currentLocation.setLocType(pointInfo.getLocationType());
            // Scaled integer coordinates: a longitude of 120.5 becomes 12050000. Values with more
            // than five decimals are truncated by the int cast.
            currentLocation.setPointX((int) (pointInfo.getLongitude() * 100000));
            currentLocation.setPointY((int) (pointInfo.getLatitude() * 100000));
            currentLocation.setRadius((float) pointInfo.getDistance());
            currentLocation.setPoiName(pointInfo.getPoiName());
            currentLocation.setAddress(pointInfo.getAddress());
            refreshCurrentMarker();

            // Must follow the marker refresh because it reuses currentLocation with the new
            // coordinates as the search center.
            searchNearbyPois();
        } else {
            // Without a usable passed point, a fresh fix is requested and results arrive in
            // LocationResultListener.onLocation.
            locationManager.start();
        }
    }

    /**
     * Sets the tip area in one call. The last flag decides whether tapping the progress layout
     * triggers a retry through onClick.
     */
    private void updateListState(int progressLayoutVisible,
                                 int poiListVisible,
                                 int progressBarVisible,
                                 String tipInfo,
                                 int imageVisible,
                                 boolean enabled) {
        progressLayout.setVisibility(progressLayoutVisible);
        poiListView.setVisibility(poiListVisible);
        progressBar.setVisibility(progressBarVisible);
        poiListTip.setText(tipInfo);
        poiRetryImage.setVisibility(imageVisible);
        progressLayout.setClickable(enabled);
    }

    /**
     * Resets the list to empty under a new adapter before asking for results, so stale rows vanish
     * at once. onPoints refills the list when results arrive.
     */
    public void searchNearbyPois() {
        poiList.clear();
        poiAdapter = new PointRecyclerAdapter(this, poiList);
        poiAdapter.setOnItemClickListener(this);
        poiListView.setAdapter(poiAdapter);


        // With no fix yet, nothing is requested and the empty list stays until a location callback
        // arrives.
        if(currentLocation!=null){
            locationManager.refreshLocation(currentLocation, searchRadius);
        }else{
            Logger.error("InitiativeLocationActivity", "mLocation is null");
        }

    }

    /**
     * Draws the current position by adding a pair whose two ends are the same marker, removing
     * that marker, then moving the camera to it; currentLocation must be non-null.
     */
    private void refreshCurrentMarker() {
        MapMarkerItem currentMarker = toMapPoint(currentLocation);
        currentMarker.setBitmapRes(R.drawable.location_poi_loc);
        mapManager.addMarkerPair(currentMarker, currentMarker);
        mapManager.removeMarker(currentMarker);
        mapManager.moveTo(currentMarker);
    }

    /**
     * Converts with the Baidu SDK's CoordinateConverter from its COMMON type into Baidu's own
     * coordinate system, as needed by the Baidu map type.
     */
    public static LatLng toBaiduLatLng(double gcjLatitude, double gcjLongitude) {
        LatLng sourceLatLng = new LatLng(gcjLatitude, gcjLongitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    /**
     * Location ==> 地图标记点
     */
    public static MapMarkerItem toMapPoint(Location domainPoint) {
        MapMarkerItem mapPoint;
        // Under the Baidu map type, latitude and longitude are converted first and the marker
        // takes the Baidu longitude as x and latitude as y. The other branch passes the stored
        // pointX and pointY instead of the raw degrees.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng baiduLatLng = toBaiduLatLng(domainPoint.getLatitude(), domainPoint.getLongitude());
            mapPoint = new MapMarkerItem(baiduLatLng.longitude,
                    baiduLatLng.latitude,
                    domainPoint.getPoiName(),
                    domainPoint.getAddress(),
                    domainPoint.getRadius());
        } else {
            mapPoint = new MapMarkerItem(domainPoint.getPointX(),
                    domainPoint.getPointY(),
                    domainPoint.getPoiName(),
                    domainPoint.getAddress(),
                    domainPoint.getRadius());
        }
        return mapPoint;
    }


    public static MapMarkerItem toMapPoint(PointInfo domainPoint) {
        MapMarkerItem mapPoint;
        // Same map-type switch as the Location overload, but without a radius; the non-Baidu
        // branch uses raw longitude and latitude.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng baiduLatLng = toBaiduLatLng(domainPoint.getLatitude(), domainPoint.getLongitude());
            mapPoint = new MapMarkerItem<PointInfo>(baiduLatLng.longitude,
                    baiduLatLng.latitude,
                    domainPoint.getPoiName(),
                    domainPoint.getAddress());
        } else {
            mapPoint = new MapMarkerItem<PointInfo>(domainPoint.getLongitude(),
                    domainPoint.getLatitude(),
                    domainPoint.getPoiName(),
                    domainPoint.getAddress());
        }
        return mapPoint;
    }

    @Override
    public void initView() {

        // A restored intent from onCreate wins over the launch intent, so result extras keep
        // accumulating on the same object.
        if(hostIntent == null){
            hostIntent = getIntent();
        }
        businessType = hostIntent.getStringExtra("param_business_type");

        mapTypeButton = ((TextView) findViewById(R.id.map_change_text));

        // Must run before the map view is added below, because it creates mapManager and
        // locationManager.
        initMapManager();

        String titleName = hostIntent.getStringExtra("titleName");

        TextView titleTextButton = ((TextView) findViewById(R.id.top_left_text));
        titleTextButton.setText(StringResources.getString(R.string.fanhui));
        titleTextButton.setOnClickListener(this);

        titleText = ((TextView) findViewById(R.id.top_activity_name));
        titleText.setText(titleName);

        TextView top_right_text = ((TextView) findViewById(R.id.top_right_text));
        top_right_text.setText(StringResources.getString(R.string.queding));
        top_right_text.setOnClickListener(this);

        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        // The presenter's view is placed into the container; switchMapType swaps it out the same
        // way.
        mapLayout.addView(mapManager.getView());

        ImageView map_location = ((ImageView) findViewById(R.id.map_location));
        map_location.setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.poi_progress);
        poiListTip = (TextView) findViewById(R.id.poi_list_tip);
        poiRetryImage = (ImageView) findViewById(R.id.poi_retry_img);
        poiListView = (RecyclerView) findViewById(R.id.poi_listview);
        poiListView.setLayoutManager(new LinearLayoutManager(this));

        mapTypeButton.setOnClickListener(this);
        baiduMapIcon = ContextCompat.getDrawable(this, R.drawable.map_type_baidu_s);
        gaodeMapIcon = ContextCompat.getDrawable(this, R.drawable.map_type_gd_s);
        baiduMapIcon.setBounds(0, 0, baiduMapIcon.getMinimumWidth(), baiduMapIcon.getMinimumHeight());
        gaodeMapIcon.setBounds(0, 0, gaodeMapIcon.getMinimumWidth(), gaodeMapIcon.getMinimumHeight());
        // Only the two known map types get an icon; any other value leaves the button without a
        // top drawable.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapTypeButton.setCompoundDrawables(null, baiduMapIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapTypeButton.setCompoundDrawables(null, gaodeMapIcon, null, null);
        }

        this.poiSearchButton = (TextView) findViewById(R.id.poi_search_btn);
        poiSearchButton.setOnClickListener(this);

        // A pending draft replaces the title taken from the titleName extra.
        if(pendingDraft!=null){
            titleText.setText(StringResources.getString(R.string.huibaodingwei));
        }

        // Also sets searchRadius as a side effect, so the radius is ready before the map-loaded
        // callback starts a search.
        this.poiSearchButton.setHint(buildSearchHint());

        ((LinearLayout) findViewById(R.id.poi_search_ll)).setOnClickListener(this);
    }

    /**
     * Returns the hint text and sets searchRadius as it goes.
     */
    private String buildSearchHint() {
        LocationStateProvider locationProvider = SettingsStore.getLocationConfig();
        // Business type "1" forces 1500 m; otherwise the radius comes from the location settings
        // string, and a non-numeric value makes parseInt throw.
        if("1".equals(businessType)){
            searchRadius = 1500;
        }else {
            String instanceRadius = locationProvider.getSearchRadius();
            searchRadius = Integer.parseInt(instanceRadius);
        }
        String defaultLocHint = StringResources.getString(R.string.sousuozhouwei);
        // Result is the first string, the radius, then the second string; with radius 500 that is
        // the first string, then "500", then the second.
        defaultLocHint = defaultLocHint + searchRadius + StringResources.getString(R.string.mineididian);
        return defaultLocHint;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_initiative_loc_layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("InitiativeLocationActivity", "onPause");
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

        // Posted to the view queue so the keyboard is hidden after the layout is attached, rather
        // than during resume.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(InitiativeLocationActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("InitiativeLocationActivity", "onDestroy");
        long start = System.currentTimeMillis();
        // Tears down the map first, then stops positioning, and logs how long both took.
        mapManager.onDestroy();
        locationManager.forceStop();
        Logger.info("InitiativeLocationActivity", "destroy time =" + (System.currentTimeMillis() - start));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        // Request 99 is handled in onActivityResult, which switches the map only if the chosen
        // type differs.
        if (i == R.id.map_change_text) {//切换地图类型
            Intent intent = new Intent();
            intent.setClass(this, MapListActivity.class);
            startActivityForResult(intent, 99);
        } else if (i == R.id.top_left_text) {
            // Leaving without confirming while executing a schedule removes the stored draft row
            // by its id; a draft without an id is left alone.
            if (executeScheduleFlag && pendingDraft != null) {
                if (pendingDraft.getId() != null) {
                    DatabaseManager.getInstance().getScheduleDraftDao().deleteByKey(pendingDraft.getId());
                }
            }
            finish();
        } else if (i == R.id.top_right_text) {
            onConfirmClick();
        } else if (i == R.id.map_location) {
            // The locate button drops any picked point, so a later confirm falls back to
            // currentLocation, then re-centers the map and highlights row 0.
            if (selectedLocation != null) {
                selectedLocation = null;
            }
            if (currentLocation != null) {
                refreshCurrentMarker();
                if (poiAdapter != null && poiList.size() > 0) {
                    poiAdapter.setSelectedPosition(0);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        } else if (i == R.id.progress_layout) {
            // Same state as updateListState with the progress bar visible. Clickable is false
            // while loading so repeated taps do not start overlapping searches; onMessage
            // re-enables it.
            progressLayout.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
            poiRetryImage.setVisibility(View.GONE);
            progressLayout.setClickable(false);
            searchNearbyPois();
        } else if (i == R.id.iv_photo) {
            // With no stored image path the camera opens (request 1); otherwise the existing image
            // opens in the pager (request 2).
            if (TextUtils.isEmpty(visitImagePath)) {
                openCamera();
            } else {
                openImagePreview(0, new String[]{"file:///" + visitImagePath});
            }
        } else if (i == R.id.poi_search_ll) {
            openPoiSearch();
        } else if (i == R.id.poi_search_btn) {
            openPoiSearch();
        }

    }

    private void openPoiSearch() {
        String keyword;
        // The keyword comes from the button text, which is set only from a previous search result;
        // the hint is not part of getText.
        if(poiSearchButton!=null && poiSearchButton.getText()!=null){
            keyword = poiSearchButton.getText().toString();
        }else{
            keyword = "";
        }

        // Request 101; the result is handled in onActivityResult.
        PoiSearchActivity.startNearbySearch(this, keyword,currentLocation, 101);
    }

    private void openCamera() {
        Intent intent = new Intent();
        intent.putExtra("typeFileFolder", "visitingLoaction/camera");
        intent.setClass(this, CameraActivity.class);
        // Request 1; onActivityResult stores the returned imgfilepath.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Result of the image pager: the returned paths are only logged, and visitImagePath is
            // not cleared here.
            case 2://图片删除
                if (data != null) {
                    String[] cachePaths = data.getExtras().getStringArray("path");
                    Logger.debug("InitiativeLocationActivity", "onCameraResult delete imgfilepath = " + Arrays.toString(cachePaths));
                }
                break;

            // A returned image path replaces visitImagePath, which is later recorded and passed
            // back when the user confirms.
            case 1://图片增加
                if (data != null) {//back do nothing with null data
                    Bundle extras = data.getExtras();
                    visitImagePath = extras.getString("imgfilepath");
                    Logger.debug("InitiativeLocationActivity", "onCameraResult add imgfilepath = " + visitImagePath);
                }

                break;

            // The new map type is written to UserInfo before switchMapType, because initMapManager
            // reads it to build the new map and location provider.
            case 99:// 修改了底图
                if (data != null) {//back do nothing with null data
                    String selectMapType = data.getStringExtra("selectMapType");
                    if ("com.talnodex.sales.baidu.all".equals(selectMapType)) {//转到百度地图
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {//当前不是百度地图时
                            UserInfo.getUserInfo().setMapType("com.talnodex.sales.baidu.all");
                            switchMapType();
                        }

                    } else if ("com.talnodex.sales.gaode".equals(selectMapType)) {//转到高德地图
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {//当前不是高德地图时
                            UserInfo.getUserInfo().setMapType(selectMapType);
                            switchMapType();
                        }

                    }
                }
                break;
            // POI search result. Only a non-empty returned list replaces the nearby list; an OK
            // with an empty list clears the keyword and searches around the current fix again.
            case 101:
                if (resultCode == Activity.RESULT_OK){
                    if (data != null) {
                        String keyword = data.getStringExtra("com.talnodex.map.keyword");
                        // The keyword is handed to the adapter and shown on the button, and a
                        // later search starts from it.
                        if(keyword!=null && !keyword.equals("") && poiAdapter!=null){
                            poiAdapter.setKeyword(keyword);
                            poiSearchButton.setText(keyword);
                        } else {
                            poiSearchButton.setText("");
                        }

                        ArrayList<PointInfo> list = data.getParcelableArrayListExtra("com.talnodex.map.PoiList");

                        // The first search hit becomes the selection, so a confirm right after
                        // returning uses it without a tap.
                        if(list!=null && list.size()>0 && poiAdapter!=null){
                            poiList = list;
                            poiAdapter.setPoints(poiList);
                            poiAdapter.setSelectedPosition(0);
                            poiAdapter.notifyDataSetChanged();
                            PointInfo pointInfo = poiList.get(0);

                            MapMarkerItem selectMarker = toMapPoint(pointInfo);
                            selectMarker.setBitmapRes(R.drawable.map_loc_ing);

                            // The pair from the current position to the hit is drawn only when a
                            // fix exists; the camera moves to the hit either way.
                            if (currentLocation != null) {
                                MapMarkerItem currentMarker = toMapPoint(currentLocation);
                                currentMarker.setBitmapRes(R.drawable.location_poi_loc);
                                mapManager.addMarkerPair(currentMarker, selectMarker);
                            }
                            mapManager.moveTo(selectMarker);

                            // Mirrors the uiHandler 10001 case: the city comes from the current
                            // fix, everything else from the hit, and pointX and pointY from the
                            // marker, so they are in the active map's coordinates.
                            if (selectedLocation == null) {
                                selectedLocation = new Location();
                            }
                            if (currentLocation != null) {
                                selectedLocation.setCity(currentLocation.getCity());
                            }

                            selectedLocation.setAddress(pointInfo.getAddress());
                            selectedLocation.setPoiName(pointInfo.getPoiName());
                            selectedLocation.setLatitude(pointInfo.getLatitude());
                            selectedLocation.setLongitude(pointInfo.getLongitude());
                            selectedLocation.setLocType(pointInfo.getLocationType());
                            selectedLocation.setRadius((float) pointInfo.getDistance());
                            selectedLocation.setPointX(selectMarker.getX());
                            selectedLocation.setPointY(selectMarker.getY());
                        }else{
                            if(poiAdapter!=null){
                                poiAdapter.setKeyword("");
                            }
                            if(currentLocation!=null && locationManager!=null){
                                locationManager.refreshLocation(currentLocation, searchRadius);
                            }
                        }
                        // Leaves the switch only when OK came with data; a cancel or missing data
                        // falls through to the reset below.
                        break;
                    }
                }
                // Reset after cancel: the keyword is cleared, and the nearby list is requested
                // again around the current fix.
                if(poiSearchButton != null){
                    poiSearchButton.setText("");
                }
                if(poiAdapter!=null){
                    poiAdapter.setKeyword("");
                }

                if(currentLocation!=null && locationManager!=null){
                    // Under the Baidu map type, a copy holding Baidu-converted coordinates is
                    // saved and searched, leaving currentLocation unchanged; otherwise
                    // currentLocation itself is used.
                    if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                        Location baiduSavePoint = new Location();
                        MapMarkerItem baiduMapPoint = toMapPoint(currentLocation);
                        baiduSavePoint.setLatitude(baiduMapPoint.getLatitude());
                        baiduSavePoint.setLongitude(baiduMapPoint.getLongitude());
                        baiduSavePoint.setPoiName(currentLocation.getPoiName());
                        baiduSavePoint.setAddress(currentLocation.getAddress());
                        locationManager.updateLocation(baiduSavePoint);
                        locationManager.refreshLocation(baiduSavePoint, searchRadius);
                    } else {
                        locationManager.refreshLocation(currentLocation, searchRadius);
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMapManager() {
        // A pending reset forces the map type to the AMap value once and clears the flag, so it
        // applies only on the next build.
        if (PreferenceUtil.isMapTypeResetPending()) {
            PreferenceUtil.setMapTypeResetPending(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }
        mapTypeButton.setVisibility(View.VISIBLE);

        // A new proxy and listener each time. Old callbacks stop only because switchMapType calls
        // forceStop on the previous proxy first.
        locationManager = new LocationServiceProxy(context, new LocationResultListener());
        locationManager.switchProvider(UserInfo.getUserInfo().getMapType());
        // The Baidu presenter is given the activity and the other type the context field; the null
        // check guards only this line, not the calls above.
        if (UserInfo.getUserInfo().getMapType() != null && UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapManager = new MapPresenter(this, new MapRefreshCallback(), UserInfo.getUserInfo().getMapType());
        } else {
            mapManager = new MapPresenter(context, new MapRefreshCallback(), UserInfo.getUserInfo().getMapType());
        }
    }

    /**
     * 地图类型切换，重新创建mapView
     */
    private void switchMapType() {
        // Order matters: positioning stops and the old map is destroyed before new ones are built,
        // so the old map does not keep drawing into the replaced state.
        locationManager.forceStop();
        mapManager.onDestroy();
        initMapManager();
        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        mapLayout.removeAllViews();
        mapLayout.addView(mapManager.getView());

        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapTypeButton.setCompoundDrawables(null, baiduMapIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapTypeButton.setCompoundDrawables(null, gaodeMapIcon, null, null);
        }

        // The old rows belong to the previous map's coordinates, so they are dropped and the
        // loading state is shown until new points arrive.
        poiList.clear();

        if(poiAdapter == null){
            poiAdapter = new PointRecyclerAdapter(this, poiList);
            poiAdapter.setOnItemClickListener(this);
        }
        poiListView.setAdapter(poiAdapter);
        poiListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
        poiRetryImage.setVisibility(View.GONE);
        progressLayout.setClickable(false);

        // The new map is created last. When it reports loaded, MapRefreshCallback calls
        // initIntentData again, which restarts the search.
        mapManager.onCreate(null);
    }




    /**
     * 图片查看
     */
    public void openImagePreview(int position, String[] imgs) {

        Intent imgIntent = new Intent(InitiativeLocationActivity.this, ImagePagerActivity.class);
        imgIntent.putExtra("image_urls", imgs);
        imgIntent.putExtra("image_index", position);
        // Request 2; onActivityResult only logs what the pager returns.
        startActivityForResult(imgIntent, 2);

    }

    /**
     * @param imgPath    图片路径
     * @param desc       图片描述
     * @param customCode 图片所属客户编码;没有传递空
     */
    public void onPhotoTaken(String imgPath, String desc, String customCode) {
        // Inserts the message row first, because its id links the photo row and the dialog to it.
        long id = insertPhotoRecord(customCode, desc);
        //图片名称，截取文件名称作为图片名称
        String picName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
        updatePhotoRecord(id, imgPath, picName, desc);

        // The dialog gets the message id so it can work with the record just stored.
        new PhotoRecordDialog(this, id, StringResources.getString(R.string.yewupaizhaoxinxi)).show();
    }

    private long insertPhotoRecord(String customCode, String desc) {

        ContentValues Photovalues = new ContentValues();
        // An empty description is replaced by a fixed string resource, so the stored name is never
        // empty.
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.baifangpaizhaoquerenweizhixinxi);
        }
        Photovalues.put("code", customCode);
        Photovalues.put("name", desc);
        String formartTime = DateUtils.getCurrentTimeString();
        Photovalues.put("renderTime", formartTime);
        // Stored as the string "-1" together with the current time string.
        Photovalues.put("off_line_identification", "-1");
        PhotoRecordStore trackPointStore = new PhotoRecordStore(this);
        // Returns the id of the new message row; updatePhotoRecord stores it as photo_msg_id.
        return trackPointStore.insertPhotoMessage(Photovalues);
    }

    private void updatePhotoRecord(long id, String picPath, String picName, String desc) {
        ContentValues values = new ContentValues();
        // Same description default as insertPhotoRecord, so both rows carry the same text.
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.baifangpaizhaoquerenweizhixinxi);
        }
        values.put("description", desc);
        values.put("category", "");
        values.put("categoryName", "");
        values.put("picPath", picPath);
        values.put("picName", picName);
        // Links this photo row to the message row created by insertPhotoRecord.
        values.put("photo_msg_id", id);

        PhotoRecordStore trackPointStore = new PhotoRecordStore(this);
        trackPointStore.insertPhoto(values);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the top-left button, including deleting the pending draft row.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (executeScheduleFlag && pendingDraft != null) {
                System.out.println("draft 判空");
                if (pendingDraft.getId() != null) {
                    DatabaseManager.getInstance().getScheduleDraftDao().deleteByKey(pendingDraft.getId());
                }
            }
            finish();
        }
        // Other keys get false back without the superclass handling them.
        return false;
    }

    private void onConfirmClick() {

        // A fix with an address, either from the provider or copied in by onLocationSaved,
        // confirms at once.
        if(currentLocation!=null && !TextUtils.isEmpty(currentLocation.getAddress())){
            confirmLocation();
        }else if(DateUtil.isNetworkAvailable(context)){
            LoadingDialog.with(this).showConfirmDialog(StringResources.getString(R.string.wenxintishi),
                    StringResources.getString(R.string.zhengzaidingweizhong_xuanzequeding),
                    getString(R.string.friendly_ok),
                    new LoadingDialog.DialogCallback2() {
                        // Empty callback, so choosing the first button keeps the user on the page
                        // while positioning goes on.
                        @Override
                        public void onClick() {
                        }
                    }, getString(R.string.friendly_cancle), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    });
        }else{
            // Without a network there is nothing to wait for, so whatever is held is confirmed,
            // down to a zero point when there is no fix.
            confirmLocation();
        }
    }

    private void confirmLocation() {

        // Saves the chosen point to history before converting, so history keeps unconverted
        // coordinates for mergeNearbyPois.
        cacheSelectedPoint();

        resultPoint = new PointInfo();
        // Order of preference: the picked point, then the current fix, else a point at (0,0).
        if (selectedLocation != null) {
            // Index 0 of the returned array is used as latitude and index 1 as longitude.
            double[] resultPoints = CoordinateConverter2.gcj02ToWgs84(selectedLocation.getLatitude(), selectedLocation.getLongitude());
            resultPoint.setLatitude(resultPoints[0]);
            resultPoint.setLongitude(resultPoints[1]);
            resultPoint.setPoiName(selectedLocation.getPoiName() == null ? "" : selectedLocation.getPoiName());
            try {
                // Rows of view type 2 use the address as both name and address. Other rows get the
                // city-prefixed address from buildAddress.
                if (poiAdapter.getItemViewType(poiAdapter.getSelectedPosition()) == 2) {
                    resultPoint.setPoiName(selectedLocation.getAddress());
                    resultPoint.setAddress(selectedLocation.getAddress());
                } else {
                    resultPoint.setAddress(buildAddress(selectedLocation));
                }
            }catch(Exception e){
                resultPoint.setAddress(selectedLocation.getAddress());
                Logger.error("InitiativeLocationActivity", "exception: "+ Log.getStackTraceString(e));
            }

            resultPoint.setDistance(selectedLocation.getRadius());
            resultPoint.setLocationType(selectedLocation.getLocType() == null ? "" : selectedLocation.getLocType());
        } else if (currentLocation != null) {
            double[] resultPoints = CoordinateConverter2.gcj02ToWgs84(currentLocation.getLatitude(), currentLocation.getLongitude());
            resultPoint.setLatitude(resultPoints[0]);
            resultPoint.setLongitude(resultPoints[1]);
            resultPoint.setPoiName(currentLocation.getPoiName() == null ? "" : currentLocation.getPoiName());
            resultPoint.setAddress(buildAddress(currentLocation));
            resultPoint.setDistance(currentLocation.getRadius());
            resultPoint.setLocationType(currentLocation.getLocType() == null ? "" : currentLocation.getLocType());
        } else {
            resultPoint.setLatitude(0);
            resultPoint.setLongitude(0);
        }

        // Added as Parcelable so the putExtra overload that stores a Parcelable is chosen.
        hostIntent.putExtra("pointInfo", (Parcelable) resultPoint);

        // When executing a schedule, the point is also stored statically. Without a draft the page
        // closes here, and setResult is never called.
        if (executeScheduleFlag) {
            pendingPoint = resultPoint;
            if (pendingDraft == null) {
                finish();
                return;
            }
            // Only the customer's name is passed on; it is null when there is no customer point.
            startScheduleExecution(this, pendingDraft, (customerPoint == null ? null : customerPoint.getAddress()), isCheckInMode, isCheckOutMode, isSignInMode);
        }
        // A stored image is recorded before returning, with an empty customer code.
        if (!TextUtils.isEmpty(visitImagePath)) {
            onPhotoTaken(visitImagePath, visitImageDesc, "");
        }
        // Image extras are written back even when empty, so the caller always sees the current
        // values.
        hostIntent.putExtra("intent_key_visit_img", visitImagePath);
        hostIntent.putExtra("intent_key_visit_img_desc", visitImageDesc);

        // Returns the same intent object it was launched with or restored from, now holding
        // pointInfo and the image extras.
        setResult(Activity.RESULT_OK, hostIntent);
        finish();
    }

    private String buildAddress(Location domainPoint) {
        // Null input and a null address both give an empty string.
        if (domainPoint == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String city = domainPoint.getCity();//获取省市区
        String point_address = domainPoint.getAddress();//获取点的地址
        if (point_address == null) {
            return "";
        }
        // The city is prefixed only when the address does not already start with it: city "CityA"
        // and address "Road 1" give "CityARoad 1", while "CityA Road 1" stays as it is.
        if (city != null) {
            if (!point_address.startsWith(city)) {
                builder.append(city);
                builder.append(point_address);
            } else {
                builder.append(point_address);
            }
        } else {
            builder.append(point_address);
        }
        return builder.toString();
    }

    /**
     * Saves the same point that confirmLocation returns, but before conversion and without the
     * location type.
     */
    private void cacheSelectedPoint() {
        PointInfo currentLoc = new PointInfo();
        // With neither a pick nor a fix, nothing is saved.
        if (selectedLocation != null) {
            currentLoc.setLongitude(selectedLocation.getLongitude());
            currentLoc.setLatitude(selectedLocation.getLatitude());
            currentLoc.setPoiName(selectedLocation.getPoiName());
            currentLoc.setAddress(selectedLocation.getAddress());
            currentLoc.setDistance(selectedLocation.getRadius());
            PointHistory.savePointInfo(this, currentLoc);
        } else if (currentLocation != null) {
            currentLoc.setLongitude(currentLocation.getLongitude());
            currentLoc.setLatitude(currentLocation.getLatitude());
            currentLoc.setPoiName(currentLocation.getPoiName());
            currentLoc.setAddress(currentLocation.getAddress());
            currentLoc.setDistance(currentLocation.getRadius());
            PointHistory.savePointInfo(this, currentLoc);
        }
    }


    /**
     * 启动日志表单
     */
    public void startScheduleExecution(Context context, ScheduleDraft pendingDraft, String customerName, boolean isCheckInMode, boolean isCheckOutMode, boolean isSignInMode) {
        // The pendingDraft parameter shadows the static field of the same name; all draft reads
        // below use the parameter.
        if (pendingDraft != null) {
            ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
            // Looks up a stored draft matching the pending one. The result decides between
            // inserting the pending draft and updating the stored one.
            ScheduleDraft scheduleDraft = TemplateManager.getInstance().findScheduleDraft(pendingDraft);
            String defaultTemplateId = pendingDraft.getTemplateId();
            // No stored draft: a visit-type "1" draft without a schedule id gets one built from
            // its customer code, then it is inserted or replaced.
            if( scheduleDraft == null){
                if ("1".equals(pendingDraft.getVisitType())  && TextUtils.isEmpty(pendingDraft.getScheduleId())) {
                    pendingDraft.setScheduleId(VisitNavigator.buildTemplateKey(pendingDraft.getCustomCode(), null));
                }
                scheduleDraft = pendingDraft;
                dao.insertOrReplace(pendingDraft);
            }else{
                if (!TextUtils.isEmpty(pendingDraft.getExeScheduleId())){
                    scheduleDraft.setExeScheduleId(pendingDraft.getExeScheduleId());
                    if ("1".equals(scheduleDraft.getVisitType())  && TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                        scheduleDraft.setScheduleId(VisitNavigator.buildTemplateKey(scheduleDraft.getCustomCode(), null));
                    }
                    dao.update(scheduleDraft);
                }

                // In both branches the template id comes from the pending draft, not from the
                // stored one.
                defaultTemplateId = pendingDraft.getTemplateId();
            }
            String selectEnable = pendingDraft.getSelectEnable();
            // Without a template id, the first template of the draft's type is used unless one is
            // flagged default "1". With no templates of that type, the id stays empty.
            if (TextUtils.isEmpty(defaultTemplateId)) {
                List<ScheduleTemplate> scheduleTemplates = TemplateManager.getInstance().findTemplatesByType(pendingDraft.getTemplateType());
                if (scheduleTemplates.size() > 0) {
                    defaultTemplateId = scheduleTemplates.get(0).getTemplateId();
                    // The first template flagged "1" wins and the loop stops there.
                    for (ScheduleTemplate item : scheduleTemplates) {
                        if (item.getIsDefault() != null && item.getIsDefault().equals("1")) {
                            defaultTemplateId = item.getTemplateId();
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(selectEnable)) {
                    selectEnable = "1";
                }
            }
            // Select-enable defaults to "1", which is passed on as true.
            if (TextUtils.isEmpty(selectEnable)) {
                selectEnable = "1";
            }

            // Type and id come from the stored or inserted draft. If getId returns null, the
            // concatenation puts the text "null" into the URL.
            String url = ApiUrls.buildScheduleUrl(scheduleDraft.getTemplateType(), defaultTemplateId,"" + scheduleDraft.getId(),"1".equals(selectEnable));
            String isLocation =  pendingDraft.getIsLocation();
            // The isLocation flag is appended raw, without encoding.
            if(!TextUtils.isEmpty(isLocation)){
                url = url + "&isLocation="+isLocation;
            }

                try {
                    // The customer name is form-encoded with UTF-8, so "A B" becomes "A+B".
                    if (customerName != null) {
                        url = url + "&customerName=" + URLEncoder.encode(customerName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger.info("InitiativeLocationActivity", "execSchedule=======" + url);


                // Both visit-type branches launch the same URL, with the check-in, check-out and
                // sign-in flags added by appendQueryParams.
                if ("1".equals(pendingDraft.getVisitType())) {
                    String customCode = VisitNavigator.buildTemplateKey(pendingDraft.getCustomCode(), null);

                    String extension1 = pendingDraft.getExtension1();

                    if (!TextUtils.isEmpty(extension1)) {//如果传入的扩展字段不为空，则解析其中的crm信息
                        JSONObject json = null;
                        try {
                            json = new JSONObject(extension1);
                            String crmCode = json.optString("crmProject");
                            customCode = VisitNavigator.buildTemplateKey(pendingDraft.getCustomCode(), crmCode);
                        } catch (JSONException e) {
                            Logger.error("InitiativeLocationActivity",e.getMessage());
                        }
                    }
                    PluginLauncher.launch(context, VisitNavigator.appendQueryParams(url, isCheckInMode, isCheckOutMode, isSignInMode), false);
                } else {
                    PluginLauncher.launch(context, VisitNavigator.appendQueryParams(url, isCheckInMode, isCheckOutMode, isSignInMode), false);
                }
            }
        }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Highlights the row first, then hands the point to uiHandler, which moves the map and
        // fills selectedLocation.
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        // The position indexes poiList, which is the same list the adapter was given.
        Message selectLocMsg = new Message();
        selectLocMsg.what = 10001;
        selectLocMsg.obj = poiList.get(position);
        uiHandler.sendMessage(selectLocMsg);
    }

    @Override
    public void onItemClick2(View view, int position, PointInfo item) {
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message selectLocMsg = new Message();
        selectLocMsg.what = 10001;
        selectLocMsg.obj = poiList.get(position);
        uiHandler.sendMessage(selectLocMsg);
    }

    /**
     * Inserts saved history points that lie within searchRadius of the current fix into the
     * distance-ordered list. Nothing happens for a null or empty list.
     */
    private void mergeNearbyPois(List<PointInfo> list) {
        if (list != null && list.size() > 0) {
            // Reads up to 100 history slots by index and stops at the first empty one.
            for (int i = 0; i < 100; i++) {
                PointInfo lastLocation = PointHistory.loadPointInfo(this, i);
                // The first missing slot ends the whole merge.
                if (lastLocation == null) {
                    return;
                }
                try {
                    double latitude = lastLocation.getLatitude();
                    double longitude = lastLocation.getLongitude();
                    float distance = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new com.amap.api.maps.model.LatLng(latitude, longitude));
                    // Distance in meters from the current fix. An entry 800 m away is skipped with
                    // the 500 m radius, and one 120 m away is merged.
                    if (distance < searchRadius) {
                        // Walks the list until the insertion point. A name match among the rows
                        // checked before that point means the entry is already present and it is
                        // skipped.
                        for (int j = 0; j < list.size(); j++) {
                            if (lastLocation.getPoiName().equals(list.get(j).getPoiName())) {
                                break;
                            }
                            // The history entry gets its rounded distance to the current fix, so
                            // the row shows it like any other result.
                            float itemDistance = (float) list.get(j).getDistance();
                            lastLocation.setDistance((int) distance);
                            // Inserted before the first row that is farther away: rows at 50 and
                            // 200 m with an entry at 120 m give 50, 120, 200. Otherwise it is
                            // appended after the last row.
                            if (itemDistance > distance) {
                                list.add(j, lastLocation);
                                break;
                            } else if (j == list.size() - 1) {
                                list.add(lastLocation);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives results from LocationServiceProxy: the fix, start, saved point, address text,
     * nearby points and error messages, all of which update this activity's state and views.
     */
    class LocationResultListener extends DefaultLocationCallback  {

        @Override
        public void onLocation(Location domainPoint) {

            // The only assignment of currentLocation. Every later marker and distance uses this
            // fix.
            currentLocation = domainPoint;

            refreshCurrentMarker();


            // Under the Baidu map type, a copy with Baidu-converted coordinates is saved and
            // searched, while currentLocation keeps the provider's values; otherwise the fix
            // itself is used.
            if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                Location baiduSavePoint = new Location();
                MapMarkerItem baiduMapPoint = toMapPoint(currentLocation);
                baiduSavePoint.setLatitude(baiduMapPoint.getLatitude());
                baiduSavePoint.setLongitude(baiduMapPoint.getLongitude());
                baiduSavePoint.setPoiName(currentLocation.getPoiName());
                baiduSavePoint.setAddress(currentLocation.getAddress());
                locationManager.updateLocation(baiduSavePoint);
                locationManager.refreshLocation(baiduSavePoint, searchRadius);
            } else {
                locationManager.updateLocation(currentLocation);
                locationManager.refreshLocation(currentLocation, searchRadius);
            }
        }

        @Override
        public void onStart() {
            // Only a missing network is handled at start: positioning stops and the user chooses
            // between giving up, which shows the no-location tip, and retrying.
            if(!DateUtil.isNetworkAvailable(context)){
                locationManager.stop();
                LoadingDialog.with(InitiativeLocationActivity.this)
                        .showAlertDialog(StringResources.getString(R.string.dingweishibai),
                                StringResources.getString(R.string.dangqianwangluobukeyong_qingjian),
                                StringResources.getString(R.string.quxiao),
                                new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        showNoLocationTip();
                                    }
                                },
                                StringResources.getString(R.string.zhongshi),
                                new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {// 重试
                                        // Retry restarts the same proxy; with the network still
                                        // missing, this check runs again.
                                        locationManager.start();
                                    }
                                });
            }
        }

        @Override
        public void onLocationSaved(Location domainPoint) {
            // Draws the pair from the current fix to the saved point and centers on the saved
            // point; currentLocation must already be set.
            MapMarkerItem currentMarker = toMapPoint(currentLocation);
            MapMarkerItem selectMarker = toMapPoint(domainPoint);
            currentMarker.setBitmapRes(R.drawable.location_poi_loc);
            selectMarker.setBitmapRes(R.drawable.map_loc_ing);
            mapManager.addMarkerPair(currentMarker, selectMarker);
            mapManager.moveTo(selectMarker);

            // Copies the saved point's name and address into the fix, which lets onConfirmClick
            // confirm directly.
            currentLocation.setPoiName(domainPoint.getPoiName());
            currentLocation.setAddress(domainPoint.getAddress());

        }

        @Override
        public void onAddress(String address) {
            // Empty text and one specific string resource are not shown; any other address text is
            // toasted.
            if (address != null && address.length() > 0 && !address.equals(StringResources.getString(R.string.quxiaosousuocaozuo))) {
                ToastUtils.showLongToast(context, address);
            }
        }

        @Override
        public void onPoints(List<PointInfo> points) {
            // Takes the provider's list as the new backing list; it must be an ArrayList for the
            // cast to work.
            poiList = (ArrayList<PointInfo>) points;

            // With a customer point, either the customer row or the current-position row is put on
            // top, never both; which one depends on a 500 m distance.
            if (customerPoint != null && poiList != null) {
                double customerLatitude = customerPoint.getLatitude();
                double customerLongitude = customerPoint.getLongitude();
                double currentLatitude = currentLocation.getLatitude();
                double currentLongitude = currentLocation.getLongitude();
                float lineDistance = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(customerLatitude, customerLongitude), new com.amap.api.maps.model.LatLng(currentLatitude, currentLongitude));
                // A customer within 500 m of the fix becomes row 0 with its rounded distance, for
                // example 300 m, and no current-position row is added.
                if (lineDistance < 500) {
                    PointInfo point = new PointInfo();
                    point.setLongitude(customerPoint.getLongitude());
                    point.setLatitude(customerPoint.getLatitude());
                    point.setAddress(customerPoint.getAddress());
                    point.setDistance((int) lineDistance);
                    poiList.add(0, point);
                } else if (customerLatitude != 0 && customerLongitude != 0 && !TextUtils.isEmpty(currentLocation.getAddress()) && !StringResources.getString(R.string.dizhihuoqushibai).equals(currentLocation.getAddress())) {
                    PointInfo point = new PointInfo();
                    point.setLatitude(currentLocation.getLatitude());
                    point.setLongitude(currentLocation.getLongitude());
                    point.setAddress(currentLocation.getAddress());
                    point.setPoiName(currentLocation.getPoiName());
                    point.setDistance(0);
                    poiList.add(0, point);
                }
            } else if (poiList != null && !TextUtils.isEmpty(currentLocation.getAddress()) && !StringResources.getString(R.string.dizhihuoqushibai).equals(currentLocation.getAddress())) {
                PointInfo point = new PointInfo();
                point.setLatitude(currentLocation.getLatitude());
                point.setLongitude(currentLocation.getLongitude());
                point.setAddress(currentLocation.getAddress());
                point.setPoiName(currentLocation.getPoiName());
                point.setDistance(0);
                poiList.add(0, point);
            }
            //与历史重复的定位合并
            mergeNearbyPois(poiList);
            // Any row at all shows the list and highlights row 0; an empty result shows the
            // no-location tip instead.
            if (poiList != null && poiList.size() > 0) {
                progressLayout.setVisibility(View.GONE);
                poiListView.setVisibility(View.VISIBLE);
                // The adapter may still be null when results arrive before any search reset, so it
                // is created here.
                if(poiAdapter == null){
                    poiAdapter = new PointRecyclerAdapter(context, poiList);
                    poiAdapter.setOnItemClickListener(InitiativeLocationActivity.this);
                    poiListView.setAdapter(poiAdapter);
                }else{
                    poiAdapter.setPoints(poiList);
                }
                // Row 0 is highlighted only in the list; selectedLocation is not set until the
                // user taps a row.
                poiAdapter.setSelectedPosition(0);
                poiAdapter.notifyDataSetChanged();
            } else {
                showNoLocationTip();
            }
        }

        @Override
        public void onMessage(String message) {
            // Either way the progress layout becomes clickable, so tapping it runs the retry
            // branch of onClick.
            if (!TextUtils.isEmpty(message)) {
                updateListState(View.VISIBLE,
                        View.GONE,
                        View.GONE,
                        message + ",点击重试",
                        View.GONE, true);
            } else {
                updateListState(View.VISIBLE,
                        View.GONE,
                        View.GONE,
                        StringResources.getString(R.string.dianjizhongshi),
                        View.GONE, true);
            }
        }
    }
    /**
     * Starts initIntentData once the map is loaded, because marker drawing and the search need a
     * ready map.
     */
    class MapRefreshCallback extends MapCallbackAdapter {
        @Override
        public void onMapLoaded() {
            initIntentData();
        }
    }

    /**
     * Both tips leave the progress layout not clickable, so there is no tap-to-retry from this
     * state.
     */
    private void showNoLocationTip() {
        // Photo mode only changes the tip text and keeps queued messages.
        if (isTakePhotoMode) {
            updateListState(View.VISIBLE,
                    View.GONE,
                    View.GONE,
                    StringResources.getString(R.string.zhoubianwushuju_qingpaizhaoding),
                    View.GONE, false);
        } else {
            // Drops queued selection messages so a pending 10001 does not move the map after the
            // empty state is shown.
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            updateListState(View.VISIBLE,
                    View.GONE,
                    View.GONE,
                    StringResources.getString(R.string.meiyouzhaodaoweizhi),
                    View.GONE, false);
        }

    }

    /**
     * Created with the no-argument Handler constructor on the thread that builds the activity, so
     * selections run on that thread's loop.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    PointInfo selectedPoiInfo = (PointInfo) msg.obj;
                    // A null point is ignored. Otherwise the pair from the current fix to the pick
                    // is drawn, which needs currentLocation to be set.
                    if (selectedPoiInfo != null) {
                        MapMarkerItem currentMarker = toMapPoint(currentLocation);
                        currentMarker.setBitmapRes(R.drawable.location_poi_loc);
                        MapMarkerItem selectMarker = toMapPoint(selectedPoiInfo);
                        selectMarker.setBitmapRes(R.drawable.map_loc_ing);

                        // Reused across picks, so fields not set below keep earlier values.
                        if (selectedLocation == null) {
                            selectedLocation = new Location();
                        }

                        mapManager.addMarkerPair(currentMarker, selectMarker);
                        mapManager.moveTo(selectMarker);
                        if (currentLocation != null) {
                            selectedLocation.setCity(currentLocation.getCity());
                        }

                        selectedLocation.setAddress(selectedPoiInfo.getAddress());
                        selectedLocation.setPoiName(selectedPoiInfo.getPoiName());
                        selectedLocation.setLatitude(selectedPoiInfo.getLatitude());
                        selectedLocation.setLongitude(selectedPoiInfo.getLongitude());
                        selectedLocation.setLocType(selectedPoiInfo.getLocationType());
                        selectedLocation.setRadius((float) selectedPoiInfo.getDistance());
                        // X and Y come from the marker, so under the Baidu map type they hold
                        // Baidu-converted coordinates, while latitude and longitude stay as
                        // listed.
                        selectedLocation.setPointX(selectMarker.getX());
                        selectedLocation.setPointY(selectMarker.getY());
                    }
                    break;
            }
        }
    };

    /**
     * Callers must pass an android.os.Message, because anything else fails the cast; the message
     * is handled by uiHandler.
     */
    @Override
    public <T> void dispatchMessage(T message) {
        uiHandler.sendMessage((Message)message);
    }
}
