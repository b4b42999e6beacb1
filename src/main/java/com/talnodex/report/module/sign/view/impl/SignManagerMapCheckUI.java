/*
 * Shows one employee's sign records for one day on a map, with a photo gallery in which the
 * selected record sets the map marker. `start` packs the employee code, name, day and history flag
 * into extras, and `initData` reads them back and creates the presenter and map helper. That must
 * happen before `initViews`, which attaches the map helper's view and wires the gallery. Loading
 * waits for the map's `onMapLoaded` callback. After that, the `SignDetailPresenter` calls back
 * into `showAttendList`, `showDesc`, `showNetworkError` and the loading methods. `attendList` is
 * the single list shared by the activity and the gallery adapter.
 */
package com.talnodex.report.module.sign.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.entity.SignRecord;
import com.talnodex.report.module.sign.presenter.SignDetailPresenter;
import com.talnodex.report.module.sign.view.adapter.SignPhotoAdapter;
import com.ixnofen.soslocation.CoordinateConverter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignManagerMapCheckUI extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, com.talnodex.report.module.sign.view.SignDetailView {

    private MapPresenter mapHelper;
    private FrameLayout mapContainer;
    private Gallery photoGallery;
    private View descContainer;
    private TextView descText;
    private TextView titleView;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private SignPhotoAdapter photoAdapter;
    private SignDetailPresenter service;
    private View topRightText;

    private String day;
    private String empCode;
    private String employeeName;
    private ReportEmployee employee;
    private boolean showHistory;
    /**
     * The same list instance is handed to `SignPhotoAdapter` in `initViews` and is only ever
     * cleared and refilled, never reassigned. That is why `notifyDataSetChanged` alone refreshes
     * the gallery, and why `onItemSelected` indexes it directly.
     */
    private List<SignRecord> attendList = new ArrayList<>();
    private View networkErrorView;

    /**
     * The extra keys written here must match the ones `initData` reads, or the activity starts
     * with null code, name and day.
     */
    public static void start(Context context, String code, String name, String day, boolean showHistory) {
        Intent intent = new Intent();
        intent.setClass(context, SignManagerMapCheckUI.class);
        intent.putExtra("emp_code", code);
        intent.putExtra("name", name);
        intent.putExtra("day", day);
        intent.putExtra("show_history", showHistory);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_manager_map_check);
        service = new SignDetailPresenter(this);

        Intent intent = getIntent();
        empCode = intent.getStringExtra("emp_code");
        employeeName = intent.getStringExtra("name");
        day = intent.getStringExtra("day");
        showHistory = intent.getBooleanExtra("show_history", false);
        // Built once from the extras so the top-right link in `onClick` can hand it to
        // `AttendDetailActivity` without another lookup.
        employee = new ReportEmployee(empCode, employeeName, 0);

        // Created here rather than in `initViews` because `initViews` immediately adds
        // `mapHelper.getView()` to the container.
        mapHelper = new MapPresenter(this, new MapCallback(), "com.talnodex.sales.gaode");
    }

    @Override
    public void initViews() {
        View v = findViewById(R.id.back);
        v.setOnClickListener(this);

        topRightText = findViewById(R.id.top_right_text);
        topRightText.setOnClickListener(this);

        this.descText = ((TextView) findViewById(R.id.desc));
        this.descContainer = findViewById(R.id.desc_container);

        this.titleView = ((TextView) findViewById(R.id.title));
        this.zoomOutButton = ((ImageView) findViewById(R.id.btn_zoom_out));
        this.zoomOutButton.setOnClickListener(this);
        this.zoomInButton = ((ImageView) findViewById(R.id.btn_zoom_in));
        this.zoomInButton.setOnClickListener(this);

        this.mapContainer = ((FrameLayout) findViewById(R.id.sign_man_map_frame));
        // The map view is attached before `onCreate` is forwarded, and a null bundle is passed, so
        // no saved map state is restored.
        this.mapContainer.addView(mapHelper.getView());
        mapHelper.onCreate((Bundle) null);

        photoGallery = (Gallery) findViewById(R.id.view_pager);
        photoAdapter = new SignPhotoAdapter(getApplicationContext(), attendList);
        photoAdapter.setOnPhotoClickListener(photoClickListener);
        photoGallery.setAdapter(photoAdapter);
        photoGallery.setOnItemSelectedListener(this);

        // The link to the attendance detail screen appears only when the caller passed
        // `show_history` as true.
        if (showHistory) {
            topRightText.setVisibility(View.VISIBLE);
        } else {
            topRightText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward checks for null so these callbacks do nothing if the map helper
        // was never created.
        if (mapHelper != null)
            mapHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapHelper != null) {
            mapHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
    }


    @Override
    public void initListeners() {
    }

    private class MapCallback extends MapCallbackAdapter {

        @Override
        public void onMapLoaded() {
            // Loading starts only after the map reports it is loaded, so the records that arrive
            // can be placed on it. The title is filled at the same moment.
            service.loadDetail(day, empCode);
            updateTitle();
        }

        @Override
        public void onMapTouched() {
            if (mapHelper != null) {
                // The value passed is the map's maximum level minus 2, so for a maximum of 19 this
                // asks for 17, whatever the current level is.
                mapHelper.zoomBy(mapHelper.getMaxZoomLevel() - 2);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vid = v.getId();

        if (vid == R.id.back) {
            finish();
        } else if (vid == R.id.btn_zoom_in) {
            if (mapHelper != null) {
                // Zoom buttons pass the current level plus or minus one, e.g. level 15 becomes 16
                // on zoom-in and 14 on zoom-out.
                mapHelper.zoomBy(mapHelper.getZoomLevel() + 1);
            }
        } else if (vid == R.id.btn_zoom_out) {
            if (mapHelper != null) {
                mapHelper.zoomBy(mapHelper.getZoomLevel() - 1);
            }
        } else if (vid == R.id.top_right_text) {
            AttendDetailActivity.start(this, employee);
        }
    }

    @Override
    @Instrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemSelected(this, parent, view, position, id);
        // The gallery position is wrapped onto the record list, so with 3 records position 7 gives
        // index 7 % 3 = 1 and shows the second record.
        int index = position % attendList.size();
        showOnMap(attendList.get(index));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void showDesc(String desc) {
        if (descContainer != null) {
            if (CollectionUtils.isNotEmpty(desc)) {
                descContainer.setVisibility(View.VISIBLE);
                descText.setText(desc);
            } else {
                descContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAttendList(List<SignRecord> list) {
        if (networkErrorView != null)
            networkErrorView.setVisibility(View.GONE);

        // An empty result only adds a toast; the list below is still replaced, so the gallery is
        // emptied as well.
        if (com.talnodex.util.CollectionUtils.isEmpty(list)) {
            showEmptyMessage();
        }

        attendList.clear();
        attendList.addAll(list);

        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyMessage() {
        ToastUtils.showToast(SOSApplication.getAppContext(), StringResources.getString(R.string.meiyouxiangguankaoqinshuju));
    }

    @Override
    public void showNetworkError() {
        if (networkErrorView == null) {
            // The error stub is inflated on the first failure only. Later failures just make the
            // same view visible again, and `showAttendList` hides it once data arrives.
            ViewStub errorView = (ViewStub) findView(R.id.network_fail_container);
            networkErrorView = errorView.inflate();

            View container = (View) findChildView(networkErrorView, R.id.container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Retry repeats the same request with the day and employee code taken from the
                    // extras.
                    service.loadDetail(day, empCode);
                }
            });
        }

        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    private void updateTitle() {
        if (titleView != null) {
            // The title is the name followed by the formatted day in full-width parentheses, e.g.
            // `name（7月30日）`. When the day cannot be parsed, `formatDate` returns an empty string
            // and the parentheses are left out. The title view is hidden only when the whole text
            // comes out empty.
            StringBuilder builder = new StringBuilder();
            builder.append(employeeName);

            String time = formatDate(day);
            if (CollectionUtils.isNotEmpty(time)) {
                builder.append("（").append(time).append("）");
            }

            String newText = builder.toString();
            if (CollectionUtils.isNotEmpty(newText)) {
                titleView.setText(newText);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    private String formatDate(String serverTime) {
        String localTime;
        try {
            // Any exception from parsing or formatting is logged and turned into an empty string,
            // so a bad day value never stops the screen from loading.
            Date date = DateUtils.parseDate(serverTime);
            // 如：7月30日
            SimpleDateFormat localFormat = new SimpleDateFormat("M月d日", Locale.CHINESE);
            localTime = localFormat.format(date);
        } catch (Exception e) {
            Logger.error("SignManagerMapCheckUI", "getReadableDataTime-->>" + e.getStackTrace());
            localTime = "";
        }
        return localTime;
    }

    private void clearMap() {
        if (mapHelper != null) {
            mapHelper.onStop();
        }
    }

    public void showOnMap(SignRecord signRecord){
        // The map helper gets `onStop` before the new marker is built. The marker list below holds
        // only the record just selected.
        clearMap();

        // `parseLocation` gives latitude at index 0 and longitude at index 1. For missing, `"0"`
        // or unparsable values it gives null, and then no marker is added and the map does not
        // move.
        double[] gdLocation = parseLocation(signRecord.getLat(), signRecord.getLon());
        // 转换坐标后在地图上标记
        if(gdLocation != null){
            // The converted pair is passed to `MapMarkerItem` with index 1 first and index 0
            // second. This is the reverse of the order given to `convert`.
            double[] location = CoordinateConverter2.convert(gdLocation[0], gdLocation[1]);

            List<MapMarkerItem> items = new ArrayList<>();
            MapMarkerItem markerItem = new MapMarkerItem<>(location[1],location[0]);
            // The marker icon tells sign-in from sign-out using the record's `isSignIn` flag.
            if(signRecord.isSignIn()){
                markerItem.setBitmapRes(R.drawable.form_location_sign_in);
            }else{
                markerItem.setBitmapRes(R.drawable.form_location_sign_out);
            }
            items.add(markerItem);

            if(mapHelper != null){
                mapHelper.addMarkers(items);
                mapHelper.moveToPoint(markerItem,true);
            }
        }
    }

    private double[] parseLocation(String lat,String lon){
        double[] locations = null;

        try {
            // Only the exact text `"0"` is rejected as an empty coordinate. `"0.0"` passes this
            // test and is parsed to 0.0. Text such as `"abc"` reaches the catch and yields null.
            if(lat != null && lon != null && !lat.isEmpty() && !lon.isEmpty() && !lat.equals("0") && !lon.equals("0")){
                locations = new double[2];
                locations[0] = Double.parseDouble(lat);
                locations[1] = Double.parseDouble(lon);
            }
        } catch (NumberFormatException e) {
            //无法解析到double
            locations = null;
        }

        return locations;
    }

    private SignPhotoAdapter.OnPhotoClickListener photoClickListener = new SignPhotoAdapter.OnPhotoClickListener() {
        @Override
        public void onPhotoClick(String url) {
            // The pager gets a one-element array starting at index 0, so only the tapped photo can
            // be viewed, not the rest of the gallery.
            String[] urls = new String[]{url};
            int index = 0;
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", index);
            startActivity(intent);
        }
    };
}
