/*
 * Shows one named place on a map and lets the user zoom, recentre, open nearby customers or hand
 * navigation to an installed map app. Callers launch it through start with name, address and
 * coordinate extras; onCreate validates them, builds MapPointPresenter, then the layout and map.
 * Control is passive here: clicks are forwarded to the presenter, which calls back through the
 * View2 methods to draw the marker, move the camera, show dialogs or launch navigation. Lifecycle
 * events are mirrored onto mvMap so the map view follows the activity.
 */
package com.talnodex.customer.map.page.mappoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.map.abstractmap.MapCallbacks;
import com.talnodex.customer.map.abstractmap.MapView;
import com.talnodex.customer.map.abstractmap.entity.Anchor;
import com.talnodex.customer.map.abstractmap.entity.Marker2;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.customer.map.provider.AndroidMapProvider;
import com.talnodex.customer.map.page.mappoint.nearbycustomer.NearbyCustomerActivity;
import com.talnodex.map.navigation.NavigationLauncher;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.ActionSheetDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.SingleButtonDialog;

/**
 * Description :地图打点
 *
 */
public class MapPointActivity extends UserTrackActivity implements MapPointContract.View2 {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Application context set in initPresenter; initView needs it for AndroidMapProvider, and
     * navigateBaidu and navigateGaode use it, so initPresenter must run first.
     */
    private Context context;
    private MapPointContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Destination as read from the intent; the same raw values are handed to the presenter, which
     * does any coordinate conversion.
     */
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * @param activity 上下文
     * @param name 名字
     * @param address 地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void start(Activity activity, String name, String address, double latitude, double longitude) {
        // Uses request code 100; whatever result comes back is handled by the caller.
        start(activity, 100, name, address, latitude, longitude);
    }

