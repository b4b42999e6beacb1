/*
 * Shows customers on a map: a level spinner, a gallery of customer cards and zoom buttons sit over
 * a MyMapView, with a CustomerAreaPresenter loading customers and a PoiOverlayManager drawing them
 * and feeding the gallery. On creation the screen asks for a location fix and stores the city id
 * it falls in. initAndLoad then builds the level data, the overlay and the loader, loads customers
 * for the map centre and moves the map to a city. Location, timer and connectivity callbacks, and
 * the map view through setZoomHandler, post numbered messages to mapHandler, so their view work
 * runs on the main thread. Every load passes the current level key plus the dateType and queryTime
 * read from the launching Intent.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.network.NetworkUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.BriefCustomerInfo;
import com.talnodex.deprecated._customer.bean.CustomerListType;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.deprecated._customer.cache.CustomerDictionaryDao;
import com.talnodex.deprecated._customer.model.entity.CustomerAddress;
import com.talnodex.deprecated._customer.widget.SpinnerEx;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.visit.util.CommonHelper;
import com.mapbar.map.IconOverlay;
import com.mapbar.mapdal.WmrObject;
import com.mapbar.mapdal.WorldManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerDistrictFromNetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView zoomInButton; // zoom in btn;
    private ImageView zoomOutButton; // zoom out btn;
    private CustomerAreaPresenter customerLoader;
    private MyMapView mapView;
    private PoiOverlayManager customerOverlay;

    private SpinnerEx levelSpinner; // 等级下拉菜单
    private TextView requestingInfo; // 请求信息显示框

    private Gallery gallery; // 客户信息轮播控件
    private LinearLayout containerLayout; // Gallery容器
    private CustomerGalleryAdapter galleryAdapter;
    private Context context;
    private ArrayList<DictionaryItem> levelItems;

    /**
     * Last zoom level read from the map renderer; updated by messages 100 and 103.
     */
    private float zoomLevel = 0;

    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private ArrayList<DictionaryItem> dictItems;// 大类
    private Map<String, Integer> levelIndexMap = new HashMap<String, Integer>();
    private boolean dataLoaded = false;
    /**
     * Map coordinates of the last accepted location fix, in degrees times 100000; (0, 0) means no
     * fix yet, which getCityCode treats as "use the stored city".
     */
    private Point centerPoint = new Point(0, 0);
    /**
     * Tracks whether connectivityReceiver is registered, so it is registered at most once and only
     * unregistered when registered.
     */
    private boolean receiverRegistered = false;
    private Timer refreshTimer;
    private Animation refreshAnimation;
    private TextView refreshButton;
    /**
     * 0x239 selects the ALL customer status and its title, and any other value selects NEW; 0x240
     * additionally makes initLevelData read date filters from the Intent.
     */
    private int statusType = 0x239;
    private TextView backButton, menuButton;
    /**
     * Index into levelItems, kept in step with the spinner and with the overlay's selected index.
     */
    private int selectedLevel = 0;
    /**
     * Both filters stay empty unless the Intent carries status 0x240; queryTime is read only when
     * dateType is "customize".
     */
    private String dateType = "";
    private String queryTime = "";

    /**
     * EventBus delivers methods with this name on the main thread, so any posted CustomerListType
     * redraws the overlays with the data already held, without a new request.
     */
    public void onEventMainThread(CustomerListType event) {
        //刷新
        customerOverlay.reloadOverlays();
    }

    // 等级选择菜单
    class LevelSelectListener implements AdapterView.OnItemSelectedListener {
        /**
         * Comparing with the overlay's index first means reselecting the level already applied
         * sends no request; otherwise the overlay is updated before loading so the new level key
         * and overlay agree.
         */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
            selectedLevel = position;
            //强制更新数据
            if (customerOverlay.getSelectedIndex() != position) {
                customerOverlay.setSelectedIndex(position);
                CustomerAddress centerLatLng = mapView.getCenterCityName();
                customerLoader.loadCustomers(centerLatLng, getLevelKey(), dateType, queryTime);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Turns the selected level's code into the filter sent to the loader: the code equal to
     * R.string.quanbu becomes "" and the one equal to R.string.weifenlei becomes "-1", and any
     * other code is sent unchanged. Needs levelItems loaded by initLevelData.
     */
    private String getLevelKey() {
        String levelKey = "";
        if (selectedLevel >= 0) {
            levelKey = levelItems.get(selectedLevel).getCode();
            if (TextUtils.equals(StringResources.getString(R.string.quanbu), levelKey)) {
                levelKey = "";
            } else if (TextUtils.equals(StringResources.getString(R.string.weifenlei), levelKey)) {
                levelKey = "-1";
            }
        }

        return levelKey;
    }

    private String getCityCode() {
        // A point of (0, 0) means no location fix has been accepted yet, so the last saved city id
        // is used; otherwise the map resolves the city at the fix, e.g. a fix at 116.40387,
        // 39.91488 is looked up as point (11640387, 3991488).
        if(null == centerPoint || (centerPoint.x == 0 && centerPoint.y == 0)) {
            return CommonHelper.LastLocationStore.getLastCityId();
        } else {
            return String.valueOf(mapView.getCityIdAt(centerPoint));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view exists, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so events reach the screen for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        showProgress(StringResources.getString(R.string.qingshaohou_), StringResources.getString(R.string.zhengzaishuaxinshuju_));

        // startLocation builds its LocationClient from the context field, which initViews assigns,
        // so it needs initViews to have run first.
        startLocation();
    }

    public void showGuideOnce(Context ctx, String key, int resDrawable) {
        if (PreferenceHelper.getInstance(ctx).getBoolean(key)
                && PreferenceHelper.getInstance(this).getBoolean("switchGuide")) {
        }
    }

    /**
     * Loads level items from the dictionary cache, builds the spinner texts and a code-to-index
     * map, reads the status, date and level extras from the Intent, and sets up the spinner on the
     * resolved index.
     */
    private void initLevelData() {
        CustomerDictionaryDao daoHelper = new CustomerDictionaryDao(context);
        levelItems = daoHelper.getLevels();
        ArrayList<String> levelsArray = new ArrayList<String>();
        if (levelItems != null) {
            for (int i = 0; i < levelItems.size(); i++) {
                DictionaryItem item = levelItems.get(i);
                levelsArray.add(item.getText());
                // If two items share a code, the later index wins in the map.
                levelIndexMap.put(item.getCode(), i);
            }
        }

        Intent intent = getIntent();
        statusType = intent.getIntExtra("status", 0x239);
        if (statusType == 0x240) {
            dateType = intent.getStringExtra("dateType");
            if("customize".equals(dateType)) {
                queryTime = intent.getStringExtra("queryTime");
            }
        }

        String levelCode = intent.getStringExtra("level");
        // A missing level extra, or a code not found in the map, falls back to the first item;
        // e.g. a code stored at index 2 gives selectedLevel 2.
        if (levelCode == null) {
            selectedLevel = 0;
        } else {
            Integer index = levelIndexMap.get(levelCode);
            if (index != null) {
                selectedLevel = index.intValue();
            } else {
                selectedLevel = 0;
            }
        }

        levelSpinner = (SpinnerEx) findViewById(R.id.spinner_level);
        levelSpinner.setItems(levelsArray, selectedLevel);
        levelSpinner.setOnItemSelectedListener(new LevelSelectListener());

        dictItems = new CustomerDictionaryDao(context).getCustomerTypes();
        Logger.debug("CustomerActivity", "dictType:" + dictItems.toString());
    }

    /**
     * Back is routed through the back button's click handler, so the refresh animation is stopped
     * before the screen finishes, exactly as with a tap.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_back) {
            stopRefreshAnimation();
            finish();
        } else if (id == R.id.menu) {
            showPopupMenu(v);
        } else if (id == R.id.btn_zoom_in) {
            mapView.zoomOut(zoomInButton, zoomOutButton);
        } else if (id == R.id.btn_zoom_out) {
            mapView.zoomIn(zoomInButton, zoomOutButton);
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) mapView.onResume();
        super.onResume();
    }

    /**
     * Tears down the map, stops location updates and drops the listener, leaves EventBus,
     * dismisses the loading dialog shown in onCreate and removes the connectivity receiver if it
     * is still registered.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) mapView.onDestroy();

        stopLocation();
        if (locationClient != null) locationClient.unRegisterLocationListener(locationListener);
        EventBus.getDefault().unregister(this);
        LoadingDialog.getInstance(this).dismiss();
        // unregisterReceiver throws for a receiver that is not registered, so the flag-checked
        // helper is used instead.
        unregisterConnectivityReceiver();

        super.onDestroy();
    }

    /**
     * Order matters here. initLevelData fills levelItems and selectedLevel, and customerLoader must
     * exist, before setupOverlay hands them to the overlay. dataLoaded is set last, so refresh
     * messages that arrive earlier are dropped.
     */
    @Override
    public void initAndLoad() {
        initLevelData();
        // Only registers the connectivity receiver when the network is down at load time, so a
        // later reconnect can trigger a reload.
        prepareLoad();
        WorldManager.getInstance().init();
        // A new loader is made on every call, including reloads from message 100; setupOverlay
        // then binds it to the overlay.
        customerLoader = new CustomerAreaPresenter();

        setupOverlay();

        String cityCode = getCityCode();
        CustomerAddress centerLatLng = mapView.getCenterCityName();

        customerLoader.loadCustomers(centerLatLng, getLevelKey(), dateType, queryTime);
        // Uses the located city when a fix exists, else the last saved city.
        customerOverlay.moveMapToCity(cityCode);
        dataLoaded = true;
    }

    /**
     * Creates the overlay only on the first call, handing it the marker icon, level list, selected
     * level, loader, gallery and gallery adapter.
     */
    private void setupOverlay() {
        BriefCustomerInfo.CustomerStatus cutomerStatus;
        // The status is derived here, but this version does not pass it on to the overlay or the
        // loader.
        if (statusType == 0x239) {
            cutomerStatus = BriefCustomerInfo.CustomerStatus.ALL;
        } else {
            cutomerStatus = BriefCustomerInfo.CustomerStatus.NEW;
        }

        if (customerOverlay == null) {
            Bitmap markerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.customer_location);
            customerOverlay = new PoiOverlayManager(context, markerIcon, mapView);
            customerOverlay.setLevelItems(levelItems);
            customerOverlay.setSelectedIndex(selectedLevel);
            customerOverlay.setDataSource(customerLoader);

            customerOverlay.setGallery(gallery);
            customerOverlay.setCallback(galleryAdapter);
        }
        // Runs on every call so the loader made in initAndLoad reports its results to the existing
        // overlay.
        customerLoader.setView(customerOverlay);
    }


    @Override
    public void initViews() {
        showGuideOnce(this, "guide20", 20);

        // Later code, including startLocation, initLevelData and setupOverlay, reads this field
        // instead of this.
        context = this;

        // Read here as well as in initLevelData because the title is set before initLevelData runs.
        statusType = getIntent().getIntExtra("status", 0x239);
        ((TextView) findViewById(R.id.top_activity_name))
                .setText(statusType == 0x239 ? StringResources.getString(R.string.kehuzongliang)
                        : StringResources.getString(R.string.xinzengkehu));

        requestingInfo = (TextView) findViewById(R.id.requesting_info);

        gallery = (Gallery) findViewById(R.id.view_pager);
        backButton = (TextView) findViewById(R.id.top_left_back);
        menuButton = (TextView) findViewById(R.id.menu);
        refreshButton = (TextView) findViewById(R.id.top_refresh);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        zoomOutButton = (ImageView) findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);

        mapView = (MyMapView) findViewById(R.id.bmapView);
        mapView.setZoomHandler(mapHandler);

        containerLayout = (LinearLayout) findViewById(R.id.llcontainter);

        galleryAdapter = new CustomerGalleryAdapter(getLayoutInflater(), context);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position can exceed the number of annotations, so it is wrapped with
                // modulo; e.g. 5 annotations and position 12 focus annotation 2. The empty check
                // avoids a modulo by zero.
                if(!customerOverlay.getAnnotations().isEmpty()) {
                    customerOverlay.focusAnnotation(position%customerOverlay.getAnnotations().size());
                }
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!customerOverlay.getAnnotations().isEmpty()) {
                    customerOverlay.focusAnnotation(position%customerOverlay.getAnnotations().size());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_customer;
    }

    /**
     * Shows a drop-down under the menu button with one item that opens CustomLevelPieActivity and
     * closes the popup.
     */
    private void showPopupMenu(View v) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.customer_activity_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // An empty background, with focusable and outside-touchable set, lets taps outside and the
        // back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        View firstItem = popupView.findViewById(R.id.first_item);
        firstItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDistrictFromNetActivity.this, CustomLevelPieActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(v);
    }

    /**
     * Accepts only GPS or network fixes with nonzero longitude and latitude. A good fix is stored
     * in centerPoint, location updates stop, and message 10002 saves the city id for that point.
     */
    class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int locType = location.getLocType();
            boolean gpsValid = (locType == BDLocation.TypeGpsLocation) || (locType == BDLocation.TypeNetWorkLocation);
            if (gpsValid && (location.getLongitude() != 0) && (location.getLatitude() != 0)) {
                // Degrees are scaled by 100000 and truncated to int; e.g. longitude 116.403875
                // becomes 11640387.
                int x = (int) (location.getLongitude() * 100000);
                int y = (int) (location.getLatitude() * 100000);
                centerPoint.set(x, y);
                stopLocation();
                mapHandler.sendEmptyMessage(10002);
            }
        }
    }

    /**
     * Creates a LocationClient with high-accuracy mode, GPS, gcj02 coordinates and addresses
     * requested, and starts it unless it is already running.
     */
    private void startLocation() {
        Logger.debug("CustomerActivity", "startLocation");
        locationClient = new LocationClient(context);
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("gcj02");
        option.setProdName("com.talnodex.sales.4.0");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Updates repeat every 3000 ms until LocationReceiver gets a usable fix and calls
        // stopLocation.
        option.setScanSpan(3000);
        locationClient.setLocOption(option);

        if (!locationClient.isStarted())
            locationClient.start();
    }

    private void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    // Checks every second whether loading has finished, then stops the refresh animation
    private void startRefreshTimer() {
        refreshTimer = new Timer();
        // The task runs on the Timer's own thread, so it only checks the loader and posts 580, and
        // the view work is done by mapHandler on the main thread. First check after 500 ms, then
        // every 1000 ms.
        refreshTimer.schedule(new TimerTask() {
            public void run() {
                if (customerLoader == null || customerLoader.isLoading()) {
                    return;
                }
                // The timer cancels itself once loading is over, so each started animation is
                // followed by exactly one 580 message.
                refreshTimer.cancel();
                mapHandler.sendEmptyMessage(580);
            }
        }, 500, 1000);
    }

    private void startRefreshAnimation() {
        // A non-null animation marks a refresh in progress, so repeated 577 messages start neither
        // a second animation nor a second timer; stopRefreshAnimation clears it for the next
        // request.
        if (refreshAnimation != null) return;
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.top_refresh_anim);
        LinearInterpolator lir = new LinearInterpolator();
        refreshAnimation.setInterpolator(lir);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.startAnimation(refreshAnimation);
        startRefreshTimer();
    }

    private void stopRefreshAnimation() {
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.INVISIBLE);
        refreshAnimation = null;
    }

    /**
     * Handles every numbered message on the main thread; messages that arrive after finish() has
     * been called are dropped.
     */
    private Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 580: {
                    stopRefreshAnimation();
                    break;
                }
                case 579: {
                    // msg.obj must be the decimal text of an integer id, since it is parsed before
                    // any branch; arg1 equal to 1 marks success.
                    WmrObject wmrObj = new WmrObject(Integer.valueOf(msg.obj.toString()));
                    if (msg.arg1 == 1) {
                        // Id "0" takes the nationwide branch: overlays reload only when the
                        // overlay is at city level. Other ids name a city through WmrObject and
                        // reload only at the isQuxianLevel level.
                        if (msg.obj.equals("0")) {
                            if (customerOverlay.isCityLevel()) {
                                customerOverlay.reloadOverlays();
                            }

                            requestingInfo.setText(StringResources.getString(R.string.qingqiuquanguochengshikehushucheng));
                        } else {
                            requestingInfo.setText(StringResources.getString(R.string.qingqiu) +
                                    wmrObj.chsName + StringResources.getString(R.string.chenggong));
                            if (customerOverlay.isQuxianLevel()) {
                                customerOverlay.reloadOverlays();
                            }
                        }
                    } else {
                        requestingInfo.setText(StringResources.getString(R.string.qingqiu)
                                 + wmrObj.chsName + StringResources.getString(R.string.shibai));
                    }
                    break;
                }
                case 577: {
                    if (msg.obj.equals("0")) {
                        requestingInfo.setText(StringResources.getString(R.string.zhengzaiqingqiuquanguochengshikehu));
                    } else {
                        WmrObject wmrObj = new WmrObject(Integer.valueOf(msg.obj.toString()));
                        requestingInfo.setText(StringResources.getString(R.string.zhengzaiqingqiu)
                                + wmrObj.chsName + StringResources.getString(R.string.dekehuxinxi));
                    }
                    // Each request start begins the refresh animation, which the timer later stops
                    // through message 580.
                    startRefreshAnimation();
                    break;
                }
                case 10002: {
                    // Runs after a location fix, so getCityCode can fall back to this saved id
                    // when no fix is present.
                    CommonHelper.LastLocationStore.saveLastCityId(String.valueOf(mapView.getCityIdAt(centerPoint)));
                    break;
                }
                case 110: {
                    IconOverlay iconOverlay = (IconOverlay) msg.obj;
                    customerOverlay.moveMapTo(iconOverlay.getPosition());
                    break;
                }
                case 107: {
                    containerLayout.setVisibility(View.GONE);
                    break;
                }
                // Rebuilds the whole screen state through initAndLoad, which also loads the
                // customers again.
                case 100: { //zoom level change, refresh
                    zoomLevel = mapView.getMapRenderer().getZoomLevel();
                    initAndLoad();
                    break;
                }
                case 112: //refresh
                case 111: //refresh
                case 109: //network restored, refresh
                case 108: {
                    // Reloads are ignored until initAndLoad has set dataLoaded, since
                    // customerLoader and the level data do not exist before then.
                    if (dataLoaded) { //refresh
                        CustomerAddress centerLatLng = mapView.getCenterCityName();
                        customerLoader.loadCustomers(centerLatLng, getLevelKey(), dateType, queryTime);
                    }

                    break;
                }
                case 104: {
                    // arg2 acts as a flag: only a nonzero value focuses the annotation at index
                    // arg1.
                    if (msg.arg2 != 0) {
                        int index = msg.arg1;
                        customerOverlay.focusAnnotation(index);
                    }
                    break;
                }
                case 103: {
                    // Each zoom button's enabled state comes from a boolean in the message bundle.
                    if (zoomLevel != mapView.getMapRenderer().getZoomLevel()) { //逻辑等级有变化
                        zoomLevel = mapView.getMapRenderer().getZoomLevel();
                    }
                    Bundle bdata = msg.getData();
                    zoomInButton.setEnabled(bdata.getBoolean("zoomIn")); // enabled
                    zoomOutButton.setEnabled(bdata.getBoolean("zoomOut")); // enabled
                }
            }
        }
    };

    private void prepareLoad() {
        // The receiver is registered at most once, and only when the network is down at load time.
        if (!receiverRegistered && !NetworkUtils.isNetworkAvailable(this)) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    private void unregisterConnectivityReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * When connectivity returns, posts 109 so a load runs (after dataLoaded is set) and
     * unregisters itself, so it acts only for the first reconnect after registration.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.info("CustomerActivity", StringResources.getString(R.string.wangluozhuangtaiyijinggaibian));
                if (NetworkUtils.isNetworkAvailable(CustomerDistrictFromNetActivity.this)) {
                    mapHandler.sendEmptyMessage(109);
                    unregisterConnectivityReceiver();
                    requestingInfo.setText(StringResources.getString(R.string.wangluohuifu));
                }
            }
        }
    };
}
