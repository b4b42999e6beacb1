/*
 * Hosts a map screen where the user picks a location for a customer and hands it back to the
 * caller as an activity result. Static launchers pack an optional centre point, POI, city,
 * customer name, address and allowAddress flag into the intent. onCreate reads these back, from
 * saved state if there is any, and builds the presenter with the point, POI and city. It then
 * binds the views and wires the map's load and camera-end events to the presenter. Clicks, list
 * taps and search results go to the presenter, which drives the screen back through the
 * CustomerMapView methods: markers, camera moves, the POI list and progress tips, dialogs, and
 * finishing with a result.
 */
package com.talnodex.customer.map.page.customermap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.map.abstractmap.MapCallbacks;
import com.talnodex.customer.map.abstractmap.MapView;
import com.talnodex.customer.map.abstractmap.entity.GeoAddress;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.customer.map.abstractmap.entity.Marker2;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.provider.AndroidMapProvider;
import com.talnodex.customer.map.helper.MarkerFactory;
import com.talnodex.customer.map.gps.GpsOpenDialog;
import com.talnodex.customer.map.page.customermap.adapter.PoiListAdapter;
import com.talnodex.customer.map.page.customermap.adapter.PoiWrapper;
import com.talnodex.customer.map.page.search.CustomerPoiSearchActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ErrorReporter;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.TitleContentTwoButtonDialog;
import com.talnodex.widget.dialog.TitleHintButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerMapActivity extends UserTrackActivity implements CustomerMapContract.CustomerMapView {

    /**
     * Request code for the POI search screen; onActivityResult forwards results to the presenter
     * only for this code.
     */
    public static final int REQUEST_POI_SEARCH = 2;
    /**
     * Intent and saved-state keys. The launchers, restoreState and onSaveInstanceState must all
     * use the same keys, or values are lost on launch or recreation.
     */
    public static final String PARAM_MAP_POINT = "param_map_point";
    public static final String PARAM_POI = "param_poi";
    public static final String PARAM_CITY = "param_city";
    public static final String PARAM_CUSTOMER_NAME = "param_customer_name";
    public static final String PARAM_ADDRESS = "param_address";

    /**
     * Private, so only the launchers in this class set it; when absent it reads as false.
     */
    private static final String PARAM_ALLOW_ADDRESS = "allow_address";

    /**
     * Numeric view ids that CustomerMapActivity_ViewBinding fills in during ButterKnife.bind in
     * initViews; these fields stay null until then.
     */
    @BindView(2131624334)
    ImageView ivLocating;
    @BindView(2131624217)
    ListView lvPoiList;
    @BindView(2131624448)
    LinearLayout mProgressLayout;
    @BindView(2131624353)
    ProgressBar mProgressBar;
    @BindView(2131624354)
    TextView mPoiTips;
    @BindView(2131624559)
    MapView mvMapView;
    @BindView(2131624122)
    TextView tvTitle;
    @BindView(2131624247)
    TextView tvConfirm;

    /**
     * Launch seeds handed to the presenter in initComponents and written back in
     * onSaveInstanceState; any of them may be null.
     */
    private MapPoint mapPoint;
    private Poi poi;
    private String city;
    private String customerName, address;
    /**
     * Only passed on to the search screen and kept across recreation; nothing else here reads it.
     */
    private boolean allowAddress;

    private Activity activity;
    private Context appContext;
    private CustomerMapContract.CustomerMapPresenter presenter;
    /**
     * Non-null only when the activity is being recreated; it is given to the map view's onCreate.
     */
    private Bundle savedState;

    /**
     * Bounce for the locating pin, created once and reused; startLocatingAnimation overwrites its
     * repeat count on every start.
     */
    private Animation locatingAnimation;
    /**
     * The marker currently on the map, kept so showMarker can remove it before adding the next
     * one.
     */
    private Marker2 marker;
    /**
     * Shared with poiAdapter as its backing list; showPoiList changes it in place so the adapter
     * keeps seeing the same instance.
     */
    private ArrayList<PoiWrapper> poiList;
    private PoiListAdapter poiAdapter;
    /**
     * Built on the first failure and reused for every later one.
     */
    private TitleContentTwoButtonDialog locateFailDialog;

    /**
     * @param activity activity
     * @param code     request code
     * @param city     city名
     * @param name     客户名字
     * @param address  地址
     */
    public static void start(Activity activity, int code, String city, String name, String address, boolean allowAddress) {
        // Centres on a city, so no point and no POI are passed.
        startForResult(activity, code, null, null, city, name, address, allowAddress);
    }

    /**
     * @param activity  activity
     * @param code      request code
     * @param latitude  中心点纬度
     * @param longitude 中心点经度
     * @param name      客户名字
     * @param address   地址
     */
    public static void startAtLocation(Activity activity, int code, double latitude, double longitude, String name, String address, boolean allowAddress) {
        // Wraps the coordinates in a MapPoint and sends no city.
        startForResult(activity, code, new MapPoint(latitude, longitude), null, null, name, address, allowAddress);
    }

    /**
     * @param activity activity
     * @param code     request code
     * @param poi      中心点的poi点
     * @param name     客户名字
     * @param address  地址
     */
    public static void startWithPoi(Activity activity, int code, Poi poi, String name, String address, boolean allowAddress) {
        // Centres on the given POI; the point and city are left out.
        startForResult(activity, code, null, poi, null, name, address, allowAddress);
    }

    /**
     * Extras are added only when present, so missing values read back as null in restoreState.
     * allowAddress is always written. The result returns to activity.onActivityResult under the
     * given code.
     */
    public static void startForResult(Activity activity, int code, @Nullable MapPoint mapPoint,
                                      @Nullable Poi poi, @Nullable String city, String name, String address, boolean allowAddress) {
        Intent intent = new Intent(activity, CustomerMapActivity.class);
        if (null != mapPoint) intent.putExtra(PARAM_MAP_POINT, mapPoint);
        if (null != poi) intent.putExtra(PARAM_POI, poi);
        if (!TextUtils.isEmpty(city)) intent.putExtra(PARAM_CITY, city);
        if (!TextUtils.isEmpty(name)) intent.putExtra(PARAM_CUSTOMER_NAME, name);
        if (!TextUtils.isEmpty(address)) intent.putExtra(PARAM_ADDRESS, address);
        intent.putExtra(PARAM_ALLOW_ADDRESS, allowAddress);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Fragment variant with no centre point, and allowAddress forced to false.
     */
    public static void startFromFragment(Fragment fragment, int code, String city, String name, String address) {
        startFromFragmentWithPoint(fragment, code, null, city, name, address, false);
    }

    /**
     * Mirrors startForResult but never sends a POI. It starts through the fragment, so the result
     * comes back to the fragment's onActivityResult.
     */
    public static void startFromFragmentWithPoint(Fragment fragment, int code, @Nullable MapPoint mapPoint,
                                                  @Nullable String city, String name, String address, boolean allowAddress) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity to build the intent from, so the error is reported
        // and nothing is launched.
        if (null == activity) {
            ErrorReporter.report(new IllegalStateException("fragment doesn't attached to a activity"));
            return;
        }
        Intent intent = new Intent(activity, CustomerMapActivity.class);
        if (null != mapPoint) intent.putExtra(PARAM_MAP_POINT, mapPoint);
        if (!TextUtils.isEmpty(city)) intent.putExtra(PARAM_CITY, city);
        if (!TextUtils.isEmpty(name)) intent.putExtra(PARAM_CUSTOMER_NAME, name);
        if (!TextUtils.isEmpty(address)) intent.putExtra(PARAM_ADDRESS, address);
        intent.putExtra(PARAM_ALLOW_ADDRESS, allowAddress);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Fields must be restored before initComponents hands them to the
        // presenter. The presenter and adapter must exist before initViews attaches the adapter
        // and the map listeners that call the presenter.
        if (!restoreState(savedInstanceState)) {
            finish();
            return;
        }

        initComponents();
        initViews();
        initExtra();
    }

    /**
     * A non-null bundle means the activity is being recreated, so saved values win over the
     * original intent; the bundle is also kept for the map view.
     */
    private boolean restoreState(Bundle state) {
        if (null != state) {
            savedState = state;
            mapPoint = state.getParcelable(PARAM_MAP_POINT);
            poi = state.getParcelable(PARAM_POI);
            city = state.getString(PARAM_CITY);
            customerName = state.getString(PARAM_CUSTOMER_NAME);
            address = state.getString(PARAM_ADDRESS);
            allowAddress = state.getBoolean(PARAM_ALLOW_ADDRESS);
        } else {
            Intent intent = getIntent();
            mapPoint = intent.getParcelableExtra(PARAM_MAP_POINT);
            poi = intent.getParcelableExtra(PARAM_POI);
            city = intent.getStringExtra(PARAM_CITY);
            customerName = intent.getStringExtra(PARAM_CUSTOMER_NAME);
            address = intent.getStringExtra(PARAM_ADDRESS);
            allowAddress = intent.getBooleanExtra(PARAM_ALLOW_ADDRESS, false);
        }

        return true;
    }

    private void initComponents() {
        activity = this;
        appContext = getApplicationContext();

        presenter = new CustomerMapPresenter(this, mapPoint, poi, city);

        locatingAnimation = createLocatingAnimation();

        poiList = new ArrayList<>();
        poiAdapter = new PoiListAdapter(appContext, poiList);
    }

    private Animation createLocatingAnimation() {
        // Moves the pin from its resting place to 30 pixels higher over 500 ms; REVERSE brings it
        // back down on the next repeat, which gives the bounce.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -30);
        animation.setDuration(500);
        // Runs in effect without end until it is cancelled or startLocatingAnimation replaces the
        // count.
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public void initViews() {
        // The layout must be set before ButterKnife.bind, which looks up every bound view and
        // throws if a required one is missing.
        setContentView(R.layout.activity_customer_map);
        ButterKnife.bind(this);

        tvTitle.setText(R.string.xuanzedituweizhi);
        tvConfirm.setText(R.string.queding);

        lvPoiList.setAdapter(poiAdapter);

        // The provider is installed before onCreate so the map view is created with it; savedState
        // is null on a fresh start.
        mvMapView.setMapProvider(new AndroidMapProvider(appContext));
        mvMapView.onCreate(savedState);

        // The presenter reacts when the map is ready and when each camera move ends; the start of
        // a camera move is ignored.
        mvMapView.setMapLoadListener(new MapCallbacks.OnMapActionListener() {
            @Override
            public void onAction() {
                presenter.onMapLoaded();
            }
        });
        mvMapView.setCameraMoveListener(new MapCallbacks.OnPositionChangeListener() {
            @Override
            public void onPositionStart(MapPoint cameraPosition) {

            }

            @Override
            public void onPositionEnd(MapPoint cameraPosition) {
                presenter.onCameraMoved(cameraPosition);
            }
        });
    }

    private void initExtra() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mvMapView.onResume();
        // The presenter is told about resume but not pause; only the map view is paused in
        // onPause.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes every launch value under the keys restoreState reads, then lets the map view add
        // its own state before the superclass saves.
        outState.putParcelable(PARAM_MAP_POINT, mapPoint);
        outState.putParcelable(PARAM_POI, poi);
        outState.putString(PARAM_CITY, city);
        outState.putString(PARAM_CUSTOMER_NAME, customerName);
        outState.putString(PARAM_ADDRESS, address);
        outState.putBoolean(PARAM_ALLOW_ADDRESS, allowAddress);
        mvMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvMapView.onDestroy();
    }

    /**
     * CustomerMapActivity_ViewBinding wires listeners for these four views; the ids checked below
     * must match them.
     */
    @OnClick({2131624144, 2131624247, 2131624446, 2131624286})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Back closes without setting a result; confirm, locate and search are left to the
        // presenter to handle.
        if (id == R.id.top_left_text) {
            closeActivity();
        } else if (id == R.id.top_right_text) {
            presenter.onConfirmClick();
        } else if (id == R.id.map_location) {
            presenter.onLocateClick();
        } else if (id == R.id.et_search) {
            presenter.onSearchClick();
        }
    }

    private void closeActivity() {
        finish();
    }

    @OnItemClick(2131624217)
    public void onItemClick(int position) {
        presenter.onPoiSelected(position);
    }

    @Override
    public void openSearch(String city) {
        // Both search launches use REQUEST_POI_SEARCH, so the result returns through
        // onActivityResult to the presenter; the name, address and allowAddress are forwarded as
        // they are.
        CustomerPoiSearchActivity.launch(this, REQUEST_POI_SEARCH, city, customerName, address, allowAddress);
    }

    @Override
    public void openSearchWithResults(String city, String keywords, List<Poi> datas) {
        CustomerPoiSearchActivity.launchWithPois(this, REQUEST_POI_SEARCH, city, keywords, datas, customerName, address, allowAddress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes skip the presenter; super is called afterwards in every case.
        switch (requestCode) {
            case REQUEST_POI_SEARCH:
                presenter.onActivityResult(resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startLocatingAnimation(int delay) {
        // delay is used as the repeat count. With REVERSE each repeat is one 500 ms leg, so a
        // delay of 3 gives four legs (up, down, up, down), about 2 s in all.
        locatingAnimation.setRepeatCount(delay);
        ivLocating.startAnimation(locatingAnimation);
    }

    @Override
    public void stopLocatingAnimation() {
        // Cancelling stops the bounce on ivLocating, because that view was started with this same
        // Animation instance.
        locatingAnimation.cancel();
    }

    /**
     * Shows the tip area in place of the list. loadingState is a View visibility constant for the
     * spinner: VISIBLE means loading and GONE means the area shows only a message.
     */
    private void setProgressState(int loadingState, String tip, boolean clickable) {
        mProgressLayout.setVisibility(View.VISIBLE);
        lvPoiList.setVisibility(View.GONE);
        mProgressBar.setVisibility(loadingState);
        mPoiTips.setText(tip);
        mProgressLayout.setClickable(clickable);
    }

    @Override
    public void showExitConfirm() {
        // The dialog is built only when isActivityAlive() returns true.
        if (isActivityAlive()) {
            new TitleContentTwoButtonDialog(activity)
                    .setTitleText(R.string.wenxintishi)
                    .setContentText(R.string.zhengzaidingweizhong_xuanzequeding)
                    .setLeftButtonText(R.string.quxiao)
                    .setRightButtonText(R.string.ok)
                    .setLeftClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Finishing is wrapped in a Runnable handed to DensityUtils.run with
                            // this activity. No result is set, so the caller gets RESULT_CANCELED.
                            DensityUtils.run(activity, new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showGpsDialog() {
        if (isActivityAlive()) {
            new GpsOpenDialog(activity)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (activity != null) {
                                // ACTION_SETTINGS opens the top-level system Settings screen.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                activity.startActivity(intent);
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    @Override
    public void showMapEntity(GeoAddress geoAddress) {
        // Geocoded addresses and POIs both become a Marker2 and share the showMarker path.
        Marker2 newMarker = MarkerFactory.createMarker(geoAddress);
        showMarker(newMarker);
    }

    @Override
    public void showPoi(Poi poi) {
        Marker2 newMarker = MarkerFactory.createMarker(poi);
        showMarker(newMarker);
    }

    private void showMarker(Marker2 newMarker) {
        // if there's already a poi showing on map, remove it
        if (marker != null) {
            mvMapView.removeMarker(marker);
        }

        // Once a marker is shown, the locating bounce ends.
        locatingAnimation.cancel();

        mvMapView.addMarker(newMarker);
        // Remembered so the next call can remove it, which keeps at most one marker from this
        // screen on the map.
        marker = newMarker;
    }

    @Override
    public void moveCamera(MapPoint location) {
        mvMapView.moveCamera(location, null);
    }

    @Override
    public void showLocatingProgress() {
        // The spinner is visible and the tip area is not clickable while nearby places load.
        setProgressState(View.VISIBLE, StringResources.getString(R.string.zhoubianweizhijiazaizhong_), false);
    }

    @Override
    public void hideProgress() {
        // Hides only the tip area; the list's visibility is left alone, so it may stay GONE after
        // setProgressState.
        mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPoiList(List<PoiWrapper> poiWrappers) {
        mProgressLayout.setVisibility(View.GONE);
        lvPoiList.setVisibility(View.VISIBLE);

        // Refills the adapter's own list instance. An empty input leaves an empty, visible list
        // rather than the no-result tip.
        poiList.clear();
        poiList.addAll(poiWrappers);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoResult() {
        // The spinner is hidden and the tip shows the not-found text.
        setProgressState(View.GONE, StringResources.getString(R.string.meiyouzhaodaoweizhi), false);
    }

    @Override
    public void showLocateFailed() {
        if (isActivityAlive()) {
            // Created once, so later failures reuse this dialog and its listeners.
            if (null == locateFailDialog) {
                locateFailDialog = new TitleContentTwoButtonDialog(activity)
                        .setTitleText(R.string.dingweishibai)
                        .setContentText(R.string.dangqianwangluobukeyong_qingjian)
                        .setLeftButtonText(R.string.quxiao)
                        .setRightButtonText(R.string.zhongshi)
                        .setLeftClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                // Cancelling leaves the screen in the same no-result state that
                                // showNoResult produces.
                                VdsAgent.onClick(this, view);
                                // 显示 没有找到 地址
                                setProgressState(View.GONE, StringResources.getString(R.string.meiyouzhaodaoweizhi), false);
                            }
                        })
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                presenter.onLocateRetry();
                            }
                        });
            }

            // Dismissing first means a repeated failure re-shows the dialog even if it is still on
            // screen.
            if (locateFailDialog.isShowing()) {
                locateFailDialog.dismiss();
            }
            locateFailDialog.show();
        }
    }

    @Override
    public void moveToPoi(Poi poi) {
        // Moves only the camera; no marker is placed here.
        mvMapView.moveCamera(new MapPoint(poi.getLatitude(), poi.getLongitude()), null);
    }

    @Override
    public void returnPoi(Poi poi) {
        // A null POI ends with RESULT_CANCELED and no data. Otherwise the POI goes back under the
        // result_poi key with RESULT_OK.
        if (poi == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result_poi", poi);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void finishWithIntent(Intent data) {
        // 201 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so
        // the caller can tell this path apart from returnPoi. The data comes from the presenter
        // unchanged.
        setResult(201, data);
        finish();
    }

    @Override
    public void showLocatingToast() {
        if (isActivityAlive()) {
            // Shows a hint dialog with the locating message, not a toast.
            new TitleHintButtonDialog(this, StringResources.getString(R.string.dingweizhong_qingshaodeng)).show();
        }
    }
}
