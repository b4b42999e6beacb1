/*
 * Lets the user pick the place where a customer visit starts or ends. It shows a map and a list of
 * nearby points around the device, then either returns the chosen point to the caller or, in
 * customer-detail mode, syncs a schedule draft and submits the visit. Control starts when the map
 * reports it has loaded and calls initLocationFromIntent, which either reuses a passed point or
 * starts locating. LocationCallback then places markers and requests nearby points, and that list
 * is merged with saved history. List taps go through messageHandler into applySelectedPoint, and
 * on confirm buildResultPoint prefers selectedLocation over currentLocation, while
 * saveRecentLocation stores the choice for later merges.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.MapListActivity;
import com.talnodex.adapter.PointRecyclerAdapter;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.geo.BaseDataHandler;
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
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.presenter.StartVisitPresenter;
import com.talnodex.visit.schedule.CustomerVisitController;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleCallback;
import com.ixnofen.soslocation.CoordinateConverter2;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for view clicks, both kinds of list tap, posted handler
 * messages and schedule-load callbacks, so all of these arrive in this one object and share its
 * fields.
 */
public class StartOrEndVisitLocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PointRecyclerAdapter.OnItemClickListener, BaseDataHandler.MessageListener, ScheduleCallback {

    private static final String TAG = "StartOrEndVisitLocationActivity";
    /**
     * Value of Message.what for a list-tap message; handleMessage acts only on this value, so any
     * other message sent through postMessage is ignored.
     */
    private static final int Message_PointClick = 10001;
    /**
     * Request code for the map-type list screen; onActivityResult matches it to decide whether to
     * rebuild the map.
     */
    private static final int RequestCode_Map_Change = 99;

    /**
     * Extra key for the caller's mode string; the value "customer_detail" turns the confirm button
     * into visit submission, and finishWithResult passes the value back unchanged.
     */
    public static final String Param_Extra = "param_extra";

    /**
     * Activity launcher using request code 103; unlike the fragment variant it also puts the
     * schedule entity, which initLocationFromIntent reads and finishWithResult returns. A true
     * startFlag hides the history-position button.
     */
    public static void start(Activity context, String alertTitle, boolean startFlag, String extra, CustomerDetail customerDetail, ScheduleEntity scheduleEntity, long visitStartTime) {
        Intent intent = new Intent(context, StartOrEndVisitLocationActivity.class);
        intent.putExtra("titleName", alertTitle);
        intent.putExtra("param_start_or_end", startFlag);
        intent.putExtra(Param_Extra, extra);
        intent.putExtra("customer_detail", (Serializable) customerDetail);
        intent.putExtra("scheduleentity", scheduleEntity);
        intent.putExtra("visit_start_time", visitStartTime);
        context.startActivityForResult(intent, 103);
    }

    /**
     * Fragment launcher where the caller picks the request code; no schedule entity is put, so the
     * scheduleentity extra read later is null.
     */
    public static void start(Fragment context, String alertTitle, boolean startFlag, String extra, int requestCode, CustomerDetail customerDetail, long visitStartTime) {
        Intent intent = new Intent(context.getContext(), StartOrEndVisitLocationActivity.class);
        intent.putExtra("titleName", alertTitle);
        intent.putExtra("param_start_or_end", startFlag);
        intent.putExtra(Param_Extra, extra);
        intent.putExtra("customer_detail", (Serializable) customerDetail);
        intent.putExtra("visit_start_time", visitStartTime);
        context.startActivityForResult(intent, requestCode);
    }

    //toolbar
    private TextView mapChangeText;//切换地图按钮

    private LinearLayout progressLayout;//地图坐标地址未加载出来时的loading状态
    private ProgressBar poiProgress;//loading图片
    private TextView poiListTip;//loading提示文本
    private ImageView poiRetryImage;//可点击重新加载的失败图片

    private RecyclerView poiListView;//地址列表
    private PointRecyclerAdapter poiAdapter;//地址列表适配器
    /**
     * Backing list for poiAdapter; onPoints and search results replace the reference rather than
     * only filling it, which is why those paths call setPoints or build a new adapter each time.
     */
    private ArrayList<PointInfo> poiList = new ArrayList<PointInfo>();//地址列表

    private CustomerDetail customerDetail;
    /**
     * Raw customer coordinates as parsed, before any map conversion; they are handed unchanged to
     * the history-position screen.
     */
    private double customerLatitude;
    private double customerLongitude;
    private String extraParam;
    /**
     * Customer position in map coordinates plus address; set to null when either coordinate is
     * zero or the address is empty, and then onPoints adds no customer row.
     */
    private PointInfo customerPoint;

    private MapPresenter mapHelper;
    private LocationServiceProxy locationHelper;
    /**
     * Latest device position, filled by the location callback, a passed point or a trajectory
     * event; buildResultPoint falls back to it when nothing is selected.
     */
    private Location currentLocation;
    /**
     * Last point tapped in the list; applySelectedPoint copies it into selectedLocation.
     */
    private PointInfo selectedPoint;
    /**
     * Tapped point held as a Location; while non-null it wins over currentLocation in
     * buildResultPoint and saveRecentLocation, and the locate button clears it.
     */
    private Location selectedLocation;
    private Drawable baiduIcon;
    private Drawable gaodeIcon;

    private LinearLayout poiSearchLayout;//搜索关键词输入框
    private TextView poiSearchText;//搜索关键词输入框里面的文本
    /**
     * Set by buildSearchHint from settings; every refreshLocation call passes it, and
     * mergeNearbyPoints compares it with metre distances as the cutoff for history points.
     */
    private int searchRadius;
    /**
     * True for the start of a visit; it hides the history button and is returned to the caller.
     */
    private boolean startOrEndFlag;

