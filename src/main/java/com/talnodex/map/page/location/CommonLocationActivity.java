/*
 * Lets the user pick a location on an embedded map, either the device's current position or a
 * point of interest (POI) found nearby, and returns the choice to the caller as the "key_location"
 * extra. Location fixes from LocationServiceProxy set currentLocation and trigger a nearby search.
 * The POI results, merged with saved history points, fill a RecyclerView. Tapping a row, or
 * getting a search result, sends MSG_LOCATION_FOR_POI_SEARCH to locationHandler, which draws the
 * markers and fills pickedLocation. On confirm, returnSelection sends back pickedLocation, or
 * currentLocation if nothing was picked. The map type in UserInfo decides whether coordinates are
 * first converted to Baidu coordinates.
 */
package com.talnodex.map.page.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.log.Logger;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.navigation.PointHistory;
import com.talnodex.map.page.search.CommonPoiSearchActivity;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonLocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PointRecyclerAdapter.OnItemClickListener, BaseDataHandler.MessageListener{

    /**
     * Retry icon, progress layout, spinner and tip text together form the loading/error panel that
     * updateViews toggles against the POI list.
     */
    private ImageView poiRetryImg;
    private LinearLayout progressLayout;
    private ProgressBar poiProgress;
    private TextView poiListTip;

    private RecyclerView poiRecyclerView;
    private PointRecyclerAdapter poiAdapter;
    /**
     * Backing list for the adapter; onPoints and the search result branch replace it with a new
     * list, so the adapter is handed the new reference each time.
     */
    private ArrayList<PointInfo> poiList = new ArrayList<PointInfo>();
    private LocationServiceProxy locationService;
    private MapPresenter mapHelper;
    private TextView mapChangeText;
    private Button poiSearchBtn;
    /**
     * Intent sent back as the result; it is kept across recreation through onSaveInstanceState and
     * falls back to the launch intent in initViews.
     */
    private Intent resultIntent;
    /**
     * The user's explicit choice; null means the current location is returned instead.
     */
    private Location pickedLocation = null;

    /**
     * Handles MSG_LOCATION_FOR_POI_SEARCH on the thread that built the activity, so row taps,
     * search results and onMessageReceived all update the map and pickedLocation through this one
     * path.
     */
    private Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOCATION_FOR_POI_SEARCH:
                    PointInfo point = (PointInfo) msg.obj;
                    if (point != null) {
                        // The start marker is the current location and the end marker is the
                        // chosen point; addMarkerPair draws both and moveTo centres the map on the
                        // choice.
                        MapMarkerItem start = toMapPoint(currentLocation);
                        start.setBitmapRes(R.drawable.location_poi_loc);
                        MapMarkerItem end = toMapPoint(point);
                        end.setBitmapRes(R.drawable.map_loc_ing);
                        if (pickedLocation == null)
                            pickedLocation = new Location();

                        mapHelper.addMarkerPair(start, end);
                        mapHelper.moveTo(end);
                        if (currentLocation != null) {
                            // City is not carried by PointInfo, so it is copied from the current
                            // fix when one exists.
                            pickedLocation.setCity(currentLocation.getCity());
                        }
                        pickedLocation.setAddress(point.getAddress());
                        pickedLocation.setPoiName(point.getPoiName());
                        pickedLocation.setLatitude(point.getLatitude());
                        pickedLocation.setLongitude(point.getLongitude());
                        pickedLocation.setLocType(point.getLocationType());
                        // The point's distance is stored as the radius, which fillPickedPoint
                        // later writes back as the history point's distance.
                        pickedLocation.setRadius((float) point.getDistance());
                        // Map coordinates of the end marker are kept too; for the Baidu map type
                        // these are the converted values, not the raw latitude and longitude.
                        pickedLocation.setPointX(end.getX());
                        pickedLocation.setPointY(end.getY());

                    }
                    break;
            }
        }
    };
    /**
     * What code used for every selection message sent to locationHandler; other codes are ignored.
     */
    private static final int MSG_LOCATION_FOR_POI_SEARCH = 10001;
    /**
     * Search radius, overridden by the "key_bounds" extra in onCreate; it is shown in the search
     * hint and the timeout text, passed to refreshLocation, and compared with AMap line distances
     * in metres when history points are merged.
     */
    private int searchRadius = 10;

    private Location currentLocation = null;

    /**
     * Cleared when a search starts and set by onPoints; the 10-second timeout checks it to decide
     * whether to show the failure text.
     */
    private boolean poiLoaded = false;
    private boolean locationPending = false;

    /**
     * Starts the picker for a result; the caller gets it back in onActivityResult under the same
     * requestCode with the chosen Location in "key_location".
     */
    public static void launch(Activity activity, int bounds, Location loc, int requestCode) {
        Intent intent = new Intent(activity, CommonLocationActivity.class);
        intent.putExtra("key_location", loc);
        intent.putExtra("key_bounds", bounds);
        activity.startActivityForResult(intent, requestCode);
    }

    private Drawable baiduIcon;
    private Drawable gaodeIcon;

    /**
     * Sets the whole loading panel in one call; passing clickable true lets a tap on the panel
     * reach the progress_layout retry branch in onClick.
     */
    private void updateViews(int loadingVisible, int recyclerViewVisible, int progressVisible, String msg, int poiRetryImgVisible, boolean progressLayoutClickable){

        progressLayout.setVisibility(loadingVisible);
        poiRecyclerView.setVisibility(recyclerViewVisible);
        poiProgress.setVisibility(progressVisible);
        poiListTip.setText(msg);
        poiRetryImg.setVisibility(poiRetryImgVisible);
        progressLayout.setClickable(progressLayoutClickable);
    }

    /**
     * Gives the list a fresh adapter over the cleared list, and searches only if a location fix
     * exists; otherwise the list stays empty until a fix arrives.
     */
    public void reloadPoiList() {
        poiList.clear();
        poiAdapter = new PointRecyclerAdapter(this, poiList);
        poiAdapter.setOnItemClickListener(this);
        poiRecyclerView.setAdapter(poiAdapter);

        if (currentLocation != null) {
            searchNearbyPois();
        }
    }

    /**
     * Posts a check 10 000 ms later on a new Handler; if no points arrived by then, the panel
     * shows the query_poi_failed text with searchRadius filled in, and it is not clickable.
     */
    private void scheduleSearchTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (poiLoaded == false ){
                    updateViews(View.VISIBLE, View.GONE, View.GONE,
                            String.format(StringResources.get(R.string.query_poi_failed), searchRadius),
                            View.GONE, false);
                }
            }
        }, 10 * 1000);
    }

    private void onMapReady(){

    }

    private void resetPoiState(){

    }

    /**
     * Centres the map on the current location: the same item is passed as both ends of the pair,
     * then removed as a marker, before moveTo; currentLocation must be non-null here.
     */
    private void showCurrentLocation() {
        resetPoiState();
        MapMarkerItem start = toMapPoint(currentLocation);
        start.setBitmapRes(R.drawable.location_poi_loc);
        mapHelper.addMarkerPair(start, start);
        mapHelper.removeMarker(start);
        mapHelper.moveTo(start);
    }

    /**
     * Uses the Baidu SDK converter from its COMMON coordinate type to Baidu coordinates; the
     * result is a new LatLng and the inputs are not changed.
     */
    public static LatLng convertToBaidu(double sourceLat, double sourceLng) {

        LatLng sourceLatLng = new LatLng(sourceLat, sourceLng);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    /**
     * For the Baidu map type the latitude and longitude are converted and passed as (longitude,
     * latitude); for other types the stored pointX and pointY are used as they are, so those must
     * already fit the active map.
     */
    public static MapMarkerItem toMapPoint(Location location) {

        MapMarkerItem item;
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng temp = convertToBaidu(location.getLatitude(), location.getLongitude());
            item = new MapMarkerItem<>(temp.longitude, temp.latitude, location.getPoiName(), location.getAddress(), location.getRadius());
        } else {
            item = new MapMarkerItem<>(location.getPointX(), location.getPointY(), location.getPoiName(), location.getAddress(), location.getRadius());
        }

        return item;
    }

    /**
     * Same as the Location overload, but for the non-Baidu type it passes longitude and latitude
     * directly and gives no radius.
     */
    public static MapMarkerItem toMapPoint(PointInfo point) {

        MapMarkerItem item;
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            LatLng temp = convertToBaidu(point.getLatitude(), point.getLongitude());
            item = new MapMarkerItem<>(temp.longitude, temp.latitude, point.getPoiName(), point.getAddress());
        } else {
            item = new MapMarkerItem<>(point.getLongitude(), point.getLatitude(), point.getPoiName(), point.getAddress());
        }
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Restores the result intent saved in onSaveInstanceState before the base class is
        // created.
        if (savedInstanceState != null) {
            resultIntent = (Intent) savedInstanceState.getParcelable("intent");
        }

        Intent i = getIntent();
        if (i != null) {
            // Reads the radius before super.onCreate; if the extra is missing, the default of 10
            // stays.
            searchRadius = i.getIntExtra("key_bounds", searchRadius);
        }
        super.onCreate(savedInstanceState);

        if (mapHelper != null) {
            mapHelper.onCreate((Bundle) null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putParcelable("intent", resultIntent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from MapStateListener once the map has loaded: it searches at once if a fix is
     * already known, or else starts the location service, whose onLocation callback then runs the
     * search.
     */
    @Override
    public void initData() {

        prepareLocationUi();

        onMapReady();

        if (currentLocation != null) {
            searchNearbyPois();
        } else {
            locationService.start();
        }

    }

    private void prepareLocationUi() {
    }

    @Override
    public void initViews() {

        if (resultIntent == null)
            resultIntent = getIntent();
        mapChangeText = (TextView) findViewById(R.id.map_change_text);
        // Builds the location service and map presenter before the map view is added below, since
        // ll_mapview takes mapHelper.getView().
        setupMapHelper();

        String activityName = resultIntent.getStringExtra("titleName");
        TextView topleft = (TextView) this.findViewById(R.id.top_left_text);
        topleft.setText(StringResources.get(R.string.fanhui));
        topleft.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.top_activity_name);
        titleView.setText(activityName);
        TextView topRight = (TextView) this.findViewById(R.id.top_right_text);
        topRight.setText(StringResources.get(R.string.queding));
        topRight.setOnClickListener(this);

        LinearLayout ll_mapview = (LinearLayout) findViewById(R.id.ll_mapview);
        ll_mapview.addView(mapHelper.getView());
        ((ImageView) findViewById(R.id.map_location)).setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        poiProgress = (ProgressBar) findViewById(R.id.poi_progress);
        poiListTip = (TextView) findViewById(R.id.poi_list_tip);//poi记载提示
        poiRetryImg = (ImageView) findViewById(R.id.poi_retry_img);
        poiRecyclerView = (RecyclerView) findViewById(R.id.poi_listview);//附近列表
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mapChangeText.setOnClickListener(this);
        // Bounds must be set on these drawables because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws nothing without them.
        baiduIcon = ContextCompat.getDrawable(this, R.drawable.map_type_baidu_s);
        gaodeIcon = ContextCompat.getDrawable(this, R.drawable.map_type_gd_s);
        baiduIcon.setBounds(0, 0, baiduIcon.getMinimumWidth(), baiduIcon.getMinimumHeight());
        gaodeIcon.setBounds(0, 0, gaodeIcon.getMinimumWidth(), gaodeIcon.getMinimumHeight());
        // Only the two known map types get an icon; any other value leaves the text without one.
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }

        poiSearchBtn = (Button) findViewById(R.id.poi_search_btn);
        String fmt = this.getResources().getString(R.string.searchInRange);
        // The hint shows the search radius through the searchInRange format.
        poiSearchBtn.setHint(String.format(fmt, searchRadius));
        poiSearchBtn.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_common_loc_layout;
    }

    @Override
    public void onPause() {

        super.onPause();
        if (mapHelper != null)
            mapHelper.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }

        // Hides the keyboard in a posted runnable so it runs after resume finishes and the views
        // are attached.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {

                KeyboardUtils.hideKeyboard(CommonLocationActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the map, then force-stops location so no callbacks reach the destroyed
        // activity's views.
        mapHelper.onDestroy();
        locationService.forceStop();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        int id = v.getId();
        if (id == R.id.map_change_text) {
            Intent intent = new Intent();
            intent.setClass(this, MapListActivity.class);
            // Request code 99 is handled in onActivityResult, which switches the map only when the
            // returned type differs from the current one.
            startActivityForResult(intent, 99);

        } else if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            confirmSelection();
        } else if (id == R.id.map_location) {
            // Clearing the pick means confirming now returns the current location.
            if (pickedLocation != null)
                pickedLocation = null;
            if (currentLocation != null) {
                showCurrentLocation();
                // Row 0 is the current-location entry that onPoints inserts, so it is highlighted
                // again.
                if (poiAdapter != null && poiList.size() > 0) {
                    poiAdapter.setSelectedPosition(0);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.progress_layout) {
            // Retry from the error panel: show the spinner and loading text, then rebuild the list
            // and search again.
            updateViews(View.VISIBLE, View.GONE, View.VISIBLE,
                    StringResources.get(R.string.zhoubianweizhijiazaizhong_),
                    View.GONE, false);
            reloadPoiList();
        } else if (id == R.id.poi_search_btn) {
            // Passes the button text as the keyword (empty if there is none), the current fix and
            // the radius; the result comes back under request code 101.
            CommonPoiSearchActivity.startPoiSearchInBounds(this, poiSearchBtn != null && poiSearchBtn.getText() != null ? poiSearchBtn.getText().toString() : "", currentLocation, searchRadius, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 99: {
                if (data != null) {
                    String mapType = data.getStringExtra("selectMapType");
                    // Only the two known map types are acted on, and switchMapType runs only on a
                    // real change, so choosing the same map does nothing.
                    if ("com.talnodex.sales.baidu.all".equals(mapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            UserInfo.getUserInfo().setMapType("com.talnodex.sales.baidu.all");
                            switchMapType();
                        }
                    } else if ("com.talnodex.sales.gaode".equals(mapType)) {
                        if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
                            UserInfo.getUserInfo().setMapType(mapType);
                            switchMapType();
                        }
                    }
                }
            }
            break;
            case 101: {
                if (resultCode == RESULT_OK && data != null) {
                    String keyword = data.getStringExtra("com.talnodex.map.keyword");
                    // A non-empty keyword is shown on the button and given to the adapter;
                    // otherwise the button text is cleared.
                    if (keyword != null && !keyword.equals("") && poiAdapter != null) {
                        poiAdapter.setKeyword(keyword);
                        poiSearchBtn.setText(keyword);
                    } else {
                        poiSearchBtn.setText("");
                    }

                    ArrayList<PointInfo> rl = data.getParcelableArrayListExtra("com.talnodex.map.PoiList");
                    // A non-empty result list replaces poiList and selects its first entry; the
                    // message below fills pickedLocation from that entry through the handler, just
                    // as a row tap would.
                    if (rl != null && rl.size() > 0 && poiAdapter != null) {
                        poiList = rl;
                        poiAdapter.setPoints(poiList);
                        poiAdapter.setSelectedPosition(0);
                        poiAdapter.notifyDataSetChanged();
                        PointInfo info = poiList.get(0);

                        MapMarkerItem start = toMapPoint(currentLocation);
                        MapMarkerItem end = toMapPoint(info);
                        start.setBitmapRes(R.drawable.location_poi_loc);
                        end.setBitmapRes(R.drawable.map_loc_ing);
                        mapHelper.addMarkerPair(start, end);
                        mapHelper.moveTo(end);

                        Message msg = new Message();
                        msg.what = MSG_LOCATION_FOR_POI_SEARCH;
                        msg.obj = poiList.get(0);
                        locationHandler.sendMessage(msg);
                    } else {
                        // search nearby again when no search result
                        if (poiAdapter != null)
                            poiAdapter.setKeyword("");
                        if (currentLocation != null && locationService != null) {
                            searchNearbyPois();
                        }
                    }
                } else {
                    // Cancelled or no data: clear the keyword and ask the service to refresh
                    // around the current fix, using a copy converted to Baidu coordinates when
                    // that map type is active.
                    if (poiSearchBtn != null) {
                        poiSearchBtn.setText("");
                    }
                    if (poiAdapter != null) {
                        poiAdapter.setKeyword("");
                    }
                    if (currentLocation != null && locationService != null) {
                        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                            Location dLocation = new Location();
                            MapMarkerItem current = toMapPoint(currentLocation);
                            dLocation.setLatitude(current.getLatitude());
                            dLocation.setLongitude(current.getLongitude());
                            dLocation.setPoiName(currentLocation.getPoiName());
                            dLocation.setAddress(currentLocation.getAddress());
                            locationService.updateLocation(dLocation);
                            locationService.refreshLocation(dLocation, searchRadius);
                        } else {
                            locationService.refreshLocation(currentLocation, searchRadius);
                        }
                    }
                }
            }
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the reset flag before switching to the gaode type, so the reset happens only once. A
     * new location service and map presenter are then built for the current map type; the Baidu
     * presenter gets the activity itself, other types get the context field.
     */
    private void setupMapHelper() {
        if (PreferenceUtil.shouldResetMapType()) {
            PreferenceUtil.setMapTypeReset(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }
        mapChangeText.setVisibility(View.VISIBLE);

        locationService = new LocationServiceProxy(context, new LocationListener2());

        locationService.switchProvider(UserInfo.getUserInfo().getMapType());
        if (UserInfo.getUserInfo().getMapType() != null && UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapHelper = new MapPresenter(this, new MapStateListener(), UserInfo.getUserInfo().getMapType());
        } else {
            mapHelper = new MapPresenter(context, new MapStateListener(), UserInfo.getUserInfo().getMapType());
        }
    }

    /**
     * Order matters: the fix is dropped and the old service and map are torn down before new ones
     * are built. The map view is then swapped and the list cleared. When the new map reports
     * loaded, MapStateListener runs initData, which starts location again because currentLocation
     * is null.
     */
    private void switchMapType() {
        currentLocation = null;
        locationService.forceStop();
        mapHelper.onDestroy();
        setupMapHelper();

        LinearLayout ll_mapview = (LinearLayout) findViewById(R.id.ll_mapview);
        ll_mapview.removeAllViews();
        ll_mapview.addView(mapHelper.getView());
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }

        poiList.clear();
        if (poiAdapter == null) {
            poiAdapter = new PointRecyclerAdapter(this, poiList);
            poiAdapter.setOnItemClickListener(this);
        }
        // The adapter is set again so the RecyclerView rebinds against the cleared list.
        poiRecyclerView.setAdapter(poiAdapter);

        updateViews(View.VISIBLE, View.GONE, View.VISIBLE,
                StringResources.get(R.string.zhoubianweizhijiazaizhong_),
                View.GONE, false);
        // The new presenter gets a null bundle, so no earlier map state is restored.
        mapHelper.onCreate((Bundle) null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes without setting a result; false is returned for every key, the back key
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Returns at once if the current fix has an address. With a network, a dialog is shown whose
     * ok button does nothing (the user keeps waiting) and whose cancel button closes with no
     * result. With no network, whatever is known is returned.
     */
    private void confirmSelection() {

        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getAddress())) {
            returnSelection();
        } else {
            if (DateUtil.isNetworkAvailable(context)) {
                LoadingDialog.create(this).showConfirm(StringResources.get(R.string.wenxintishi), StringResources.get(R.string.zhengzaidingweizhong_xuanzequeding),
                        getString(R.string.friendly_ok), new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onAction() {

                            }
                        }, getString(R.string.friendly_cancle), new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        });
            } else {
                returnSelection();
            }
        }
    }

    /**
     * Saves the choice to history first, then sends pickedLocation, or currentLocation when
     * nothing was picked, with RESULT_OK.
     */
    private void returnSelection() {

        fillPickedPoint();
        resultIntent.putExtra("key_location", pickedLocation != null ? pickedLocation : currentLocation);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Writes the chosen point into PointHistory, preferring pickedLocation over currentLocation;
     * the radius becomes the stored distance, and nothing is saved when both are null.
     */
    private void fillPickedPoint() {
        PointInfo point = new PointInfo();
        if (pickedLocation != null) {
            point.setLongitude(pickedLocation.getLongitude());
            point.setLatitude(pickedLocation.getLatitude());
            point.setPoiName(pickedLocation.getPoiName());
            point.setAddress(pickedLocation.getAddress());
            point.setDistance(pickedLocation.getRadius());
            PointHistory.savePointInfo(this, point);
        } else if (currentLocation != null) {
            point.setLongitude(currentLocation.getLongitude());
            point.setLatitude(currentLocation.getLatitude());
            point.setPoiName(currentLocation.getPoiName());
            point.setAddress(currentLocation.getAddress());
            point.setDistance(currentLocation.getRadius());
            PointHistory.savePointInfo(this, point);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the row, then sends the tapped entry to locationHandler; position must be a
        // valid index into poiList.
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message msg = new Message();
        msg.what = MSG_LOCATION_FOR_POI_SEARCH;
        msg.obj = poiList.get((position));
        locationHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick2(View view, int position, PointInfo data) {
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(position);
            poiAdapter.notifyDataSetChanged();
        }
        Message msg = new Message();
        msg.what = MSG_LOCATION_FOR_POI_SEARCH;
        msg.obj = poiList.get((position));
        locationHandler.sendMessage(msg);
    }


    /**
     * Map load is what starts the first search or location request, so no search runs before the
     * map exists.
     */
    class MapStateListener extends MapCallbackAdapter {
        @Override
        public void onMapLoaded() {

            CommonLocationActivity.this.initData();
            CommonLocationActivity.this.onMapReady();
        }
    }

    class LocationListener2 extends DefaultLocationCallback {

        @Override
        public void onLocation(Location loc) {
            // Every fix replaces currentLocation and starts a new nearby search with its own
            // timeout.
            currentLocation = loc;
            searchNearbyPois();
        }

        @Override
        public void onStart() {
            // When this callback fires, location is stopped and a retry dialog is shown. Without a
            // network, cancelling leads to finishOnSearchFailed; with one, cancelling only closes
            // the dialog. Retry starts the service again in both cases.
            if (!DateUtil.isNetworkAvailable(context)) {
                locationService.stop();
                LoadingDialog.create(CommonLocationActivity.this)
                        .showRetry(
                                StringResources.get(R.string.dingweishibai),
                                StringResources.get(R.string.dangqianwangluobukeyong_qingjian),
                                StringResources.get(R.string.quxiao),
                                new LoadingDialog.DialogCallback2() {

                                    @Override
                                    public void onAction() {
                                        finishOnSearchFailed();
                                    }
                                },
                                StringResources.get(R.string.zhongshi),
                                new LoadingDialog.DialogCallback2() {

                                    @Override
                                    public void onAction() {
                                        locationService.start();
                                    }
                                });
            } else {
                locationService.stop();
                Logger.d("InitiativeLocationActivity", "NAttendance onLocationFail retry");
                LoadingDialog
                        .create(CommonLocationActivity.this)
                        .showRetry(
                                StringResources.get(R.string.dingweishibai),
                                StringResources.get(R.string.fail_get_location_retry),
                                StringResources.get(R.string.quxiao),
                                new LoadingDialog.DialogCallback2() {

                                    @Override
                                    public void onAction() {
                                    }
                                },
                                StringResources.get(R.string.zhongshi),
                                new LoadingDialog.DialogCallback2() {

                                    @Override
                                    public void onAction() {
                                        locationService.start();

                                    }
                                });
            }
        }

        @Override
        public void onLocationSaved(Location loc) {

            // Marks the saved point against the current one and copies its name and address into
            // currentLocation, so a later confirm passes the address check and returns them;
            // currentLocation must be set.
            MapMarkerItem start = toMapPoint(currentLocation);
            MapMarkerItem end = toMapPoint(loc);
            start.setBitmapRes(R.drawable.location_poi_loc);
            end.setBitmapRes(R.drawable.map_loc_ing);
            mapHelper.addMarkerPair(start, end);
            mapHelper.moveTo(end);
            currentLocation.setPoiName(loc.getPoiName());
            currentLocation.setAddress(loc.getAddress());
        }

        @Override
        public void onAddress(String addr) {

            // An address is shown unless it equals the R.string.quxiaosousuocaozuo text.
            if (addr != null && addr.length() > 0
                    && !addr.equals(StringResources.get(R.string.quxiaosousuocaozuo))) {
                ToastUtils.showLongToast(context, addr);
            }

        }

        @Override
        public void onPoints(List<PointInfo> points) {
            poiLoaded = true;
            // The incoming list is cast to ArrayList, so the service must deliver one; a null list
            // is passed through and handled below.
            poiList = (ArrayList<PointInfo>) points;
            if (poiList != null) {
                PointInfo currentPoint = new PointInfo();
                currentPoint.setLatitude(currentLocation.getLatitude());
                currentPoint.setLongitude(currentLocation.getLongitude());
                currentPoint.setAddress(currentLocation.getAddress());
                currentPoint.setPoiName(currentLocation.getPoiName());
                currentPoint.setDistance(0);
                poiList.add(0, currentPoint);
            }

            insertSortedPois(poiList);
            if (poiList != null && poiList.size() > 0) {
                progressLayout.setVisibility(View.GONE);
                poiRecyclerView.setVisibility(View.VISIBLE);
                // An adapter is created only the first time; later results reuse it through
                // setPoints.
                if (poiAdapter == null) {
                    poiAdapter = new PointRecyclerAdapter(context, poiList);
                    poiAdapter.setOnItemClickListener(CommonLocationActivity.this);
                    poiRecyclerView.setAdapter(poiAdapter);
                } else {
                    poiAdapter.setPoints(poiList);//poi数据
                }

                poiAdapter.setSelectedPosition(0);//0为当前位置
                poiAdapter.notifyDataSetChanged();
            } else {
                finishOnSearchFailed();
            }
        }

        @Override
        public void onMessage(String msg) {
            if( !TextUtils.isEmpty(msg) ){
                updateViews(View.VISIBLE, View.GONE, View.GONE,
                        msg + ",\u70b9\u51fb\u91cd\u8bd5",
                        View.GONE, true);
            }else{
                updateViews(View.VISIBLE, View.GONE, View.GONE,
                        StringResources.get(R.string.dianjizhongshi),
                        View.GONE, true);
            }
        };

    }

    /**
     * Centres the map on the fix, marks points as not loaded, and asks the service for points
     * within searchRadius. For the Baidu map type a copy with converted coordinates is sent, so
     * currentLocation itself is never changed. A 10-second timeout is then started;
     * currentLocation must be non-null.
     */
    private void searchNearbyPois(){
        showCurrentLocation();

        poiLoaded = false;

        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            Location dLocation = new Location();
            MapMarkerItem current = toMapPoint(currentLocation);
            dLocation.setLatitude(current.getLatitude());
            dLocation.setLongitude(current.getLongitude());
            dLocation.setPoiName(currentLocation.getPoiName());
            dLocation.setAddress(currentLocation.getAddress());
            locationService.updateLocation(dLocation);
            locationService.refreshLocation(dLocation, searchRadius);
        } else {
            locationService.updateLocation(currentLocation);
            locationService.refreshLocation(currentLocation, searchRadius);
        }

        scheduleSearchTimeout();
    }

    // merges saved history points within the search radius into the distance-sorted list
    private void insertSortedPois(List<PointInfo> pointsTarget) {

        // Reads history slots 0 to 99 and stops at the first empty one. Each point closer than
        // searchRadius goes before the first entry with a greater distance, or at the end. A name
        // already seen before that position is skipped. Example: distances 0, 5, 12 and a history
        // point at 7 give 0, 5, 7, 12.
        if (pointsTarget != null && pointsTarget.size() > 0) {
            for (int i = 0; i < 100; i++) {
                PointInfo point = PointHistory.loadPointInfo(this, i);
                if (point == null) {
                    return;
                }
                // A failure on one history point, such as a missing name, skips only that point
                // and the loop goes on.
                try {
                    double latitude = point.getLatitude();
                    double longitude = point.getLongitude();
                    float dist = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new com.amap.api.maps.model.LatLng(latitude, longitude));
                    if (dist < searchRadius) {
                        for (int j = 0; j < pointsTarget.size(); j++) {
                            PointInfo pointInfo = pointsTarget.get(j);
                            if (point.getPoiName().equals(pointInfo.getPoiName())) {
                                break;
                            }
                            float pointTargetDist = (float) pointInfo.getDistance();
                            // The rounded line distance is stored on the point so the adapter
                            // shows it like the service results.
                            point.setDistance((int) dist);
                            if (pointTargetDist > dist) {
                                pointsTarget.add(j, point);
                                break;
                            } else if (j == pointsTarget.size() - 1) {
                                pointsTarget.add(point);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * If locationPending is set, only the no-data text is shown and the screen stays open;
     * otherwise queued selection messages are dropped, the not-found text is set, and the activity
     * closes with no result.
     */
    private void finishOnSearchFailed() {
        if (locationPending) {
            updateViews(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.get(R.string.zhoubianwushuju_qingpaizhaoding),
                    View.GONE, false);
        } else {
            if (locationHandler != null) {
                locationHandler.removeCallbacksAndMessages(null);
            }

            updateViews(View.VISIBLE, View.GONE, View.GONE,
                    StringResources.get(R.string.meiyouzhaodaoweizhi),
                    View.GONE, false);
            finish();
        }
    }

    @Override
    public <T> void onMessageReceived(T obj) {
        locationHandler.sendMessage((Message) obj);
    }
}
