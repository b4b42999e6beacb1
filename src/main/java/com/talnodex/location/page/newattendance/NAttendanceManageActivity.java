/*
 * Runs the attendance screen: it loads the day's attendance configuration through the presenter,
 * shows one pager card per class (or a single flexible card), tracks the device position on a map,
 * and builds and uploads a sign-in or sign-out record. Location fixes arrive in the inner location
 * callback and become currentLocation. They are drawn on the map, and the nearby points that come
 * back are auto-selected into selectedLocation. Server time is fetched once the map has loaded and
 * is then advanced with the elapsed-time clock; a successful sync enables the sign button and a
 * failure disables it and retries. The sign panel slides up into the tab bar, the POI panel slides
 * down out of it, and submitting passes photo, overwrite and network checks before the presenter
 * uploads the record.
 */
package com.talnodex.location.page.newattendance;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.PoiSearchAdapter;
import com.talnodex.camera.CameraActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.im.utils.ConnectionManager;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.location.AttendanceView;
import com.talnodex.location.LocationChecker;
import com.talnodex.location.MapSelectDialog;
import com.talnodex.location.attendance.config.AttendanceRecordManager;
import com.talnodex.location.attendance.view.AttendanceRemindActivity;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.page.newattendance.data.SignUploadData;
import com.talnodex.location.page.newattendance.presenter.AttendancePresenter;
import com.talnodex.location.page.newattendance.view.AttendanceCardView;
import com.talnodex.location.page.newattendance.view.AttendanceLifecycleListener;
import com.talnodex.location.page.newattendance.view.AttendanceManageHost;
import com.talnodex.location.page.newattendance.view.NAttendanceCardFragment;
import com.talnodex.location.page.newattendance.view.NFlexibleAttendanceCardFragment;
import com.talnodex.location.page.newattendance.view.RefreshableAttendanceView;
import com.talnodex.location.page.newattendance.widget.SignSetupView;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.map.page.location.CommonLocationActivity;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NAttendanceManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, com.talnodex.location.AttendanceView, AttendanceManageHost, AttendanceLifecycleListener, BaseDataHandler.MessageListener {

    //页面是否已进入后台,处于后台时不处理定位结果
    boolean paused = false;
    /**
     * Set when the camera returns a picture and cleared by resetSignButton. buildSignRecord
     * attaches the image only while it is true, and the photo rules in onPauseRefresh read it to
     * decide whether a photo prompt is still needed.
     */
    boolean photoTaken = false;
    /**
     * Target file path handed to CameraActivity by startCamera; it is also written to the saved
     * instance state.
     */
    private String imagePath;
    /**
     * Gives the connectivity check made before submitting, and is released in onDestroy.
     */
    private ConnectionManager connectionManager;

    /**
     * Same object as this activity, assigned in initViews; used for inflating the panels, building
     * toasts and the network check.
     */
    private Context context5;
    private FrameLayout mapLocBg;
    private Button choosePoiButton;
    private FrameLayout mapContainer;
    private TextView historyButton;
    private TextView topRightButton;
    private TextView topLeftText;
    private ImageView mapLocImage;
    private TextView mapChangeText;
    private TextView topRightLabel;
    private TextView loadingTipView;
    private TextView currentDateText;
    private TextView workOrRestText;
    private TabLayout tabLayout;
    private RelativeLayout tabBar;
    private ViewPager cardPager;
    /**
     * Holds either the class-card adapter or the flexible-card adapter, created on the first
     * successful day-info load. refreshCard and refreshFlexibleCard ask it for item ids to find
     * the live card fragments.
     */
    private FragmentPagerAdapter cardPagerAdapter;

    private ProgressBar poiProgressBar;
    private LinearLayout poiProgressLayout;
    private TextView poiListTip;
    private ListView poiListView;
    private PoiSearchAdapter poiAdapter;
    /**
     * Inflated once and attached to tabBar only while the sign panel is showing. It also carries
     * the chosen photo path as a view tag, the class index of the card being signed and the
     * current button type (10 or 11).
     */
    private SignSetupView signSetupView;
    private LinearLayout attendRestLayout;
    /**
     * POI list panel, attached to tabBar only while open; onBackPressed and onDestroy test its
     * parent to tell whether it is showing.
     */
    private RelativeLayout poiChooseLayout;
    private AttendanceRecordManager attendanceModel;
    private AttendancePresenter attendancePresenter;
    private TextView flexibleDurationText;

    /**
     * Map-type icons drawn above mapChangeText. Their bounds are set once in initViews because
     * setCompoundDrawables draws a drawable only at the bounds it already has.
     */
    private Drawable baiduIcon;
    private Drawable gaodeIcon;


    /**
     * Radius in meters given to the location service and the place picker, and used to decide
     * whether a fresh fix overrides a user-picked place. It starts at 200; updateDayInfoCache sets
     * 500 when no points are configured, or the configured distance when that is above 10.
     */
    public int locationRangeMeters = 200;

    /**
     * Created on first use and reshown afterwards, so one instance serves the whole activity.
     */
    private CustomDialogFragment noNetworkDialog;
    //用来记录地图类型,如果不变则不需要重建地图组件
    private String initialMapType;
    /**
     * Set to null when the map is rebuilt or the map type changes, so a stale position is not
     * reused on a new map.
     */
    private Location currentLocation; //当前的活动对象是根据手机当前位置或者地图Callback得到的
    /**
     * Rebuilt from a list row by selectPoi or from a location by applyLocation; it is the position
     * uploaded with the record, with currentLocation as fallback when it is null.
     */
    private Location selectedLocation; //当前需要在地图和签到界面显示的位置对象，选址后的对象

    /**
     * Repeating vertical bounce over 500 ms, reversed each cycle; showMapLocation cancels it and
     * sets it to null the first time a position is drawn.
     */
    private TranslateAnimation locationAnimation;
    /**
     * Replaced on every map rebuild; its callbacks drive the map marker, the POI list and the
     * upload position.
     */
    private LocationServiceProxy locationManager;
    /**
     * Wraps the map view for the current map type and is recreated by reinitMap, which is why most
     * lifecycle forwards check it for null.
     */
    private MapPresenter mapView;
    /**
     * True until the first successful day-info load builds the pager adapter; later loads only
     * refresh the card at the sign panel's class index.
     */
    private boolean firstLoad = true;
    /**
     * Guards showAttendDialog against adding the sign panel twice. It is cleared when the panel's
     * exit animation ends, or when the no-network dialog is confirmed while the panel is detached.
     */
    private boolean signViewShowing = false;

    /**
     * Set after the first fix has been handled in onLocation; submitting requires it, so no record
     * is uploaded before a position exists.
     */
    boolean locationReady = false;
    /**
     * True after the picker returned a place; onLocation then ignores fixes within
     * locationRangeMeters of it so the user's choice is not overwritten.
     */
    boolean userPickedLocation = false;
    private ArrayList<PointInfo> poiList = new ArrayList<PointInfo>();
    /**
     * Written to the saved instance state; this class does not otherwise change it from -1.
     */
    private int attendanceType = -1; //当前的考勤类型

    /**
     * Server clock in milliseconds as returned by the last sync, paired with syncElapsedTime in
     * getServerTimeNow.
     */
    private long serverTime;
    /**
     * SystemClock.elapsedRealtime at the last server-time sync. Elapsed time is used because it
     * keeps counting through sleep and is unaffected by changes to the device's wall clock.
     */
    private long syncElapsedTime;
    /**
     * Day configuration cached by updateDayInfoCache and read by the photo, overwrite,
     * POI-matching and distance logic.
     */
    private AttendConfig dayInfo;

    /**
     * By the time super.onCreate returns, initViews and initData must have run: initMapAndLocation
     * uses mapChangeText, the map view goes into mapContainer, and loadDayInfo needs
     * attendancePresenter, all of which they set. The map gets onCreate only after its view is in
     * the container.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("attendance", "NAttendanceManageActivity--onCreate");

        connectionManager = ConnectionManager.getInstance(this);

        initMapAndLocation();
        if (mapView != null) {
            mapContainer.addView(mapView.getView());
            mapView.onCreate(savedInstanceState);
        }

        // Cleared so logic that reads dayInfo sees nothing until updateDayInfo stores the
        // presenter's answer.
        dayInfo = null;
        attendancePresenter.loadDayInfo();


        KeyboardUtils.setup(this);
        // Starts locating right away; the repeating refresh begins later, when the map reports it
        // has loaded.
        locationManager.start();

    }

    /**
     * Forwards resume to the map and clears paused so location results update the screen again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("attendance", "新版本考勤--进入考勤页面");
        if (mapView != null) {
            mapView.onResume();
        }

        if (paused) {
            paused = false;
        }

    }

    /**
     * Setting paused makes the location callback drop fixes until the next resume, so no marker or
     * selection changes happen in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info("attendance", "新版本考勤--退出考勤页面");
        if (mapView != null) {
            mapView.onPause();
        }
        paused = true;
    }


    /**
     * Releases the connection manager, the map and the location service. dayInfo is cleared only
     * when neither the POI panel nor the sign panel is attached to a parent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("attendance", "NAttendanceManageActivity--onDestroy");
        if (connectionManager != null) connectionManager.release();
        releaseResources();
        if (poiChooseLayout.getParent() == null && signSetupView.getParent() == null) {
            dayInfo = null;
        }
    }

    /**
     * Saves the map state plus the attendance type, the camera target path and the selected
     * location so they survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        outState.putInt("PARAM_ATTENDANCE_TYPE", attendanceType);
        outState.putString("PARAM_IMAGE_PATH", imagePath);
        outState.putParcelable("PARAM_SELECTED_LOCATION", selectedLocation);
    }

    /**
     * Only the selected location is read back from the saved state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedLocation = savedInstanceState.getParcelable("PARAM_SELECTED_LOCATION");
    }

    /**
     * Request 1 is the camera started by startCamera, 16 is the place picker launched from
     * onResumeRefresh, and 2 delivers deleted photo indexes and paths. Each is handled whenever
     * data is non-null; resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        switch (requestCode) {
            case 1:
                if (data != null) {
                    bundle = data.getExtras();//得到数据
                    String mReturnPath = bundle.getString("imgfilepath");
                    Logger.info("attendance", "onCameraResult add imgfilepath = " + mReturnPath);

                    signSetupView.getSignSetupSignImage().setTag(R.id.data, mReturnPath);
                    GlideHelper.with(this).load("file:///" + mReturnPath).placeholder(R.drawable.defaultimg).into(signSetupView.getSignSetupSignImage());
                    photoTaken = true;
                }
                break;
            case 2:
                if (data != null) {
                    bundle = data.getExtras();//得到数据
                    int[] deleteIndexArray = bundle.getIntArray("index");
                    String[] deletePathArray = bundle.getStringArray("path");
                    Logger.debug("attendance", "onCameraResult delete imgfilepath = " + Arrays.toString(deletePathArray));
                    // Any deletion resets the image to the placeholder and empties the path tag,
                    // so getSignImagePath then returns an empty string.
                    if (deleteIndexArray != null && deleteIndexArray.length > 0) {
                        signSetupView.getSignSetupSignImage().setTag(R.id.data, "");
                        signSetupView.getSignSetupSignImage().setImageResource(R.drawable.attendance_photo);
                    }
                }
                break;
            case 16:
                if (data != null) {
                    // A picked place becomes both currentLocation and selectedLocation and is
                    // marked user-picked, so onLocation keeps it until a fix lands farther away
                    // than locationRangeMeters.
                    Location location = data.getParcelableExtra("key_location");
                    if (location != null) {
                        userPickedLocation = true;
                        currentLocation = location;
                        Location point = location;
                        applyLocation(location, true);
                        signSetupView.setPoiNameTextView(point.getPoiName());
                        signSetupView.setPoiAddressTextView(point.getAddress());

                        // The picker can change the map type; comparing with the type recorded in
                        // initMapAndLocation decides between a full map rebuild and just moving
                        // the marker.
                        if (!UserInfo.getUserInfo().getMapType().equals(initialMapType)) {
                            //地图类型改变的话应该重建地图组件
                            reinitMap();
                        } else {
                            showMapLocation(location);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Current server time is the last synced server time plus the monotonic time since that sync.
     * Example: serverTime 1,000,000 synced at elapsed 5,000, now elapsed 8,000, gives 1,003,000.
     * Before the first sync both fields are 0, so the result is just the elapsed time since boot.
     */
    public long getServerTimeNow() {
        return serverTime + (SystemClock.elapsedRealtime() - syncElapsedTime);
    }

    /**
     * Sets the progress row, list and spinner visibility, plus the tip's text, visibility and
     * clickability, in one call. Searching uses (VISIBLE, GONE, VISIBLE, "", GONE, false); results
     * use (GONE, VISIBLE, GONE, "", GONE, false); an empty result shows the tip with a not-found
     * message.
     */
    private void setPoiListState(int poiProgressLayoutGone, int poiListVisible, int poiProgressBarVisible, String text, int poiListTipVisible, boolean enable) {
        poiProgressLayout.setVisibility(poiProgressLayoutGone);
        poiListView.setVisibility(poiListVisible);
        poiProgressBar.setVisibility(poiProgressBarVisible);
        poiListTip.setText(text);
        poiListTip.setVisibility(poiListTipVisible);
        poiListTip.setClickable(enable);
    }


    /**
     * Converts with the screen's horizontal physical dpi instead of the density bucket. Example:
     * xdpi 320 with DENSITY_DEFAULT 160 and dp 15 gives round(2.0 × 15) = 30 px.
     */
    public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(
                displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
        return px;
    }

    /**
     * 释放地图组件和locationManager
     */
    private void releaseResources() {
        // Destroys the map first, then the location service; reinitMap calls this before building
        // replacements.
        if (mapView != null) mapView.onDestroy();
        if (locationManager != null) locationManager.destroy();
    }

    /**
     * 返回当前用户选择的位置或者通过地图Callback得到的位置
     */
    private Location getSelectedOrCurrentLocation() {
        // Used both for the upload and as the picker's starting point: a chosen list row or picked
        // place wins over the raw fix.
        return selectedLocation != null ? selectedLocation : currentLocation;
    }

    /**
     * Builds the non-view objects before the map exists. When the preference says a migration is
     * needed, the flag is reset and the user's map type is forced to the gaode type, the same step
     * initMapAndLocation repeats.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        //需要迁移时将地图类型切换为高德地图
        if (PreferenceUtil.isMapTypeMigrationNeeded()) {
            PreferenceUtil.setMapTypeMigrated(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }

        // Moves 30 px up and back; Integer.MAX_VALUE repeats with REVERSE mode make it bounce
        // until cancelled.
        locationAnimation = new TranslateAnimation(0, 0, 0, -30);
        locationAnimation.setDuration(500);
        locationAnimation.setRepeatCount(Integer.MAX_VALUE);
        locationAnimation.setRepeatMode(Animation.REVERSE);

        // The record manager reports to this activity as its view and later performs the
        // server-time fetch; the presenter loads day info and uploads records through this host.
        attendanceModel = new AttendanceRecordManager(context);
        attendanceModel.attachView(this);
        attendancePresenter = new AttendancePresenter(this);

    }

    /**
     * Binds views and inflates the two slide-up panels with attachToRoot false, so they can be
     * added to and removed from tabBar on demand. A map type other than the two known ones leaves
     * mapChangeText without an icon.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_newattendance_layout);
        context5 = this;
        // topRightLabel and topRightButton point at the same view: the label handle is hidden for
        // flexible days and shown for class days, and the button handle opens the remind screen.
        topRightLabel = (TextView) findViewById(R.id.top_right_text);
        topLeftText = (TextView)findViewById(R.id.top_left_text);
        topLeftText.setOnClickListener(this);
        topRightButton = (TextView)findViewById(R.id.top_right_text);
        topRightButton.setOnClickListener(this);
        tabBar = (RelativeLayout) findViewById(R.id.attend_tab_bar);
        tabLayout = (TabLayout) findViewById(R.id.attend_job_tablayout);
        currentDateText = (TextView) findViewById(R.id.attend_current_date);
        workOrRestText = (TextView) findViewById(R.id.attend_work_or_rest);
        flexibleDurationText = (TextView) findViewById(R.id.attend_flexible_work_duration);
        workOrRestText.setVisibility(View.INVISIBLE);
        attendRestLayout = (LinearLayout) findViewById(R.id.attend_load_rest_linear);

        loadingTipView = (TextView) findViewById(R.id.attend_card_loading_tip);
        // Clickable only in the failure state set by showLoading, where a tap reloads the day
        // configuration.
        loadingTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                attendancePresenter.loadDayInfo();
            }
        });
        loadingTipView.setClickable(false);

        historyButton = (TextView) findViewById(R.id.attend_history_btn);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(NAttendanceManageActivity.this,WorkRuleActivity.class);
                startActivity(intent);
            }
        });

        cardPager = (ViewPager) findViewById(R.id.attend_card_pager);
        // Gap between cards is 15 dp, converted with dpToPx.
        cardPager.setPageMargin(dpToPx(context5, 15));
        //将ViewPager装载到TabLayout中
        tabLayout.setupWithViewPager(cardPager);
        // Forwards page swipes to the tabs so the indicator follows the pager.
        cardPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Both panels take tabBar's layout params without being attached; they only appear when
        // code adds them to tabBar.
        signSetupView = (SignSetupView) LayoutInflater.from(context5).inflate(R.layout.view_sign_setup, tabBar, false);
        signSetupView.setSignSetupCallback(this);
        poiChooseLayout = (RelativeLayout) LayoutInflater.from(context5).inflate(R.layout.layout_newattendance_poi_choose, tabBar, false);
        choosePoiButton = (Button) poiChooseLayout.findViewById(R.id.signpoi_choose_poi);
        choosePoiButton.setOnClickListener(this);

        poiProgressLayout = (LinearLayout) poiChooseLayout.findViewById(R.id.signpoi_ll_progress);
        poiProgressBar = (ProgressBar) poiChooseLayout.findViewById(R.id.signpoi_poi_progress);
        poiListTip = (TextView) poiChooseLayout.findViewById(R.id.signpoi_poi_list_tip);
        poiListTip.setOnClickListener(this);
        poiListView = (ListView) poiChooseLayout.findViewById(R.id.signpoi_listview);
        poiListView.setOnItemClickListener(this);

        // Stays disabled until onPoints has selected a row from a non-empty list.
        choosePoiButton.setEnabled(false);
        choosePoiButton.setOnClickListener(this);

        mapChangeText = (TextView) findViewById(R.id.map_change_text);
        mapChangeText.setOnClickListener(this);

        baiduIcon = ContextCompat.getDrawable(NAttendanceManageActivity.this, R.drawable.map_type_baidu_s);
        gaodeIcon = ContextCompat.getDrawable(NAttendanceManageActivity.this, R.drawable.map_type_gd_s);

        baiduIcon.setBounds(0, 0, baiduIcon.getMinimumWidth(), baiduIcon.getMinimumHeight());
        gaodeIcon.setBounds(0, 0, gaodeIcon.getMinimumWidth(), gaodeIcon.getMinimumHeight());

        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }
        mapContainer = (FrameLayout) findViewById(R.id.ll_mapview);
        mapLocBg = (FrameLayout) findViewById(R.id.map_loc_bg);
        mapLocImage = (ImageView) findViewById(R.id.map_loc_ing);
    }

    /**
     * Dispatches clicks by view id for the panel's confirm button, back, the remind screen and map
     * switching. Clicks on the POI tip also arrive here but match no branch.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        if (i == R.id.signpoi_choose_poi) {
            // Copies the adapter's selected row to the sign panel. No adapter, or any exception
            // while reading the row, leaves both fields empty; the panel closes in every case.
            try {
                if (poiAdapter != null) {
                    String poiName = poiAdapter.getPoint(poiAdapter.getSelectedPosition()).getPoiName();
                    String address = poiAdapter.getPoint(poiAdapter.getSelectedPosition()).getAddress();
                    signSetupView.setPoiNameTextView(poiName);
                    signSetupView.setPoiAddressTextView(address);
                } else {
                    signSetupView.setPoiNameTextView("");
                    signSetupView.setPoiAddressTextView("");
                }
            } catch (Exception e) {
                signSetupView.setPoiNameTextView("");
                signSetupView.setPoiAddressTextView("");
            }
            hidePoiChoose();
        } else if (i == R.id.top_left_text) {
            onBackPressed();
        } else if (i == R.id.top_right_text) {
            Intent intent = new Intent();
            intent.setClass(this, AttendanceRemindActivity.class);
            startActivity(intent);
        } else if (i == R.id.map_change_text) {
            // Made non-cancelable after showing, so the user has to choose inside the dialog.
            MapSelectDialog dialog = new MapSelectDialog();
            FragmentManager fm = getSupportFragmentManager();
            if (dialog instanceof DialogFragment) {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "mapselect");
            } else {
                dialog.show(fm, "mapselect");
            }
            dialog.setCancelable(false);
        }
    }

    /**
     * A tapped row becomes the highlighted row and selectedLocation through selectPoi; the sign
     * panel's texts change only when the confirm button is pressed.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        selectPoi(i);
    }

    /**
     * Back closes the POI panel first, then the sign panel, and only finishes the activity when
     * neither is attached to tabBar.
     */
    @Override
    public void onBackPressed() {
        if (poiChooseLayout.getParent() != null && (poiChooseLayout.getParent() == tabBar)) {
            hidePoiChoose();
        } else if (signSetupView.getParent() != null && (signSetupView.getParent() == tabBar)) {
            hideSignSetup();
        } else {
            finish();
        }
    }


    /**
     * The tab bar's height is the slide distance for both panels: they move from this offset to 0
     * to appear and from 0 to it to disappear.
     */
    @Override
    public int getZoneHeight() {
        return tabBar.getHeight();
    }


    /**
     * Replaces the pager with a non-clickable loading text while the day configuration is
     * requested.
     */
    @Override
    public void showProgressDialog() {
        cardPager.setVisibility(View.GONE);
        loadingTipView.setVisibility(View.VISIBLE);
        loadingTipView.setText(StringResources.getString(R.string.jiazaizhong));
        loadingTipView.setClickable(false);
    }

    public void showCardPager() {
        cardPager.setVisibility(View.VISIBLE);
        loadingTipView.setVisibility(View.GONE);
    }

    /**
     * Shows the load-failure text in place of the pager and makes it clickable so a tap retries
     * loadDayInfo.
     */
    @Override
    public void showLoading() {

        cardPager.setVisibility(View.GONE);
        loadingTipView.setVisibility(View.VISIBLE);
        loadingTipView.setText(StringResources.getString(R.string.jiazaishibai));
        loadingTipView.setClickable(true);
        Logger.debug("attendance", "get attendance config fail");
    }

    /**
     * Opens the sign panel for a card: buttonType picks the record item to compare (10 the first,
     * otherwise the second) and index is the card's class position, kept on the panel for
     * refreshes after signing.
     */
    @Override
    public void showAttendDialog(int buttonType,int index) {


        // A second request while the panel is showing or leaving is ignored.
        if (signViewShowing) {
            return;
        }

        signViewShowing = true;
        // Without a network the panel is not added, yet signViewShowing stays true until the
        // no-network dialog is confirmed.
        if (!isNetworkAvailable()) {
            showNoNetworkDialog();
        } else {
            // Photo modes other than "1" may show the photo hint; a null mode or "1" hides it.
            if (dayInfo.getAttendPhoto() != null && !dayInfo.getAttendPhoto().equals("1")) {
                signSetupView.setSignSetupTakePhotoHintVisiblity(View.GONE);
                // Reads the class on the current pager page, and compares times only when that
                // class has at least two items.
                List<AttendConfig.SignRecordItem> info = dayInfo.getClassInfo().get(cardPager.getCurrentItem()).getInfo();
                if (info != null && info.size() >= 2) {
                    AttendConfig.SignRecordItem item;
                    if (buttonType == 10) {
                        item = info.get(0);
                    } else {
                        item = info.get(1);
                    }
                    if (item != null) {
                        String time = item.getTime();
                        long currentTime = getServerTimeNow();
                        long signTime = 0;
                        if (time != null && !time.equals("")) {
                            signTime = parseTimeToMillis(time);
                        }
                        // Type 10 with start 09:00 at server time 09:05 gives a negative value, so
                        // the hint shows; type 11 with end 18:00 at 17:50 gives a positive value,
                        // so the hint shows. A blank time leaves signTime 0, which counts as
                        // already past.
                        long taking = signTime - currentTime;
                        if (taking < 0 && buttonType == 10) {
                            signSetupView.setSignSetupTakePhotoHintVisiblity(View.VISIBLE);
                        } else if (taking > 0 && buttonType == 11) {
                            signSetupView.setSignSetupTakePhotoHintVisiblity(View.VISIBLE);
                        }
                    }
                }
                // Mode "2" shows the hint regardless of the times.
                if (dayInfo.getAttendPhoto().equals("2")) {
                    signSetupView.setSignSetupTakePhotoHintVisiblity(View.VISIBLE);
                }
            } else {
                signSetupView.setSignSetupTakePhotoHintVisiblity(View.GONE);
            }

            signSetupView.setSignButtonType(buttonType);
            signSetupView.setSignClassInfoIndex(index);
            tabBar.addView(signSetupView);
            // Slides up from one tab-bar height below to its resting position over 300 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(signSetupView, "translationY", getZoneHeight(), 0);
            alpha.setDuration(300);
            alpha.start();
        }
    }


    public void hideSignSetup() {
        animateSignSetupOut();
    }

    /**
     * Runs when an upload fails: closes the progress dialog opened by submitSignData, re-enables
     * the sign button and shows a network-error toast while the panel stays open for another try.
     */
    @Override
    public void hideLoading() {
        hideDialog();
        signSetupView.setSignSetupButtonEnable(true);
        Toast toast = Toast.makeText(context5, "网络异常，请重新操作", Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }

    }

    /**
     * Runs after a successful upload: closes the progress dialog, slides the panel out, clears the
     * form and photo flag, and reloads the day configuration so updateDayInfo refreshes the card
     * just signed.
     */
    @Override
    public void finishAttend() {
        hideDialog();
        animateSignSetupOut();
        resetSignButton();
        signSetupView.setSignSetupButtonEnable(true);
        attendancePresenter.loadDayInfo();
    }



    public void hidePoiChoose() {
        animatePoiChooseOut();
    }


    public void animatePoiChooseOut() {
        // Both choose controls are disabled during the 300 ms slide so the panel cannot be
        // confirmed or reopened while leaving; they are re-enabled once it is removed.
        choosePoiButton.setEnabled(false);
        signSetupView.setSignSetupChoosePoiEnabled(false);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(poiChooseLayout, "translationY", 0, getZoneHeight());
        alpha.setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tabBar.removeView(poiChooseLayout);
                choosePoiButton.setEnabled(true);
                signSetupView.setSignSetupChoosePoiEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alpha.start();
    }

    /**
     * signViewShowing is cleared only after removal, because adding a view that still has a parent
     * to tabBar would throw.
     */
    private void animateSignSetupOut() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(signSetupView, "translationY", 0, getZoneHeight());
        alpha.setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tabBar.removeView(signSetupView);
                signViewShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();
    }

    /**
     * An empty title hides the date view rather than showing blank text.
     */
    @Override
    public void setTitle(String title) {
        if (currentDateText != null) {
            if (CollectionUtils.isNotEmpty(title)) {
                currentDateText.setText(title);
            } else {
                currentDateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches to the rest layout and puts the given string in its second child; with fewer than
     * two children the text stays as it was.
     */
    @Override
    public void setAttendType(int attendStringId) {
        if (loadingTipView != null) {
            loadingTipView.setVisibility(View.GONE);
        }
        if (workOrRestText != null) {
            workOrRestText.setVisibility(View.GONE);
        }
        if (attendRestLayout != null) {
            attendRestLayout.setVisibility(View.VISIBLE);
            if (attendRestLayout.getChildCount() > 1) {
                TextView v = (TextView) attendRestLayout.getChildAt(1);
                if (v != null) {
                    v.setText(StringResources.getString(attendStringId));
                }
            }
        }
    }

    /**
     * Chooses the screen state from the day's flag: empty means failure, zero shows cards, one and
     * two show a status label. The configuration is cached first so the range and later checks use
     * it.
     */
    @Override
    public void updateDayInfo(AttendConfig dayInfo) {
        String text = "";
        updateDayInfoCache(dayInfo);
        if (dayInfo.getFlag() != null && !dayInfo.getFlag().equals("")) {
            // Flexible time is in minutes: 90 shows 1 hour 30 minutes through the two-argument
            // string, 120 shows 2 through the whole-hour string.
            if (flexibleDurationText != null && dayInfo.isAttendTypeFixed()) {
                int flexibleInfo = dayInfo.getFlexibleInfo().getFlexibleTime();
                if (flexibleInfo % 60 != 0) {
                    flexibleDurationText.setText(StringResources.getString(R.string.flexible_attendance_duration, flexibleInfo / 60, flexibleInfo % 60));
                } else {
                    flexibleDurationText.setText(StringResources.getString(R.string.flexible_attendance_duration_in_hour, flexibleInfo / 60));
                }
                flexibleDurationText.setVisibility(View.VISIBLE);
            }
            if (workOrRestText != null) {
                // Flag zero shows the pager: flexible days get one card and hide the top-right
                // label, class days get a card per class and show it.
                if (dayInfo.isFlagZero()) {
                    workOrRestText.setVisibility(View.INVISIBLE);
                    showCardPager();
                    if (dayInfo.isAttendTypeFixed()) {
                        showFlexibleCards(dayInfo.getFlexibleInfo());
                        topRightLabel.setVisibility(View.GONE);
                    } else {
                        // Copied into a new ArrayList because showSignCards takes an ArrayList.
                        List<AttendConfig.ClassInfo> configClass = dayInfo.getClassInfo();
                        ArrayList<AttendConfig.ClassInfo> newClassInfoList = new ArrayList<>();
                        newClassInfoList.addAll(configClass);
                        showSignCards(newClassInfoList);
                        topRightLabel.setVisibility(View.VISIBLE);
                    }



                } else if (dayInfo.isFlagOne()) {
                    workOrRestText.setVisibility(View.VISIBLE);
                    text = StringResources.getString(R.string.qingjia);
                } else if (dayInfo.isFlagTwo()) {
                    loadingTipView.setVisibility(View.GONE);
                    workOrRestText.setVisibility(View.VISIBLE);
                    text = StringResources.getString(R.string.xiuxi);
                    attendRestLayout.setVisibility(View.VISIBLE);
                }
                // Flag zero or any unmatched flag leaves text as "", which clears the label.
                workOrRestText.setText(text);
            }

        } else {
            if (workOrRestText != null) {
                workOrRestText.setVisibility(View.INVISIBLE);
            }
            showLoading();
        }

    }

    /**
     * Stores the configuration and derives locationRangeMeters. With no configured points the
     * range is 500; otherwise a configured distance of 300 sets 300, while 8 or a blank value
     * keeps the previous range.
     */
    private void updateDayInfoCache(AttendConfig dayInfo) {
        Logger.info("findBugs", "updateActivityDayInfoCache1");
        this.dayInfo = dayInfo;
        if (this.dayInfo == null || this.dayInfo.getConfigPoi() == null || this.dayInfo.getConfigPoi().size() == 0) {
            locationRangeMeters = 500;
        } else {
            Logger.info("findBugs", "updateActivityDayInfoCache2");
            if (!TextUtils.isEmpty(this.dayInfo.getConfigDistance())) {
                int distance = Integer.parseInt(this.dayInfo.getConfigDistance());
                Logger.info("findBugs", "updateActivityDayInfoCache3");
                if (distance > 10) {
                    Logger.info("findBugs", "updateActivityDayInfoCache4");
                    locationRangeMeters = distance;
                }
            }
        }
    }

    /**
     * First load builds the adapter and shows page 0; one class or none hides the tabs.
     */
    public void showSignCards(ArrayList<AttendConfig.ClassInfo> infoList) {

        if (firstLoad) {
            firstLoad = false;
            if (infoList != null && infoList.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
            }
         cardPagerAdapter = new NAttendanceCardAdapter(this, getSupportFragmentManager(), infoList);
            cardPager.setAdapter(cardPagerAdapter);
            cardPager.setCurrentItem(0);
        } else {
            // Later loads refresh only the class the user just signed, using the index the sign
            // panel kept from showAttendDialog.
            int classInfoIndex = signSetupView.getSignClassInfoIndex();
            refreshCard(classInfoIndex, infoList.get(classInfoIndex));
        }
    }

    /**
     * 显示弹性考勤card
     */
    public void showFlexibleCards(AttendConfig.FlexibleInfo classInfoList) {

        // The single flexible configuration is wrapped in a one-element list, so the refresh
        // branch works only when the sign panel's class index is 0.
        ArrayList<AttendConfig.FlexibleInfo> infoList = new ArrayList<>();
        infoList.add(classInfoList);

        if (firstLoad) {
            firstLoad = false;
            tabLayout.setVisibility(View.GONE);
            cardPagerAdapter = new NFlexibleAttendanceCardAdapter(this, getSupportFragmentManager(), infoList);
            cardPager.setAdapter(cardPagerAdapter);
            cardPager.setCurrentItem(0);
        } else {
            int classInfoIndex = signSetupView.getSignClassInfoIndex();
            refreshFlexibleCard(classInfoIndex, infoList.get(classInfoIndex));
        }
    }

    private void refreshFlexibleCard(int classInfoIndex, AttendConfig.FlexibleInfo flexibleInfo) {
        // Looks up the live fragment by the tag FragmentPagerAdapter gives its pages; no fragment
        // for that page means nothing is refreshed. The flexible card reloads its record list,
        // refreshes if it supports that, then updates each record's status.
        AttendanceCardView card = (NFlexibleAttendanceCardFragment) getSupportFragmentManager().findFragmentByTag(buildSwitcherTag(cardPager.getId(), cardPagerAdapter.getItemId(classInfoIndex)));
        if (card != null) {
            List<AttendConfig.SignRecordItem> configFlexible = flexibleInfo.getInfo();
            card.showRecords(configFlexible);
            if (card instanceof RefreshableAttendanceView) {
                ((RefreshableAttendanceView) card).refreshData();
            }
            for (int i = 0; i < configFlexible.size(); i++) {
                AttendConfig.SignRecordItem signRecordItem = configFlexible.get(i);
                card.updateStatus(signRecordItem);
            }
        }
    }


    /**
     * Finds the live class card the same way and pushes each record item to it, so the card shows
     * the statuses from the reloaded configuration.
     */
    private void refreshCard(int classInfoIndex, AttendConfig.ClassInfo classInfo) {
        AttendanceCardView card = (NAttendanceCardFragment) getSupportFragmentManager().findFragmentByTag(buildSwitcherTag(cardPager.getId(), cardPagerAdapter.getItemId(classInfoIndex)));
        if (card != null) {
            for (int i = 0; i < classInfo.getInfo().size(); i++) {
                AttendConfig.SignRecordItem signRecordItem = classInfo.getInfo().get(i);
                card.updateStatus(signRecordItem);
            }
        }
    }

    /**
     * Returns the presenter's copy rather than the dayInfo field; buildSignRecord reads the time
     * bucket through it.
     */
    public AttendConfig getDayInfo() {
        return attendancePresenter != null ? attendancePresenter.getSignDayInfo() : null;
    }

    //#################地图相关的实现##########################

    /**
     * 显示系统当前位置
     */
    private void showMapLocation(Location location) {
        // The bounce animation and the locating overlay go away once a position is drawn.
        if (locationAnimation != null) {
            locationAnimation.cancel();
            locationAnimation = null;
        }
        mapLocBg.setVisibility(View.GONE);
        // The map is cleared so only this marker remains, then the camera moves to it.
        MapMarkerItem mapPoint = CommonLocationActivity.toMapPoint(location);
        mapPoint.setBitmapRes(R.drawable.location_poi_loc);
        mapView.clearAll();
        mapView.addMarker(mapPoint);
        mapView.moveTo(mapPoint);
    }

    /**
     * Locating starts only after the map has loaded, so the first fix has a map to draw on.
     */
    class NAttendanceMapCallback extends MapCallbackAdapter {
        @Override
        public void onMapLoaded() {
            startLocating();
        }
    }

    //#################位置相关的实现##########################
    class NAttendanceLocationCallback extends DefaultLocationCallback {
        /**
         * Receives location service callbacks: fixes, failures, saved locations, address results,
         * nearby points and messages. While paused a fix is dropped; after a picked place, a fix
         * within locationRangeMeters is ignored (range 200, fix 150 m away) and one farther away
         * (250 m) replaces it and ends the picked state.
         */
        @Override
        public void onLocation(Location location) {
            //暂停之后，不接受UI更新
            if (!paused) {
                if (userPickedLocation && currentLocation != null) {
                    int distance = GeoCoordinateUtil.calculateDistanceWithSystem(currentLocation.getLongitude(), currentLocation.getLatitude(), location.getLongitude(), location.getLatitude(), GeoCoordinateUtil.CoordinateSystem.WGS84);
                    if (distance > locationRangeMeters) {
                        userPickedLocation = false;
                        currentLocation = location;
                    } else {
                        return;
                    }
                } else {
                    currentLocation = location;
                }

                // For the baidu.all map type the service is given the marker's converted
                // coordinates with the fix's name and address; for other types it gets the fix as
                // is. Either way it is refreshed with the current range radius.
                showMapLocation(currentLocation);
                if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                    Location location1 = new Location();
                    MapMarkerItem mapPoint = CommonLocationActivity.toMapPoint(currentLocation);
                    location1.setLatitude(mapPoint.getLatitude());
                    location1.setLongitude(mapPoint.getLongitude());
                    location1.setPoiName(currentLocation.getPoiName());
                    location1.setAddress(currentLocation.getAddress());
                    locationManager.updateLocation(location1);
                    // 刷新位置
                    locationManager.refreshLocation(location1, locationRangeMeters);
                } else {
                    locationManager.updateLocation(currentLocation);
                    // 刷新位置
                    locationManager.refreshLocation(currentLocation, locationRangeMeters);
                }
                // Enables submitting now that a position has been handled.
                locationReady = true;
            }
        }

        /**
         * Stops locating and shows a retry dialog whose message depends on whether a network
         * exists. Retry restarts the service; cancel leaves it stopped until the next scheduled
         * run of refreshLocationTask.
         */
        @Override
        public void onStart() {
            Logger.debug("attendance", "NAttendance onLocationFail");
            if (!DateUtil.isNetworkAvailable(context)) {
                locationManager.stop();
                Logger.debug("attendance", "NAttendance onLocationFail no network");
                LoadingDialog.create(NAttendanceManageActivity.this)
                        .showTwoButtons(StringResources.getString(R.string.dingweishibai),
                                StringResources.getString(R.string.dangqianwangluobukeyong_qingjian),
                                StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, StringResources.getString(R.string.zhongshi), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        locationManager.start();
                                    }
                                });
            } else {
                locationManager.stop();
                Logger.debug("attendance", "NAttendance onLocationFail retry");
                LoadingDialog.create(NAttendanceManageActivity.this)
                        .showTwoButtons(StringResources.getString(R.string.dingweishibai),
                                StringResources.getString(R.string.fail_get_location_retry),
                                StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                    }
                                }, StringResources.getString(R.string.zhongshi), new LoadingDialog.DialogCallback2() {
                                    @Override
                                    public void onClick() {
                                        locationManager.start();
                                    }
                                });
            }
            Logger.flush();
        }

        /**
         * Copies the saved name and address onto the current fix and applies it as the selected
         * location; nothing happens before the first fix.
         */
        @Override
        public void onLocationSaved(Location savedLocation) {
            if (currentLocation != null) {
                currentLocation.setPoiName(savedLocation.getPoiName());
                currentLocation.setAddress(savedLocation.getAddress());
                applyLocation(currentLocation, true);
            }
        }

        /**
         * Logs the failure and applies currentLocation with the fixed failure text instead of its
         * name and address; with no current fix nothing is applied.
         */
        @Override
        public void onAddress(String address) {
            Logger.debug("attendance", "NAttendance onReverseGeoFail: " + address);
            applyLocation(currentLocation, false);
            Logger.flush();
        }

        /**
         * Fills the POI list and auto-selects a row in three passes: a result within 5 m of a
         * configured point, then one named like the last signed place, then findSelectedIndex.
         * Each pass that matches fills the panel, selects and scrolls to the row, enables the
         * confirm button and returns.
         */
        @Override
        public void onPoints(List<PointInfo> pointInfos) {
            // The adapter is created once and later given the new list, keeping the list view's
            // adapter in place.
            poiList = (ArrayList<PointInfo>) pointInfos;
            if (poiList.size() > 0) {
                setPoiListState(View.GONE, View.VISIBLE, View.GONE, "", View.GONE, false);
                if (poiAdapter == null) {
                    poiAdapter = new PoiSearchAdapter(context, poiList);
                    poiListView.setAdapter(poiAdapter);
                } else {
                    poiAdapter.setPoints(poiList);
                }

                try {
                    List<AttendConfig.PoiConfig> configPoiList = dayInfo.getConfigPoi();
                    AttendConfig.PoiConfig poiConfig = null;
                    String lonlat = "";
                    for (int i = 0; i < configPoiList.size(); i++) {
                        poiConfig = configPoiList.get(i);
                        for (int j = 0; j < poiList.size(); j++) {
                            // Configured points are "lon,lat" text; results are converted from
                            // GCJ-02 to WGS84 before measuring. Blank coordinates are skipped, and
                            // any parse error or missing configuration lands in the catch and
                            // falls through to the next pass.
                            lonlat = poiConfig.getLonlat();
                            if (lonlat == null || lonlat.equals("")) {
                                continue;
                            } else {
                                String[] lonlatArray = lonlat.split(",");
                                double lon = Double.parseDouble(lonlatArray[0]);
                                double lan = Double.parseDouble(lonlatArray[1]);
                                MapPoint temp = GeoCoordinateUtil.gcj02ToWgs84(poiList.get(j).getLatitude(), poiList.get(j).getLongitude());
                                int distance = GeoCoordinateUtil.calculateDistanceWithSystem(lon, lan, temp.getLongitude(), temp.getLatitude(), GeoCoordinateUtil.CoordinateSystem.WGS84);
                                if (distance < 5) {
                                    signSetupView.setPoiNameTextView(poiList.get(j).getPoiName());
                                    signSetupView.setPoiAddressTextView(poiList.get(j).getAddress());
                                    selectPoi(j);
                                    poiListView.setSelection(j);
                                    choosePoiButton.setEnabled(true);
                                    return;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try { //自动选择之前选择过的poi
                    boolean poiListEquals = false;
                    int poiindex = 0;
                    String preSignPoiName = "";

                    //获取之前成功了的最晚签到记录
                    String maxSignTime = "";
                    long maxTime = 0L;
                    //此数组用者记录最大时间的索引
                    int[] maxIndex = new int[2];
                    // Finds the record with the largest non-zero hasTime across all classes. If
                    // none qualifies, maxIndex stays [0,0] and the first item's place name is
                    // used; a blank hasTime throws from parseLong and skips this pass.
                    for (int i = 0; i < dayInfo.getClassInfo().size(); i++) {
                        List<AttendConfig.SignRecordItem> info = dayInfo.getClassInfo().get(i).getInfo();
                        for (int j = 0; j < info.size(); j++) {
                            maxSignTime = info.get(j).getHasTime();
                            long currentMaxTime = Long.parseLong(maxSignTime);
                            if (currentMaxTime != 0 && currentMaxTime > maxTime) {
                                maxTime = currentMaxTime;
                                maxIndex[0] = i;
                                maxIndex[1] = j;
                            }
                        }
                    }
                    preSignPoiName = dayInfo.getClassInfo().get(maxIndex[0]).getInfo().get(maxIndex[1]).getPoiName();
                    for (int i = 0; i < poiList.size(); i++) {
                        if (poiList.get(i).getPoiName().equals(preSignPoiName)) {
                            poiListEquals = true;
                            poiindex = i;
                            break;
                        } else {
                            poiListEquals = false;
                        }
                    }
                    if (poiListEquals) {
                        signSetupView.setPoiNameTextView(poiList.get(poiindex).getPoiName());
                        signSetupView.setPoiAddressTextView(poiList.get(poiindex).getAddress());
                        selectPoi(poiindex);
                        poiListView.setSelection(poiindex);
                        choosePoiButton.setEnabled(true);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Last pass: the row matching selectedLocation, or row 0 when nothing matches.
                int selectedIndex = findSelectedIndex(poiList);
                PointInfo selectedPoint = poiList.get(selectedIndex);
                try {
                    signSetupView.setPoiNameTextView(selectedPoint.getPoiName());
                    signSetupView.setPoiAddressTextView(selectedPoint.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selectPoi(selectedIndex);
                poiListView.setSelection(selectedIndex);
                choosePoiButton.setEnabled(true);
            } else {
                // No results show the not-found tip, and the confirm button stays disabled.
                setPoiListState(View.VISIBLE, View.GONE, View.GONE, StringResources.getString(R.string.meiyouzhaodaoweizhi), View.VISIBLE, false);
            }
        }

        /**
         * Search failures are only logged, so the list stays in its searching state.
         */
        @Override
        public void onMessage(String message) {
            Logger.debug("attendance", "NAttendance poiQueryFail: " + message);
            Logger.flush();
        }
    }

    /**
     * Builds the dialog once with a confirm button; later calls reshow it only when it is not
     * already added.
     */
    private void showNoNetworkDialog() {
        if (noNetworkDialog == null) {
            noNetworkDialog = CallDialogs.create(getSupportFragmentManager(), -1, R.layout.dialog_attend_no_network, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (noNetworkDialog != null) {
                        // When the panel was never attached (the no-network path in
                        // showAttendDialog) this clears signViewShowing so the panel can be opened
                        // again.
                        if (signSetupView.getParent() == null) {
                            signViewShowing = false;
                        }
                        noNetworkDialog.dismiss();
                    }
                }
            }, false, R.id.btn_confirm);
        } else if (!noNetworkDialog.isAdded()) {
            CustomDialogFragment fragment = noNetworkDialog;
            FragmentManager fm = getSupportFragmentManager();
            if (fragment instanceof DialogFragment) {
                VdsAgent.showDialogFragment((DialogFragment) fragment, fm, "CustomDialogFragment");
            } else {
                fragment.show(fm, "CustomDialogFragment");
            }
        }
    }

    /**
     * Starts the repeating location refresh and the server-time sync together, both triggered by
     * the map finishing its load.
     */
    private void startLocating() {
        uiHandler.post(refreshLocationTask);
        attendanceModel.fetchServerTime(timeSyncCallback);
    }

    /**
     * Each run restarts location, puts the POI list back into its searching state and disables the
     * confirm button until new points arrive. It reposts itself 60,000 ms of uptime later.
     */
    private final Runnable refreshLocationTask = new Runnable() {
        /**
         * 刷新定位，每分钟重复一次
         */
        @Override
        public void run() {
            locationManager.start();
            setPoiListState(View.VISIBLE, View.GONE, View.VISIBLE, "", View.GONE, false);
            choosePoiButton.setEnabled(false);
            long nextUpdateTime = SystemClock.uptimeMillis() + 60000L;
            uiHandler.postAtTime(this, nextUpdateTime);
        }
    };

    private JsonResponseHandler<Long> timeSyncCallback = new JsonResponseHandler() {
        @Override
        public void onSuccess(Object statusCode, String rawJsonResponse) {
            // The response object arrives as the first argument and is cast to the typed response
            // holding the server time.
            handleResponse((HttpResponse2<Long>) statusCode, rawJsonResponse);
        }

        public void handleResponse(HttpResponse2<Long> statusCode, String rawJsonResponse) {
            // Both values are captured together so getServerTimeNow measures from this exact
            // moment.
            serverTime = statusCode.getData();
            syncElapsedTime = SystemClock.elapsedRealtime();

            // The time view and button change through uiHandler on the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    signSetupView.setSignSetupTimeView(serverTime);
                    signSetupView.setSignSetupTimeViewVisiblity(View.VISIBLE);
                    signSetupView.setSignSetupButtonEnable(true);
                }
            });
        }

        @Override
        protected void onFailure(int statusCode, boolean isNetworkOrServerError, String rawJsonResponse) {
            // After a failure the request is repeated at once and the sign button is disabled, so
            // signing waits until a server time is known; a finishing activity stops the retries.
            if (isFinishing()) return;
            // 失败时重新获取服务器时间
            attendanceModel.fetchServerTime(timeSyncCallback);

            signSetupView.setSignSetupButtonEnable(false);
        }
    };

    /**
     * Forwards messages from the data handler to uiHandler; the cast requires T to be an
     * android.os.Message.
     */
    @Override
    public <T> void handleMessage(T msg) {
        uiHandler.sendMessage((Message) msg);
    }

    /**
     * Hides the keyboard and opens the place picker at the current radius, starting from the
     * selected or current location; the result returns as request 16.
     */
    @Override
    public void onResumeRefresh() {
        hideKeyboard();
        CommonLocationActivity.launch(this, locationRangeMeters, getSelectedOrCurrentLocation(), 16);
    }

    /**
     * Uses the decor view's window token when it exists; any failure is only printed.
     */
    private void hideKeyboard() {
        try {
            View view = NAttendanceManageActivity.this.getWindow().peekDecorView();//peekDecorView()返回根视图
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submission gate, checked in order: location readiness, a selected place, the photo rule, an
     * existing record, then network plus a handled fix. Each blocking step shows its dialog and
     * returns.
     */
    @Override
    public void onPauseRefresh() {
        Logger.info("attendance", "新版本考勤--进入点击处理");
        // Closes the whole page when the location check fails.
        if (!LocationChecker.checkLocationReady(this)) {
            finish();
        } else {
            if (selectedLocation != null) {
                // Disabled here; every early return below re-enables it, and a real submission
                // leaves it disabled until finishAttend or hideLoading.
                signSetupView.setSignSetupButtonEnable(false);
                if (dayInfo != null) {
                    String flagOfMust = dayInfo.getAttendPhoto();
                    if (flagOfMust != null && !"1".equals(flagOfMust)) {
                        // Photo rule: "2" needs a photo every time; "3" needs one only when
                        // signing in after the first item's time or out before the second item's
                        // time; other values need none.
                        if (!photoTaken && "2".equals(flagOfMust)) {
                            Logger.info("attendance", "新版本考勤--要求拍照弹窗");
                            showConfirmDialog(R.string.paizhaoyaoqiu, R.string.cikaoqinxuyaopaizhao, R.string.quxiao, R.string.paizhao);
                            signSetupView.setSignSetupButtonEnable(true);
                            return;
                        } else if ("3".equals(flagOfMust)) {
                            List<AttendConfig.SignRecordItem> info = dayInfo.getClassInfo().get(cardPager.getCurrentItem()).getInfo();
                            if (!photoTaken && signSetupView.getCurrentType() == 10) {
                                if (info.size() > 1) {
                                    // Example: sign-in at 09:05 against a 09:00 start without a
                                    // photo opens the prompt; at 08:55 it passes.
                                    long time = parseTimeToMillis(info.get(0).getTime());
                                    long serverTime = getServerTimeNow();
                                    if (time < serverTime) {
                                        Logger.info("attendance", "新版本考勤签到--迟到拍照弹窗");
                                        showConfirmDialog(R.string.paizhaoyaoqiu, R.string.chidaozaotuipaizhao, R.string.quxiao, R.string.paizhao);
                                        signSetupView.setSignSetupButtonEnable(true);
                                        return;
                                    }
                                }
                            } else if (!photoTaken && signSetupView.getCurrentType() == 11) {
                                if (info.size() > 1) {
                                    long time = parseTimeToMillis(info.get(1).getTime());
                                    long serverTime = getServerTimeNow();
                                    if (time > serverTime) {
                                        Logger.info("attendance", "新版本考勤签退--早退拍照弹窗");
                                        showConfirmDialog(R.string.paizhaoyaoqiu, R.string.chidaozaotuipaizhao, R.string.quxiao, R.string.paizhao);
                                        signSetupView.setSignSetupButtonEnable(true);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Signing again over an existing record needs confirmation in the overwrite
                // dialog, which resubmits by itself.
                boolean hasExistingRecord = hasExistingRecord();
                if (hasExistingRecord) {
                    if (signSetupView.getCurrentType() == 10) {
                        Logger.info("attendance", "新版本考勤签到--询问覆盖签到记录");
                        showOverwriteDialog(R.string.chongxinqiandao, R.string.shifoufugaiyiyouqiandaojilu);
                        signSetupView.setSignSetupButtonEnable(true);
                    } else {
                        Logger.info("attendance", "新版本考勤签退--询问覆盖签退记录");
                        showOverwriteDialog(R.string.chongxinqiantui, R.string.shifoufugaiyiyouqiantuijilu);
                        signSetupView.setSignSetupButtonEnable(true);
                    }
                    return;
                }
                // Uploads only with a live connection and a handled fix; otherwise shows the
                // no-network dialog.
                if (connectionManager != null && connectionManager.isConnected() && locationReady) {
                    submitSignData();
                } else {
                    Logger.info("attendance", "新版本考勤签到或签退--无网络");
                    showNoNetworkDialog();
                    signSetupView.setSignSetupButtonEnable(true);
                }

            }
        }
    }

    /**
     * Checks the current page's class: sign-in looks at item 0, anything else at item 1; a
     * non-empty hasTime counts as an existing record.
     */
    private boolean hasExistingRecord() {
        boolean isSignInTimeEmptyString = false;
        boolean isSignOutTimeEmptyString = false;
        List<AttendConfig.SignRecordItem> info = dayInfo.getClassInfo().get(cardPager.getCurrentItem()).getInfo();
        if (signSetupView.getCurrentType() == 10) {
            String signInTime = info.get(0).getHasTime();
            if (signInTime != null && !signInTime.equals("")) {
                isSignInTimeEmptyString = true;
            }
            return isSignInTimeEmptyString;
        } else {
            String signOutTime = info.get(1).getHasTime();
            if (signOutTime != null && !signOutTime.equals("")) {
                isSignOutTimeEmptyString = true;
            }
            return isSignOutTimeEmptyString;
        }
    }

    /**
     * Confirm repeats the network and fix check and submits or shows the no-network dialog; both
     * buttons close the dialog.
     */
    private void showOverwriteDialog(int title, int message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") final View layout = View.inflate(getApplicationContext(),
                R.layout.single_messsage_title_with_two_button, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        String mess = StringResources.getString(message);
        String top = StringResources.getString(title);
        String ok = getString(R.string.queren);
        String canel = getString(R.string.quxiao);
        TextView tv = (TextView) layout.findViewById(R.id.title);
        tv.setText(top);
        TextView txtMessage = (TextView) layout.findViewById(R.id.message);
        txtMessage.setText(mess);
        Button btnOk = (Button) layout.findViewById(R.id.confirm);
        btnOk.setText(ok);
        Button btnCancel = (Button) layout.findViewById(R.id.cancel);
        btnCancel.setText(canel);
        layout.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (connectionManager != null && connectionManager.isConnected() && locationReady) {
                            submitSignData();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            showNoNetworkDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
        layout.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        // Sets the dialog window to an ordinary application window before showing.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * Prompts for a photo: confirm opens the camera and cancel just closes.
     */
    private void showConfirmDialog(int title, int message, int canelS, int okS) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") final View layout = View.inflate(getApplicationContext(),
                R.layout.single_messsage_title_with_two_button, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        String top = StringResources.getString(title);
        String mess = StringResources.getString(message);
        String canel = StringResources.getString(canelS);
        String ok = getString(okS);

        TextView tv = (TextView) layout.findViewById(R.id.title);
        tv.setText(top);
        TextView txtMessage = (TextView) layout.findViewById(R.id.message);
        txtMessage.setText(mess);
        Button btnOk = (Button) layout.findViewById(R.id.confirm);
        btnOk.setText(ok);
        Button btnCancel = (Button) layout.findViewById(R.id.cancel);
        btnCancel.setText(canel);
        layout.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The camera result returns as request 1 and sets photoTaken; the user
                        // then presses sign again to pass the photo rule.
                        takePhoto();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        layout.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * Opens the camera from the panel's callback.
     */
    @Override
    public void onDestroyRefresh() {
        takePhoto();
    }

    /**
     * Clears the form and the photo flag together so the next record starts without the old
     * picture.
     */
    public void resetSignButton() {
        if (signSetupView != null) {
            signSetupView.resetForm();
            photoTaken = false;
        }
    }

    /**
     * Shows a progress dialog with a sign-in or sign-out message, then builds and uploads the
     * record; finishAttend or hideLoading closes it.
     */
    public void submitSignData() {

        String title;
        String desc;

        if (signSetupView.getCurrentType() == 10) {
            Logger.info("attendance", "新版本考勤签到--准备上传数据");
            title = StringResources.getString(R.string.wenxintishi);
            desc = StringResources.getString(R.string.zhengzaiqiandao);
        } else {
            Logger.info("attendance", "新版本考勤签退--准备上传数据");
            title = StringResources.getString(R.string.wenxintishi);
            desc = StringResources.getString(R.string.zhengzaiqiantui);
        }
        createDialog(title, desc);
        buildAndSaveSignData();
    }

    /**
     * Queries a fresh ConnectionManager instance instead of the field.
     */
    public boolean isNetworkAvailable() {
        return ConnectionManager.getInstance(context5).isConnected();
    }

    /**
     * The presenter performs the upload and reports back through finishAttend or hideLoading.
     */
    private void buildAndSaveSignData() {
        Logger.info("attendance", "新版本考勤签到或者签退--生成数据");

        SignUploadData signRecord = buildSignRecord();
        attendancePresenter.uploadSignData(signRecord);

    }

    /**
     * Assembles the upload: flag "0" for type 10 and "1" otherwise, place and source, converted
     * coordinates, distance to the nearest configured point with an in-range flag, server time,
     * photo, time bucket and note.
     */
    @NonNull
    private SignUploadData buildSignRecord() {
        SignUploadData signRecord = new SignUploadData();

        if (signSetupView.getCurrentType() == 10) {
            signRecord.setFlag("0");
        } else {
            signRecord.setFlag("1");
        }

        Location location = getSelectedOrCurrentLocation();
        if (location != null) {
            signRecord.setPoiName(location.getPoiName());
            signRecord.setAddress(location.getAddress());
            // Location source codes: "cell" gives "1", "gps" gives "0", anything else "2", set for
            // both sign-in and sign-out.
            String locType = location.getLocType();
            if ("cell".equals(locType)) {
                signRecord.setSignInPlaceAcq("1");
                signRecord.setSignOutPlaceAcq("1");
            } else if ("gps".equals(locType)) {
                signRecord.setSignInPlaceAcq("0");
                signRecord.setSignOutPlaceAcq("0");
            } else {
                signRecord.setSignInPlaceAcq("2");
                signRecord.setSignOutPlaceAcq("2");
            }

            try {
                // The converter returns latitude then longitude, which is why x goes to lat and y
                // to lng and the distance call passes y before x.
                double[] result = CoordinateConverter2.convert(location.getLatitude(), location.getLongitude());
                double x = result[0];
                double y = result[1];
                signRecord.setLat(x);
                signRecord.setLng(y);

                // Parsed before the loop, so a blank configured distance jumps to the catch.
                int configDistance = Integer.parseInt(dayInfo.getConfigDistance());

                //获取所有Poi点.获取到最小的距离
                int minDistance = -1;
                // Keeps the smallest distance across configured points with usable coordinates; -1
                // means none has been measured yet.
                List<AttendConfig.PoiConfig> configPois = dayInfo.getConfigPoi();
                if (configPois != null && configPois.size() > 0) {
                    for (AttendConfig.PoiConfig config : configPois) {
                        //WGS84
                        String lonlat = config.getLonlat();
                        if (lonlat == null || lonlat.equals("")) continue;
                        String[] lonlatPoint = lonlat.split(",");
                        double lon = Double.parseDouble(lonlatPoint[0]);
                        double lan = Double.parseDouble(lonlatPoint[1]);
                        int distance = 0;
                        distance = GeoCoordinateUtil.calculateDistanceWithSystem(lon, lan, y, x, GeoCoordinateUtil.CoordinateSystem.WGS84);
                        // Example: distances 300, 120, 180 give minDistance 300, then 120, then
                        // stays 120.
                        if (minDistance >= 0 && distance > minDistance) {
                            distance = minDistance;
                        }
                        minDistance = distance;

                    }
                    signRecord.setRange(minDistance);
                    // Out of range means farther than the configured distance plus 20 m: with 200,
                    // 230 m gives "1" and 215 m gives "0".
                    if (minDistance > (configDistance + 20)) {
                        signRecord.setSignFlag("1");
                    } else {
                        signRecord.setSignFlag("0");
                    }
                } else {
                    // With no configured points the record is always in range, with range -1.
                    signRecord.setRange(-1);
                    signRecord.setSignFlag("0");
                }

            } catch (Exception e) {
                // Any failure above, such as a blank distance, missing configuration or unparsable
                // coordinates, marks the record out of range with range -1.
                signRecord.setSignFlag("1");
                signRecord.setRange(-1);
            }
        }
        // Sign time comes from the synced server clock, not the device clock.
        signRecord.setRenderTime(getServerTimeNow());

        // The image is attached only after a camera result; its name is the path's last segment.
        if (photoTaken) {
            signRecord.setImagePath(getSignImagePath());
            signRecord.setImageName(getFileName(getSignImagePath()));
        } else {
            signRecord.setImagePath("");
            signRecord.setImageName("");
        }


        // Uses the class on the current pager page, the same one the checks in onPauseRefresh
        // read.
        signRecord.setTimeBucketCode(getDayInfo().getClassInfo().get(cardPager.getCurrentItem()).getTimeBucketCode());


        signRecord.setRemark(signSetupView.getSignSetupSignNote().getText().toString());
        return signRecord;
    }

    /**
     * Returns the text after the last slash: "/a/b/c.jpg" gives "c.jpg", and a path without a
     * slash is returned whole.
     */
    private String getFileName(String pathandname) {
        //路径加文件名
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        return pathandname.substring(start + 1, end);
    }


    public void takePhoto() {
        startCamera();
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its pages: view id 7 and item id 0 give
     * "android:switcher:7:0".
     */
    private static String buildSwitcherTag(int vid, long id) {
        return "android:switcher:" + vid + ":" + id;
    }


    /**
     * Reads the path tag set by the camera result; no view or a non-string tag gives an empty
     * string.
     */
    private String getSignImagePath() {
        return signSetupView.getSignSetupSignImage() != null && signSetupView.getSignSetupSignImage().getTag(R.id.data) instanceof String ? (String) signSetupView.getSignSetupSignImage().getTag(R.id.data) : "";
    }

    /**
     * Creates the target path under the storage root's attendance/camera folder, passes it to the
     * camera screen and waits for request 1.
     */
    private void startCamera() {
        // 创建Intent，用于打开手机照相机
        Intent intent = new Intent();
        // 获取文件请求Path
        imagePath = DensityUtil.createPath(ApiUrls.getStoragePath(), "attendance/camera");
        intent.putExtra("imgfilepath", imagePath); // 返回照片的地址
        intent.setClass(NAttendanceManageActivity.this, CameraActivity.class);
        startActivityForResult(intent, 1);

    }


    /**
     * Copies the given location into a new selectedLocation and shows its name and address on the
     * panel. With eidated false both are replaced by a fixed failure text; a null point changes
     * nothing.
     */
    private void applyLocation(Location point, boolean eidated) {
        if (point != null) {
            selectedLocation = new Location();
            selectedLocation.setLocType(point.getLocType());
            selectedLocation.setLatitude(point.getLatitude());
            selectedLocation.setLongitude(point.getLongitude());
            selectedLocation.setPoiName(point.getPoiName());
            selectedLocation.setAddress(point.getAddress());
            // Point values are degrees times 100,000, truncated: longitude 116.397128 gives
            // 11639712.
            selectedLocation.setPointX((int) (point.getLongitude() * 100000));
            selectedLocation.setPointY((int) (point.getLatitude() * 100000));
            selectedLocation.setProvince(point.getProvince());
            selectedLocation.setCity(point.getCity());
            if(eidated){
                selectedLocation.setPoiName(point.getPoiName());
                selectedLocation.setAddress(point.getAddress());
            } else {
                selectedLocation.setPoiName("地理信息解析失败");
                selectedLocation.setAddress("地理信息解析失败");
            }
            signSetupView.setPoiNameTextView(selectedLocation.getPoiName());
            signSetupView.setPoiAddressTextView(selectedLocation.getAddress());
        }
    }

    /**
     * Returns the first row that matches selectedLocation, or 0 when there is no selection or no
     * match; the caller has already checked the list is not empty.
     */
    private int findSelectedIndex(ArrayList<PointInfo> points) {
        int selectedIndex = 0;
        if (selectedLocation != null) {
            for (int i = 0; i < points.size(); i++) {
                if (selectedLocation.matchesPointInfo(points.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }


    /**
     * Highlights the row and turns it into selectedLocation. When a fix exists, the address gets
     * the current city in front unless it already starts with it: city "Hangzhou" and "West Lake
     * Rd" give "HangzhouWest Lake Rd".
     */
    private void selectPoi(int index) {
        if (poiAdapter != null) {
            poiAdapter.setSelectedPosition(index);
            poiAdapter.notifyDataSetChanged();
            PointInfo point = poiAdapter.getPoint(index);
            if (point != null) {
                selectedLocation = new Location();
                selectedLocation.setLocType(point.getLocationType());
                selectedLocation.setLatitude(point.getLatitude());
                selectedLocation.setLongitude(point.getLongitude());
                selectedLocation.setPoiName(point.getPoiName());
                selectedLocation.setAddress(point.getAddress());
                selectedLocation.setPointX((int) (point.getLongitude() * 100000));
                selectedLocation.setPointY((int) (point.getLatitude() * 100000));
                if (currentLocation != null) {
                    StringBuilder addrStringBuilder = new StringBuilder();
                    String currentCity = currentLocation.getCity();
                    String selectedPoiAddress = point.getAddress();
                    if (currentCity == null || selectedPoiAddress == null) {
                        addrStringBuilder.append(selectedPoiAddress);
                    } else {
                        if (!selectedPoiAddress.startsWith(currentCity))
                            addrStringBuilder.append(currentCity).append(selectedPoiAddress);
                        else
                            addrStringBuilder.append(selectedPoiAddress);
                    }
                    selectedLocation.setAddress(addrStringBuilder.toString());
                }
            }
        }
    }

    /**
     * Combines today's date with an "HH:mm" time: "09:00" is parsed as today at 09:00:00 in the
     * default time zone. A parse failure is printed and returns 0.
     */
    public static long parseTimeToMillis(String time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String yyyyMMddhhmmss = year + "-" + month + "-" + day + " " + time + ":00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowTime = 0L;
        try {
            Date d = sdf.parse(yyyyMMddhhmmss);
            nowTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nowTime;
    }

    /**
     * Formats epoch milliseconds as 24-hour "HH:mm" in the default time zone.
     */
    public static String formatTime(long nowTime) {
        Date date = new Date(nowTime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return timeFormat.format(date);
    }

    // 初始化地图和定位
    private void initMapAndLocation() {
        //需要迁移时将地图类型切换为高德地图
        if(PreferenceUtil.isMapTypeMigrationNeeded()){
            // Same migration as initData, so a map built here already uses the migrated type.
            PreferenceUtil.setMapTypeMigrated(false);
            UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        }
        mapChangeText.setVisibility(View.VISIBLE);
        // A new service with its own callback is created on every map build, then pointed at the
        // current map type.
        locationManager = new LocationServiceProxy(context, new NAttendanceLocationCallback());
        // Remembered so a picker result can detect a changed map type and rebuild.
        initialMapType = UserInfo.getUserInfo().getMapType();
        locationManager.switchProvider(UserInfo.getUserInfo().getMapType());
        // The baidu.all map is built with this activity as its context, other types with the
        // context field.
        if (UserInfo.getUserInfo().getMapType() != null && UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all"))
            mapView = new MapPresenter(this, new NAttendanceMapCallback(), UserInfo.getUserInfo().getMapType());
        else
            mapView = new MapPresenter(context, new NAttendanceMapCallback(), UserInfo.getUserInfo().getMapType());
    }


    // 重建地图
    private void reinitMap() {
        //重建地图之前先清除当前点
        currentLocation = null;
        // Order matters: the old map and service are destroyed before new ones exist, the
        // container is emptied before the new view is added, and the new map gets onCreate last.
        // Locating restarts when the new map reports it has loaded.
        releaseResources();
        initMapAndLocation();
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.ll_mapview);
        mapContainer.removeAllViews();
        mapContainer.addView(mapView.getView());
        if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
            mapChangeText.setCompoundDrawables(null, baiduIcon, null, null);
        } else if (UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
            mapChangeText.setCompoundDrawables(null, gaodeIcon, null, null);
        }
        mapView.onCreate(null);
        if (currentLocation != null) {
            showMapLocation(currentLocation);
        }

    }

    // 地图改变监听
    @Override
    public void onMapTypeChanged(String mapType) {
        // Clears the current fix and rebuilds the map only when the chosen type differs from the
        // stored one; other type values are ignored.
        currentLocation = null;
        if ("com.talnodex.sales.baidu.all".equals(mapType)) {
            if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.baidu.all")) {
                UserInfo.getUserInfo().setMapType("com.talnodex.sales.baidu.all");
                reinitMap();
            }
        } else if ("com.talnodex.sales.gaode".equals(mapType)) {
            if (!UserInfo.getUserInfo().getMapType().equals("com.talnodex.sales.gaode")) {
                UserInfo.getUserInfo().setMapType(mapType);
                reinitMap();
            }
        }
    }


}