    private TextView historyPositionView;//选择历史位置

    private CustomerVisitController visitHelper;

    /**
     * Launching intent, reused as the result intent, so every extra the caller sent goes back
     * along with the keys finishWithResult overwrites.
     */
    private Intent intent;
    private PointInfo resultPoint;

    /**
     * Path of the visit photo; when it is empty or null, a tap on the photo opens the camera
     * instead of the viewer.
     */
    private String visitImagePath = "";

    private ScheduleEntity scheduleEntity;
    private boolean executeSchedule;

    private StartVisitPresenter visitSubmitter;
    private long visitStartTime;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, the
     * main thread for an activity field, so applySelectedPoint runs on the UI thread one loop turn
     * after the tap.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Message_PointClick:
                    StartOrEndVisitLocationActivity.this.selectedPoint = (PointInfo) msg.obj;
                    applySelectedPoint();
                    break;
            }
        }
    };

    /**
     * Read from the launching intent; when true, an empty nearby list keeps the screen open with a
     * tip instead of finishing.
     */
    private boolean takePhotoFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onEventMainThread receives trajectory points; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        if (mapHelper != null) {
            mapHelper.onCreate((Bundle) null);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Created before the parse so that the catch branch can still keep the address.
            customerPoint = new PointInfo();
            extraParam = intent.getStringExtra(Param_Extra);
            customerDetail = (CustomerDetail) intent.getSerializableExtra("customer_detail");
            visitStartTime = intent.getLongExtra("visit_start_time", 0L);
            if (customerDetail != null) {
                String address = customerDetail.getAddress();
                String latitude = customerDetail.getLocLatitude();
                String longitude = customerDetail.getLocLongitude();
                // Only customer-detail mode gets visitHelper and visitSubmitter; later code
                // null-checks visitHelper to tell the modes apart.
                if (TextUtils.equals(extraParam, "customer_detail")) {
                    visitHelper = new CustomerVisitController(this);
                    visitHelper.setCustomerDetail(customerDetail);
                    visitSubmitter = new StartVisitPresenter(this);
                }
                try {
                    // Double.parseDouble throws on null or non-numeric text, and the catch then
                    // keeps only the address on customerPoint, leaving its coordinates unset.
                    customerLatitude = Double.parseDouble(latitude);
                    customerLongitude = Double.parseDouble(longitude);
                    MapPoint point = GeoCoordinateUtil.convertToMapPoint(customerLatitude, customerLongitude);
                    // Example: a latitude of "0" or an empty address sets customerPoint to null,
                    // so no customer row is ever inserted.
                    if (customerLatitude != 0.0 && customerLongitude != 0.0 && address != null && !address.equals("")) {
                        customerPoint.setLatitude(point.getLatitude());
                        customerPoint.setLongitude(point.getLongitude());
                        customerPoint.setAddress(address);
                    } else {
                        customerPoint = null;
                    }
                } catch (Exception e) {
                    customerPoint.setAddress(address);
                }
            }
        }
    }

    private void initMapAndLocation() {
        // One-time reset: it forces the map type to the gaode value and clears the flag so that
        // later launches keep the user's choice.
        if (PreferenceUtil.needsMapTypeReset()) {
            PreferenceUtil.setMapTypeReset(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }
        mapChangeText.setVisibility(View.VISIBLE);

        // The provider is switched to the current map type so the positions it reports match the
        // coordinate system of the map being built.
        locationHelper = new LocationServiceProxy(context, new LocationCallback());
        locationHelper.switchProvider(UserInfo.getUserInfo().getMapType());

        // Both branches build the presenter with the same callback and map type; only the context
        // argument differs.
        if (UserInfo.getUserInfo().getMapType() != null && UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            // 百度地图
            mapHelper = new MapPresenter(this, new MapCallback(), UserInfo.getUserInfo().getMapType());
        } else {
            // 高德版
            mapHelper = new MapPresenter(context, new MapCallback(), UserInfo.getUserInfo().getMapType());
        }
    }

    /**
     * Rebuilds map and location after a map-type change; the old map is destroyed and locating is
     * stopped first, so only one map and one location session stay alive.
     */
    private void resetMap() {
        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
        if (locationHelper != null) {
            locationHelper.forceStop();
        }
        initMapAndLocation();
        LinearLayout mapViewLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        // The old map view must be removed before the new one is added, or both would sit in the
        // container.
        mapViewLayout.removeAllViews();
        View mapView = mapHelper.getView();
        mapViewLayout.addView(mapView);
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }
        // Points from the old map no longer match the new coordinate system, so the list is
        // emptied and the loading state shown until fresh points arrive.
        poiList.clear();
        if (poiAdapter == null) {
            poiAdapter = new PointRecyclerAdapter(this, poiList);
            poiAdapter.setOnItemClickListener(this);
        }
        poiListView.setAdapter(poiAdapter);
        poiListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        poiProgress.setVisibility(View.VISIBLE);
        poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
        poiRetryImage.setVisibility(View.GONE);
        progressLayout.setClickable(false);
        // Starts the new map; when it reports loaded, MapCallback runs initLocationFromIntent
        // again and locating restarts.
        mapHelper.onCreate((Bundle) null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_or_end_location;
    }

    @Override
    public void initViews() {
        // The intent is null only on the first call; setting the class loader lets CustomerDetail
        // extras be rebuilt from the bundle.
        if (intent == null) {
            intent = getIntent();
            intent.setExtrasClassLoader(CustomerDetail.class.getClassLoader());
        }
        // Must be found before initMapAndLocation, which sets its visibility.
        mapChangeText = (TextView) findViewById(R.id.map_change_text);//切换地图按钮
        initMapAndLocation();

        String alertTitle = intent.getStringExtra("titleName");//需要获取传入的抬头名字，而不是从资源文件里读出来。

        TextView back = (TextView) findViewById(R.id.top_left_text);//标题左上角返回按钮
        back.setText(StringResources.getString(R.string.fanhui));
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(alertTitle);

        TextView confirm = (TextView) findViewById(R.id.top_right_text);
        confirm.setText(StringResources.getString(R.string.queding));
        confirm.setOnClickListener(this);


        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.ll_mapview);
        // The presenter's view exists only after initMapAndLocation has built the presenter, so
        // this order is required.
        mapLayout.addView(mapHelper.getView());

        ImageView currPos = (ImageView) findViewById(R.id.map_location);//重新定位到当前位置按钮
        currPos.setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);

        poiProgress = (ProgressBar) findViewById(R.id.poi_progress);
        poiListTip = (TextView) findViewById(R.id.poi_list_tip);
        poiRetryImage = (ImageView) findViewById(R.id.poi_retry_img);

        poiListView = (RecyclerView) findViewById(R.id.poi_listview);
        poiListView.setLayoutManager(new LinearLayoutManager(this));

        mapChangeText.setOnClickListener(this);
        baiduIcon = ContextCompat.getDrawable(this, R.drawable.map_type_baidu_s);
        gaodeIcon = ContextCompat.getDrawable(this, R.drawable.map_type_gd_s);
        // setCompoundDrawables draws only drawables whose bounds are set, so each icon is sized to
        // its minimum width and height first.
        baiduIcon.setBounds(0, 0, baiduIcon.getMinimumWidth(), baiduIcon.getMinimumHeight());
        gaodeIcon.setBounds(0, 0, gaodeIcon.getMinimumWidth(), gaodeIcon.getMinimumHeight());
        // Shows the icon of the current map type; any other type value leaves the button with no
        // icon.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {// 百度地图
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {// 高德地图
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }

        poiSearchLayout = (LinearLayout) findViewById(R.id.poi_search_ll);
        poiSearchLayout.setOnClickListener(this);
        poiSearchText = (TextView) findViewById(R.id.poi_search_bt);
        poiSearchText.setOnClickListener(this);

        historyPositionView = (TextView) findViewById(R.id.select_history_position);
        historyPositionView.setOnClickListener(this);
    }

    @Override
    public void initLocationFromIntent(){
        // Neither start helper puts pointInfo, is_to_take_photo, executeSchedule or
        // intent_key_visit_img, so through them these keep their defaults of null or false.
        PointInfo pointInfo = (PointInfo) intent.getParcelableExtra("pointInfo");

        takePhotoFlag = intent.getBooleanExtra("is_to_take_photo", false);
        executeSchedule = intent.getBooleanExtra("executeSchedule", false);
        visitImagePath = intent.getStringExtra("intent_key_visit_img");
        scheduleEntity = (ScheduleEntity) intent.getSerializableExtra("scheduleentity");

        // A passed point is used only when both coordinates are nonzero and currentLocation
        // already exists, for example from a trajectory event; otherwise a fresh location fix is
        // started.
        if (pointInfo != null && pointInfo.getLatitude() != 0 && pointInfo.getLongitude() != 0 && currentLocation != null) {
            currentLocation.setLatitude(pointInfo.getLatitude());
            currentLocation.setLongitude(pointInfo.getLongitude());
            currentLocation.setLocType(pointInfo.getLocationType());
            // Pixel-style integers are degrees times 100000, truncated: a longitude of 116.40387
            // becomes 11640387.
            currentLocation.setPointX((int) (pointInfo.getLongitude() * 100000));
            currentLocation.setPointY((int) (pointInfo.getLatitude() * 100000));
            currentLocation.setRadius((float) pointInfo.getDistance());
            currentLocation.setPoiName(pointInfo.getPoiName());
            currentLocation.setAddress(pointInfo.getAddress());

            showCurrentLocationOnMap();
            loadPoiList();
        } else {
            locationHelper.start();
        }
        //设置poi搜索框里的hint
        poiSearchText.setHint(buildSearchHint());
        // The start flag is read here rather than in onCreate; when it is true the
        // history-position button is hidden.
        startOrEndFlag = getIntent().getBooleanExtra("param_start_or_end", false);
        if (startOrEndFlag)
            historyPositionView.setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent records the click before the normal dispatch runs.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.map_change_text) {//地图切换按钮
            Intent intent = new Intent();
            intent.setClass(this, MapListActivity.class);
            this.startActivityForResult(intent, RequestCode_Map_Change);
        } else if (id == R.id.top_left_text) {//标题左上角返回按钮
            finish();
        } else if (id == R.id.top_right_text) {//标题右上角确定按钮

            // Customer-detail mode saves a draft schedule and submits the visit; any other mode
            // returns the picked point.
            if(TextUtils.equals(extraParam, "customer_detail")) {
                if (customerDetail != null && visitHelper != null) {
                    visitHelper.saveDraftSchedule(customerDetail.getCode());
                    submitVisit(customerDetail.getCode());
                }
            }else {
                confirmSelection();
            }
        } else if (id == R.id.map_location) {//重新定位到当前位置按钮
            // Clearing the selection makes the result fall back to currentLocation.
            if (selectedLocation != null) {
                selectedLocation = null;
            }

            if (currentLocation != null) {
                showCurrentLocationOnMap();
                // Only the highlight moves back to row 0; selectedPoint is left unchanged.
                if (poiAdapter != null && poiList.size() > 0) {
                    poiAdapter.setSelectedPosition(0);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.progress_layout) {//可点击重新加载地址的tips按钮
            // The retry tip is clickable only after onMessage enabled it; it shows loading again
            // and reloads the list.
            progressLayout.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            poiProgress.setVisibility(View.VISIBLE);
            poiListTip.setText(StringResources.getString(R.string.zhoubianweizhijiazaizhong_));
            poiRetryImage.setVisibility(View.GONE);
            progressLayout.setClickable(false);
            loadPoiList();
        } else if(id == R.id.iv_photo) {
            if(TextUtils.isEmpty(visitImagePath)) {
                openCamera();
            } else {
                openImagePager(0, new String[]{"file:///" + visitImagePath});
            }

        } else if(id == R.id.poi_search_ll) {
            // Opens nearby search with the current text as the keyword; the result comes back with
            // request code 101.
            PoiSearchActivity.startNearbySearch(this, poiSearchText.getText().toString(), currentLocation, 101);
        } else if (id == R.id.select_history_position) {
            // Opens history positions with the raw customer coordinates and a time window from
            // visitStartTime to now.
            SelectHistoryPositionActivity.start(this, customerLongitude, customerLatitude, visitStartTime, new Date().getTime());
        } else if (id == R.id.poi_search_bt) {
            PoiSearchActivity.startNearbySearch(this, poiSearchText.getText().toString(), currentLocation, 101);
        }
    }
    /**
     * Opens the camera with request code 1; onActivityResult stores the returned image path in
     * visitImagePath.
     */
    private void openCamera() {

        Intent intent = new Intent();
        intent.putExtra("typeFileFolder", "visitingLoaction/camera");
        intent.setClass(this, CameraActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if(data != null) {
                    Bundle cbund = data.getExtras();
                    // The new photo path replaces any earlier one, so the next photo tap opens the
                    // viewer.
                    visitImagePath = cbund.getString("imgfilepath");
                    Logger.i(TAG, "onCameraResult add imgfilepath = " + visitImagePath);
                }
                break;
            case 2:
                if(data != null) {
                    Bundle cbund = data.getExtras();
                    // The viewer result is only logged; visitImagePath is not changed here.
                    String[] array = cbund.getStringArray("path");
                    Logger.i(TAG, "onCameraResult delete imgfilepath = " + Arrays.toString(array));
                }
                break;
            case RequestCode_Map_Change:
                if (data != null) {
                    String selectMapType = data.getStringExtra("selectMapType");

                    // The map is rebuilt only when the chosen type differs from the current one,
                    // avoiding a needless teardown.
                    if ("com.talnodex.sales.baidu.all".equals(selectMapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            UserInfo.getUserInfo().setMapType("com.talnodex.sales.baidu.all");
                            resetMap();
                        }
                    } else if ("com.talnodex.sales.gaode".equals(selectMapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
                            UserInfo.getUserInfo().setMapType(selectMapType);
                            resetMap();
                        }
                    }
                }
                break;
            // Forwards the result to visitHelper and closes the screen, but only in
            // customer-detail mode.
            case 3303:
                if(visitHelper != null) {
                    visitHelper.onActivityResult(requestCode, resultCode, data);
                    finish();
                }
                break;
            case 101:
                // Search result: a non-empty keyword is kept on the adapter and in the search box.
                if (resultCode == RESULT_OK && data != null) {
                    String keyword = data.getStringExtra("com.talnodex.map.keyword");
                    if (keyword != null && !keyword.equals("") && poiAdapter != null) {
                        poiAdapter.setKeyword(keyword);
                        poiSearchText.setText(keyword);
                    }
                    ArrayList<PointInfo> poiListTemp = data.getParcelableArrayListExtra("com.talnodex.map.PoiList");
                    if (poiListTemp != null && poiListTemp.size() > 0 && poiAdapter != null) {
                        // The search list replaces the nearby list, and row 0 is selected and
                        // marked on the map against the current position.
                        poiList = poiListTemp;
                        poiAdapter.setPoints(poiList);
                        poiAdapter.setSelectedPosition(0);
                        poiAdapter.notifyDataSetChanged();

                        PointInfo firstInfo = poiList.get(0);
                        if (currentLocation != null) {
                            MapMarkerItem start = toMapPoint(currentLocation);
                            MapMarkerItem pointInfo = toMapPoint(firstInfo);

                            start.setBitmapRes(R.drawable.location_poi_loc);
                            pointInfo.setBitmapRes(R.drawable.map_loc_ing);
                            mapHelper.addMarkerPair(start, pointInfo);
                            mapHelper.addMarker(pointInfo);
                        }
                    } else {
                        // An empty search result clears the keyword and reloads the nearby points
                        // around the current position.
                        if (poiAdapter != null) {
                            poiAdapter.setKeyword("");
                        }
                        if (currentLocation != null && locationHelper != null) {
                            locationHelper.refreshLocation(currentLocation, searchRadius);
                        }
                    }

                } else {
                    if (poiAdapter != null) {
                        poiAdapter.setKeyword("");
                    }
                    if (currentLocation != null && locationHelper != null) {
                        // On cancel with the baidu.all type, the position goes through toMapPoint
                        // so the provider gets map coordinates, mirroring onLocation.
                        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            Location refreshLoc = new Location();
                            MapMarkerItem pointInfo = toMapPoint(currentLocation);
                            refreshLoc.setLatitude(pointInfo.getLatitude());
                            refreshLoc.setLongitude(pointInfo.getLongitude());
                            refreshLoc.setPoiName(currentLocation.getPoiName());
                            refreshLoc.setAddress(currentLocation.getAddress());
                            locationHelper.updateLocation(refreshLoc);
                            locationHelper.refreshLocation(refreshLoc, searchRadius);
                        } else {
                            locationHelper.refreshLocation(currentLocation, searchRadius);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // super runs for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String buildSearchHint() {
        // Integer.parseInt throws NumberFormatException if the stored radius is not an integer;
        // with "500" the hint reads the two resource strings around 500.
        String radiusStr = SettingsStore.getInstance().getSearchRadius();
        searchRadius = Integer.parseInt(radiusStr);
        return StringResources.getString(R.string.sousuozhouwei) + searchRadius + StringResources.getString(R.string.mineididian);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        if (mapHelper != null) {
            mapHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
        // Posted to the view's queue so the keyboard is hidden after the pending layout work, once
        // the window is in place.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(StartOrEndVisitLocationActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the map and stops locating, undoing the setup done in initViews.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapHelper.onDestroy();
        locationHelper.forceStop();
    }

    /**
     * 形成最终返回结果
     */
    private void confirmSelection() {
        // Without a current position that has an address, the tap does nothing, even when a list
        // point is selected.
        if (currentLocation == null || TextUtils.isEmpty(currentLocation.getAddress())) {
            return;
        }

        finishWithResult();
    }

    private void finishWithResult() {
        // 重新整理选定的地址,并进行保存
        saveRecentLocation();

        // 重新组织返回的数据
        buildResultPoint();

        // The Parcelable cast selects the putExtra overload that parcels the point.
        intent.putExtra("pointInfo", (Parcelable) resultPoint);
        intent.putExtra("param_start_or_end", startOrEndFlag);
        intent.putExtra(Param_Extra, extraParam);
        intent.putExtra("scheduleentity", scheduleEntity);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void buildResultPoint() {
        // A new point is built on every call, so a result built earlier is replaced.
        resultPoint = new PointInfo();
        if (selectedLocation != null) {
            // The converter returns an array whose index 0 is used as latitude and index 1 as
            // longitude.
            double bdLatLon[] = CoordinateConverter2.convert(selectedLocation.getLatitude(), selectedLocation.getLongitude());
            resultPoint.setLatitude(bdLatLon[0]);
            resultPoint.setLongitude(bdLatLon[1]);
            resultPoint.setPoiName(selectedLocation.getPoiName() == null ? "" : selectedLocation.getPoiName());
            try {
                // Rows of view type 2 use the address as both name and address; other rows get the
                // city-prefixed address from buildAddress.
                if ( poiAdapter.getItemViewType(poiAdapter.getSelectedPosition()) == 2){
                    resultPoint.setPoiName(selectedLocation.getAddress());
                    resultPoint.setAddress(selectedLocation.getAddress());
                }else{
                    resultPoint.setAddress(buildAddress(selectedLocation));
                }
            } catch (Exception e) {
                resultPoint.setAddress(selectedLocation.getAddress());
                Logger.e(TAG, "exception: " + Log.getStackTraceString(e));
            }
            resultPoint.setDistance(selectedLocation.getRadius());
            resultPoint.setLocationType(selectedLocation.getLocType() == null ? "" : selectedLocation.getLocType());
        } else if (currentLocation != null) {
            double bdLatLon[] = CoordinateConverter2.convert(currentLocation.getLatitude(), currentLocation.getLongitude());
            resultPoint.setLatitude(bdLatLon[0]);
            resultPoint.setLongitude(bdLatLon[1]);
            resultPoint.setPoiName(currentLocation.getPoiName() == null ? "" : currentLocation.getPoiName());
            resultPoint.setAddress(buildAddress(currentLocation));
            resultPoint.setDistance(currentLocation.getRadius());
            resultPoint.setLocationType(currentLocation.getLocType() == null ? "" : currentLocation.getLocType());
        } else {
            // With no position at all the result is 0,0 with no name or address.
            resultPoint.setLatitude(0);
            resultPoint.setLongitude(0);
        }
    }

    /**
     * Prefixes the city unless the address already starts with it: city "X City" and address "Main
     * St 1" give "X CityMain St 1", while "X City Main St 1" is kept as is.
     */
    private String buildAddress(Location location) {
        if (location == null) return "";

        StringBuilder sb = new StringBuilder();
        String city = location.getCity();
        String address = location.getAddress();

        if (address == null) return "";

        if (city != null) {
            if (!address.startsWith(city)) {
                sb.append(city);
                sb.append(address);
            } else {
                sb.append(address);
            }
        } else {
            sb.append(address);
        }

        return sb.toString();
    }

    @Override
    public void onItemClick2(View itemView, int position, PointInfo pointInfo) {
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message msg = new Message();
        msg.what = Message_PointClick;
        msg.obj = poiList.get(position);
        messageHandler.sendMessage(msg);
    }

    class LocationCallback extends DefaultLocationCallback {

        @Override
        public void onLocation(Location location) {// 得到经纬度的回调
            Logger.d(TAG, "onReceiveLocation");
            currentLocation = location;
            showCurrentLocationOnMap();
            // With the baidu.all type the fix is converted to map coordinates through toMapPoint
            // before being passed back to the provider; other types pass the fix unchanged.
            if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                Location refreshLoc = new Location();
                MapMarkerItem pointInfo = toMapPoint(currentLocation);
                refreshLoc.setLatitude(pointInfo.getLatitude());
                refreshLoc.setLongitude(pointInfo.getLongitude());
                refreshLoc.setPoiName(currentLocation.getPoiName());
                refreshLoc.setAddress(currentLocation.getAddress());
                locationHelper.updateLocation(refreshLoc);
                locationHelper.refreshLocation(refreshLoc,searchRadius);
            } else {
                locationHelper.updateLocation(currentLocation);
                locationHelper.refreshLocation(currentLocation, searchRadius);
            }
        }

        @Override
        public void onLocationSaved(Location received) {
            MapMarkerItem start = toMapPoint(currentLocation);
            MapMarkerItem pointInfo = toMapPoint(received);
            start.setBitmapRes(R.drawable.location_poi_loc);
            pointInfo.setBitmapRes(R.drawable.map_loc_ing);

            mapHelper.addMarkerPair(start, pointInfo);
            mapHelper.addMarker(pointInfo);

            currentLocation.setPoiName(received.getPoiName());
            currentLocation.setAddress(received.getAddress());
        }

        @Override
        public void onStart() {
            // Without a network the session is stopped and a dialog offers cancel, which shows the
            // failure state, or retry, which starts locating again.
            if (!DateUtil.isNetworkAvailable(context)) {
                locationHelper.stop();
                LoadingDialog.show(StartOrEndVisitLocationActivity.this).showChoiceDialog(StringResources.getString(R.string.dingweishibai), StringResources.getString(R.string.dangqianwangluobukeyong_qingjian), StringResources.getString(R.string.quxiao), new LoadingDialog.DialogButtonCallback() {

                    @Override
                    public void onClick() {
                        showLocationFailed();
                    }
                }, StringResources.getString(R.string.zhongshi), new LoadingDialog.DialogButtonCallback() {

                    @Override
                    public void onClick() {
                        locationHelper.start();
                    }
                });
            }
        }

        @Override
        public void onAddress(String address) {
            // Shows the address as a toast unless it is empty or equals the quxiaosousuocaozuo
            // resource text.
            if (address != null && address.length() > 0 && !address.equals(StringResources.getString(R.string.quxiaosousuocaozuo))) {
                ToastUtils.showLongToast(context, address);
            }
        }

        @Override
        public void onPoints(List<PointInfo> poiInfos) {// 显示周边建筑信息
            // The incoming list becomes poiList itself, so the insertions below change the
            // provider's list object.
            poiList = (ArrayList<PointInfo>) poiInfos;

            if (customerPoint != null && poiList != null) {
                double cuX = customerPoint.getLatitude();
                double cuY = customerPoint.getLongitude();
                double curX = currentLocation.getLatitude();
                double curY = currentLocation.getLongitude();

                // The AMap line distance is in metres between the customer point and the current
                // position.
                float firCusDis = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(cuX, cuY), new com.amap.api.maps.model.LatLng(curX, curY));

                // Example: a customer 300 m away is put at row 0 with distance 300; at 800 m the
                // current position is put at row 0 with distance 0 instead, if its address is
                // usable.
                if (firCusDis < 500) {
                    PointInfo pointInfo = new PointInfo();
                    pointInfo.setLongitude(customerPoint.getLongitude());
                    pointInfo.setLatitude(customerPoint.getLatitude());
                    pointInfo.setAddress(customerPoint.getAddress());
                    pointInfo.setDistance((int) firCusDis);
                    poiList.add(0, pointInfo);
                } else if (cuX != 0 && cuY != 0 && !TextUtils.isEmpty(currentLocation.getAddress()) && !StringResources.getString(R.string.dizhihuoqushibai).equals(currentLocation.getAddress())) {
                    PointInfo pointInfo = new PointInfo();
                    pointInfo.setLatitude(currentLocation.getLatitude());
                    pointInfo.setLongitude(currentLocation.getLongitude());
                    pointInfo.setAddress(currentLocation.getAddress());
                    pointInfo.setPoiName(currentLocation.getPoiName());
                    pointInfo.setDistance(0);
                    poiList.add(0, pointInfo);
                }

            } else if (poiList != null && !TextUtils.isEmpty(currentLocation.getAddress()) && !StringResources.getString(R.string.dizhihuoqushibai).equals(currentLocation.getAddress())) {
                PointInfo pointInfo = new PointInfo();
                pointInfo.setLatitude(currentLocation.getLatitude());
                pointInfo.setLongitude(currentLocation.getLongitude());
                pointInfo.setAddress(currentLocation.getAddress());
                pointInfo.setPoiName(currentLocation.getPoiName());
                pointInfo.setDistance(0);
                poiList.add(0, pointInfo);
            }
            // History is merged after the head row is inserted, so the head row takes part in the
            // distance ordering.
            mergeNearbyPoints(poiList);
            if (poiList == null || poiList.size() <= 0) {
                showLocationFailed();
            } else {
                progressLayout.setVisibility(View.GONE);
                poiListView.setVisibility(View.VISIBLE);

                // The adapter is created on the first result and only re-pointed on later ones;
                // row 0 is always highlighted.
                if (poiAdapter == null) {
                    poiAdapter = new PointRecyclerAdapter(context, poiList);
                    poiAdapter.setOnItemClickListener(StartOrEndVisitLocationActivity.this);
                    poiListView.setAdapter(poiAdapter);
                } else {
                    poiAdapter.setPoints(poiList);
                }
                poiAdapter.setSelectedPosition(0);
                poiAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMessage(String msg) {
            String showMsg = null;
            if (!TextUtils.isEmpty(msg)) {
                // A non-empty message gets a retry suffix; either way the tip becomes clickable
                // and tapping it reloads through loadPoiList.
                showMsg = msg + ",点击重试";
                setViewState(View.VISIBLE, View.GONE, View.GONE, showMsg, View.GONE, true);
            } else {
                showMsg = StringResources.getString(R.string.dianjizhongshi);
                setViewState(View.VISIBLE, View.GONE, View.GONE, showMsg, View.GONE, true);
            }
        }
    }

    /**
     * 将历史选定的位置和附近的建筑物列表进行合并，
     * 在搜索半径内且poiList中不存在的历史位置，按照距离插入到poiList中
     * @param poiList
     */
    private void mergeNearbyPoints(List<PointInfo> poiList) {
        // Reads history slots from 0 up to 99 and stops at the first empty slot.
        if (poiList == null || poiList.size() <= 0) return;

        PointInfo old = null;
        for (int i = 0; i < 100; i++) {
            old = PointHistory.loadPointInfo(this, i);

            if (old == null) {
                break;
            }
            try {
                double y = old.getLatitude();
                double x = old.getLongitude();

                double startX = currentLocation.getLatitude();
                double startY = currentLocation.getLongitude();
                float startDis = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(startX, startY), new com.amap.api.maps.model.LatLng(y, x));

                // Only history points closer than searchRadius are merged.
                if (startDis < searchRadius) {
                    for(int j = 0; j < poiList.size(); j++) {
                        // A name equal to an earlier row means the point is already listed, so it
                        // is skipped.
                        if(old.getPoiName().equals(poiList.get(j).getPoiName())) {
                            break;
                        }
                        float poiDis = (float) poiList.get(j).getDistance();
                        old.setDistance((int) startDis);
                        //poiDis大于startDis时, 插在该项前面
                        if(poiDis > startDis) {
                            poiList.add(j, old);
                            break;
                        }
                        //循环到列表的最后一项仍未插入, 则将此点add在列表的最后
                        if(j == poiList.size()-1) {
                            poiList.add(old);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // 忽略无法计算距离的历史位置
            }
        }
    }

    private void showLocationFailed() {
        // Photo mode keeps the screen with a non-clickable tip; otherwise pending tap messages are
        // dropped before finishing, so none runs after the screen closes.
        if (takePhotoFlag) {
            setViewState(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.getString(R.string.zhoubianwushuju_qingpaizhaoding), View.GONE, false);
        } else {
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }
            setViewState(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.getString(R.string.meiyouzhaodaoweizhi), View.GONE, false);
            finish();
        }
    }

    /**
     * Arguments are, in order, visibility of the loading layout, list, spinner and retry icon, the
     * tip text and whether the loading layout is clickable.
     */
    private void setViewState(int progressLayoutSt, int poiListViewSt, int poiProgressSt, String poiTipMsg, int poiRetryIconSt, boolean progressClickable) {
        progressLayout.setVisibility(progressLayoutSt);
        poiListView.setVisibility(poiListViewSt);
        poiProgress.setVisibility(poiProgressSt);
        poiListTip.setText(poiTipMsg);
        poiRetryImage.setVisibility(poiRetryIconSt);
        progressLayout.setClickable(progressClickable);
    }

    /**
     * Builds a new adapter over the emptied list, then asks for nearby points; without a current
     * position it only logs.
     */
    public void loadPoiList() {
        poiList.clear();
        poiAdapter = new PointRecyclerAdapter(this, poiList);
        poiAdapter.setOnItemClickListener(this);
        poiListView.setAdapter(poiAdapter);

        if (currentLocation != null) {
            locationHelper.refreshLocation(currentLocation, searchRadius);
        } else {
            Logger.e(TAG, "mLocation is null");
        }
    }

    @Override
    public <T> void postMessage(T message) {
        // The value is cast to Message, so anything else throws ClassCastException.
        messageHandler.sendMessage((Message) message);
    }

    class MapCallback extends MapCallbackAdapter {

        /**
         * Location setup waits for this callback, so markers are drawn only on a loaded map.
         */
        @Override
        public void onMapLoaded() {
            Logger.d(TAG, "onMapFinish");
            initLocationFromIntent();
        }
    }

    // 接收足迹
    public void onEventMainThread(TrajectoryDetail.LocationPoint2 point) {
        // EventBus calls this method on the main thread because of its name; Double.parseDouble
        // throws on a null or non-numeric coordinate.
        if (point != null) {
            double lat = Double.parseDouble(point.getLat());
            double lon = Double.parseDouble(point.getLon());
            if (currentLocation == null) {
                currentLocation = new Location();
            }
            currentLocation.setLatitude(lat);
            currentLocation.setLongitude(lon);
            currentLocation.setPointX((int) (lon * 100000));
            currentLocation.setPointY((int) (lat * 100000));
            currentLocation.setAddress(point.getLocationDesc());

            // Clearing both selections makes buildResultPoint fall back to this new position.
            selectedPoint = null;
            selectedLocation = null;
            applySelectedPoint();
        }
    }

    private void applySelectedPoint() {
        // Draws a pair from the current position to the tapped point, then copies the point into
        // selectedLocation.
        if (selectedPoint != null) {
            MapMarkerItem pointInfo = toMapPoint(currentLocation);
            pointInfo.setBitmapRes(R.drawable.location_poi_loc);

            MapMarkerItem selected = toMapPoint(selectedPoint);
            selected.setBitmapRes(R.drawable.map_loc_ing);

            // Created once and then reused, so a later tap overwrites the fields of the same
            // object.
            if (selectedLocation == null) {
                selectedLocation = new Location();
            }
            mapHelper.addMarkerPair(pointInfo, selected);
            mapHelper.addMarker(selected);

            if (currentLocation != null) {
                // The city comes from the current fix, since a list point carries none;
                // buildAddress uses it.
                selectedLocation.setCity(currentLocation.getCity());
            }
            selectedLocation.setAddress(selectedPoint.getAddress());
            selectedLocation.setPoiName(selectedPoint.getPoiName());
            selectedLocation.setLatitude(selectedPoint.getLatitude());
            selectedLocation.setLongitude(selectedPoint.getLongitude());
            selectedLocation.setLocType(selectedPoint.getLocationType());
            selectedLocation.setRadius((float) selectedPoint.getDistance());
            // Pixel values come from the marker item, not from the degree scaling used elsewhere.
            selectedLocation.setPointX(selected.getX());
            selectedLocation.setPointY(selected.getY());
        }
    }

    /**
     * Stores the selected point, or else the current position, in PointHistory, where
     * mergeNearbyPoints reads it later; with neither, nothing is saved.
     */
    private void saveRecentLocation() {
        PointInfo touchPointInfo = new PointInfo();
        if (selectedLocation != null) {
            touchPointInfo.setLongitude(selectedLocation.getLongitude());
            touchPointInfo.setLatitude(selectedLocation.getLatitude());
            touchPointInfo.setPoiName(selectedLocation.getPoiName());
            touchPointInfo.setAddress(selectedLocation.getAddress());
            touchPointInfo.setDistance(selectedLocation.getRadius());
            PointHistory.savePointInfo(this, touchPointInfo);
        } else {
            if (currentLocation != null) {
                touchPointInfo.setLongitude(currentLocation.getLongitude());
                touchPointInfo.setLatitude(currentLocation.getLatitude());
                touchPointInfo.setPoiName(currentLocation.getPoiName());
                touchPointInfo.setAddress(currentLocation.getAddress());
                touchPointInfo.setDistance(currentLocation.getRadius());
                PointHistory.savePointInfo(this, touchPointInfo);
            }
        }
    }

    private void showCurrentLocationOnMap() {
        MapMarkerItem pointInfo = toMapPoint(currentLocation);
        pointInfo.setBitmapRes(R.drawable.location_poi_loc);

        // The pair is drawn from the point to itself, and removing before adding leaves a single
        // current-position marker.
        mapHelper.addMarkerPair(pointInfo, pointInfo);
        mapHelper.removeMarker(pointInfo);
        mapHelper.addMarker(pointInfo);
    }

    /**
     * With the baidu.all type the coordinates are converted first; note the marker takes longitude
     * before latitude and also carries the radius.
     */
    public static MapMarkerItem toMapPoint(Location location) {
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng coordinate = toBaiduLatLng(location.getLatitude(), location.getLongitude());
            return new MapMarkerItem(coordinate.longitude, coordinate.latitude, location.getPoiName(), location.getAddress(), location.getRadius());
        } else {
            return new MapMarkerItem(location.getLongitude(), location.getLatitude(), location.getPoiName(), location.getAddress(), location.getRadius());
        }
    }

    /**
     * Same conversion for a list point, but without a radius.
     */
    public static MapMarkerItem toMapPoint(PointInfo location) {
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng coordinate = toBaiduLatLng(location.getLatitude(), location.getLongitude());
            return new MapMarkerItem(coordinate.longitude, coordinate.latitude, location.getPoiName(), location.getAddress());
        } else {
            return new MapMarkerItem(location.getLongitude(), location.getLatitude(), location.getPoiName(), location.getAddress());
        }
    }

    public static LatLng toBaiduLatLng(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        // Marks the input as common coordinates for conversion into the library's own system.
        converter.from(CoordinateConverter.CoordType.COMMON);//按普通坐标转换为百度坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    public void openImagePager(int position, String[] paths) {
        Intent it = new Intent(this, ImagePagerActivity.class);
        it.putExtra("image_urls", paths);
        it.putExtra("image_index", position);
        // Opens the viewer with request code 2, whose result is only logged.
        this.startActivityForResult(it, 2);
    }

    @Override
    @Instrumented
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // VdsAgent records the tap before the selection is applied.
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        // As in onItemClick2, the point is taken from poiList at the clicked position and
        // applied through the handler.
        Message msg = new Message();
        msg.what = Message_PointClick;
        msg.obj = poiList.get(position);
        messageHandler.sendMessage(msg);
    }

    //提交本次拜访数据到服务器
    private void submitVisit(String customerCode) {
        final ScheduleDataManager scheduleDataManager = ScheduleDataManager.getInstance();
        // The progress dialog stays up until one of the callbacks dismisses it.
        showProgressDialog(StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.zhengzaitijiaoshuju));
        scheduleDataManager.syncScheduleDraft(StartOrEndVisitLocationActivity.this, customerCode, null, new ScheduleDataManager.ScheduleCallback() {
            @Override
            public void onSuccess(ScheduleEntity scheduleEntity) {
                //加载框消失
                dismissLoadingDialog();
                // A null schedule closes the screen; otherwise the setting decides whether the
                // visit is started with a located point.
                if (scheduleEntity != null) {
                    //如果开关开启就开启定位提交
                    if (SettingsStore.getInstance().isStartVisitLocationEnabled()) {
                        // The result point must be built here, because this path never goes
                        // through finishWithResult.
                        buildResultPoint();
                        visitSubmitter.startVisit(StartOrEndVisitLocationActivity.this, resultPoint, scheduleEntity);
                    } else {
                        Toast toast = Toast.makeText(StartOrEndVisitLocationActivity.this, "日程开始定位已关闭", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                } else {

                    finish();
                }


            }

            @Override
            public void onFailure() {
                // On failure the screen stays open so the user can confirm again.
                dismissLoadingDialog();
                Toast toast = Toast.makeText(StartOrEndVisitLocationActivity.this, StringResources.getString(R.string.tijiaoshibai), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }, false);
    }

    @Override
    public void onScheduleLoaded(ScheduleEntity scheduleEntity) {
        // Only customer-detail mode has visitHelper; in other modes a loaded schedule is ignored.
        if ( visitHelper == null){
            return;
        }
        visitHelper.startVisitWithSchedule(this, false, scheduleEntity);
    }
}