    /**
     * @param activity 上下文
     * @param requestCode 请求CODE
     * @param name 名字
     * @param address 地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void start(Activity activity, int requestCode, String name, String address, double latitude,
                             double longitude) {
        // The extra keys here must match the ones loadIntentData reads, or the activity finishes
        // immediately.
        Intent intent = new Intent();
        intent.setClass(activity, MapPointActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void start(Fragment fragment, String name, String address, double latitude,
                             double longitude) {
        start(fragment, 100, name, address, latitude, longitude);
    }

    /**
     * @param requestCode 请求CODE
     * @param name 名字
     * @param address 地址
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void start(Fragment fragment, int requestCode, String name, String address, double latitude,
                             double longitude) {
        // A fragment that is not attached returns no activity, in which case nothing is launched
        // and no error is raised.
        FragmentActivity activity = fragment.getActivity();
        if(activity != null){
            Intent intent = new Intent();
            intent.setClass(activity, MapPointActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extras are invalid the activity finishes without creating the presenter or the
        // layout; Android then goes straight to onDestroy, which is why that method checks mvMap
        // for null.
        if (!loadIntentData()) {
            finish();
        } else {
            // Order matters: the presenter must exist before initView registers the map-load
            // listener that calls it, and context must be set before the map provider is built.
            initPresenter();
            initView();
            initEvents();
        }
    }

    private boolean loadIntentData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // A coordinate of exactly 0 counts as missing, as does an empty name or address; for
        // example latitude 31.2 with longitude 0 makes this false and closes the screen.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address) && latitude != 0 && longitude != 0;
    }

    private void initPresenter() {
        this.context = getApplicationContext();
        presenter = new MapPointPresenter(this, name, address, latitude, longitude);
    }

    private void initView() {
        setContentView(R.layout.activity_map_point);
        ButterKnife.bind(this);
        // The provider is set before mvMap.onCreate, and the load listener is what starts the
        // flow: presenter.onMapLoaded converts the point and calls back into showLocation.
        mvMap.setMapProvider(new AndroidMapProvider(context));
        mvMap.onCreate((Bundle) null);
        mvMap.setMapLoadListener(new MapCallbacks.OnMapActionListener() {
            @Override
            public void onAction() {
                presenter.onMapLoaded();
            }
        });
        tvTitle.setText(name);
    }

    private void initEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        mvMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mvMap is still null when onCreate finished early before binding, so the map is only
        // destroyed if the layout was bound.
        if (mvMap != null) {
            mvMap.onDestroy();
        }
        super.onDestroy();
        // Dismisses a loading dialog left open by a pending location request so it does not
        // outlive the activity.
        hideLoading();
    }

    @OnClick({ R.id.tv_back, R.id.iv_location, R.id.btn_zoom_out, R.id.btn_zoom_in, R.id.tv_nearby_customer, R.id.tv_navigation })
    public void onViewClicked(View view) {
        // Only the back button is handled here; every other id is forwarded to the presenter,
        // which decides what to do.
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.iv_location) {
            presenter.onLocateClicked();
        } else if (id == R.id.btn_zoom_out) {
            presenter.onZoomOutClicked();
        } else if (id == R.id.btn_zoom_in) {
            presenter.onZoomInClicked();
        } else if (id == R.id.tv_nearby_customer) {
            presenter.onNearbyClicked();
        } else if (id == R.id.tv_navigation) {
            presenter.onNavigateClicked();
        }
    }

    @Override
    public void showLocation(String name, String address, double latitude, double longitude) {
        tvName.setText(name);
        tvAddress.setText(address);
        // Each call adds a new marker rather than moving an old one; the coordinates arrive
        // already converted to GCJ-02 by the presenter.
        mvMap.addMarker(createMarker(latitude, longitude));
        mvMap.moveToPoint(new MapPoint(latitude, longitude), null);
    }

    @NonNull
    private Marker2 createMarker(double latitude, double longitude) {
        Marker2 marker = new Marker2();
        marker.setAnchor(new Anchor(0.5f, 0.5f));
        marker.setIconResId(R.drawable.icon_focused_customer_distribution_in_map);
        marker.setLatitude(latitude);
        marker.setLongitude(longitude);
        return marker;
    }

    @Override
    public void showPoint(double latitude, double longitude) {
        mvMap.moveToPoint(new MapPoint(latitude, longitude), null);
    }

    @Override
    public void zoomOut() {
        mvMap.zoomOut();
    }

    @Override
    public void zoomIn() {
        mvMap.zoomIn();
    }

    @Override
    public void openNearbyCustomers(double latitude, double longitude) {
        // Passes the unconverted intent coordinates, unlike showLocation and showPoint, which
        // receive converted ones.
        NearbyCustomerActivity.start(this, 0, latitude, longitude, 1);
    }

    @Override
    public void showAppInstallTip() {
        // Dialogs are only shown while the activity is alive, since these calls can arrive after
        // the user has left the screen.
        if(isActivityAlive()) {
            new SingleButtonDialog(this)
                    .setContentText(R.string.map_app_install_tip)
                    .setConfirmButtonText(R.string.wozhidaole)
                    .show();
        }
    }

    @Override
    public void showMapAppChooser(String[] labels) {
        if(isActivityAlive()) {
            // The last label is the cancel entry; the tapped position and text both go to the
            // presenter, which uses them to ignore cancel.
            new ActionSheetDialog(this)
                    .setItems(labels)
                    .setGravity(Gravity.BOTTOM)
                    .setWidth(-1)
                    .setOnItemClickListener(new ActionSheetDialog.OnTextItemClickListener() {
                        @Override
                        public void onItemClick(ActionSheetDialog dialog, int position, String value) {
                            presenter.onAppChosen(position, value);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void navigateBaidu(double originLatitude, double originLongitude,
                              double destinationLatitude, double destinationLongitude) {
        // The application context is used to launch the external app, not the activity.
        NavigationLauncher.openBaiduTransit(context, originLatitude, originLongitude, destinationLatitude,
                destinationLongitude);
    }

    @Override
    public void navigateGaode(double originLatitude, double originLongitude,
                              double destinationLatitude, double destinationLongitude) {
        NavigationLauncher.openAmapRoute(context, originLatitude, originLongitude, destinationLatitude,
                destinationLongitude);
    }

    @Override
    public void showLoading() {
        if(isActivityAlive()) {
            // One dialog is created lazily and reused, and the isShowing check stops repeated
            // calls from stacking dialogs.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
