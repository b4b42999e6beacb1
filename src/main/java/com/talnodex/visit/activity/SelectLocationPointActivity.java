/*
 * Shows one day's trajectory on a map fragment so the user can choose a location point near the
 * customer. initViews sets up the header, then initFragment reads the customer coordinates, start
 * time and day string from the intent and attaches a LocationFragment. Next, loadLocations asks
 * LocationPresenter for that day's locations. showLocation passes the result and the customer
 * coordinates to the fragment and adds the reported day to the title. The other view callbacks do
 * nothing.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;
import com.talnodex.visit.fragment.LocationFragment;

import java.util.List;

public class SelectLocationPointActivity extends BaseActivity implements View.OnClickListener, LocationPresenter.LocationView {

    private LocationFragment fragment;
    private LocationPresenter presenter;

    private TextView title;

    private double longitude;
    private double latitude;
    private long time;
    private String day;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_select_location_point);

        TextView tvLeft = (TextView) findViewById(R.id.top_left_text);
        tvLeft.setText(StringResources.getString(R.string.fanhui));
        tvLeft.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xuanzelishiweizhi));

        TextView tvRight = (TextView) findViewById(R.id.top_right_text);
        tvRight.setVisibility(View.GONE);

        // This is the same view as titleText, so the text set next replaces the one set above.
        title = (TextView) findViewById(R.id.top_activity_name);
        // TextView applies this filter to setText as well, so the title, including the day later
        // added in showLocation, is cut to 20 characters.
        title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        title.setText(StringResources.getString(R.string.xuanzedingweidian));

        initFragment();
        loadLocations();
    }

    private void initFragment() {
        Intent intent = getIntent();
        longitude = intent.getDoubleExtra("customer_longitude", 0);
        latitude = intent.getDoubleExtra("customer_latitude", 0);
        time = intent.getLongExtra("visit_start_time", 0);
        day = intent.getStringExtra("day");

        fragment = (LocationFragment) getSupportFragmentManager().findFragmentById(R.id.select_point_fragment);
        // Reuses a fragment already in the container, such as one restored after recreation, so it
        // is not added a second time.
        if (fragment == null)
            fragment = LocationFragment.newInstance(time, day);
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.select_point_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void loadLocations() {
        // Locations are requested for the "day" extra string, not for visit_start_time, which only
        // goes to the fragment.
        String userCode = UserInfo.getUserInfo().getEmpCode();
        presenter = new LocationPresenter(userCode, this);
        presenter.loadLocation(userCode, day);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    /**
     * An empty result changes nothing: the fragment gets no data and the title keeps its default
     * text.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showLocation(final TrajectoryDetail detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is dropped if the fragment is not attached, since it could not show
                // it.
                if (fragment != null && fragment.isAdded()) {
                    fragment.onLocationPicked(detail, longitude, latitude);
                    TrajectoryDetail.EmployeeTrajectory summary = detail.getSummary();
                    if (summary != null) {
                        String dayStr = summary.getDay();
                        // The day is added in full-width parentheses after the default title text.
                        title.setText(StringResources.getString(R.string.xuanzedingweidian) + "（ " + dayStr + " ）");
                    }
                }
            }
        });

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMarker(MapMarkerItem marker, double accuracy) {

    }

    @Override
    public void showMarkers(List<MapMarkerItem> markers) {

    }

    @Override
    public void showCustomers(List<CustomerModel> models) {

    }
}
