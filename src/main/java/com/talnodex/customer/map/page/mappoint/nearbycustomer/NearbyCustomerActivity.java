/*
 * Opens the nearby-customer list for one coordinate and one type. start() packs latitude,
 * longitude and type into the intent and launches this screen for a result. onCreate checks those
 * extras and finishes at once if they fail. Otherwise it sets the layout, binds the views and
 * hosts a single NearbyCustomerFragment built from the same three values. The back text view
 * closes the screen.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * 功能描述：附近客户列表 Activity
 */

public class NearbyCustomerActivity extends UserTrackActivity {

    /**
     * start() writes these extra keys and readIntentExtras() reads them back, so the two must stay
     * in step.
     */
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, int requestCode, double latitude, double longitude, int type) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), NearbyCustomerActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;

    private double latitude;
    private double longitude;
    private int type;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish() skips setContentView and the fragment, so a launch that
        // fails the check shows nothing.
        if (!readIntentExtras()) {
            finish();
            return;
        }
        initFragmentManager();
        initContent();
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0D);
        longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0D);
        type = intent.getIntExtra(EXTRA_TYPE, -1);
        // A missing coordinate reads as 0 and a missing type as -1, so all three extras must be
        // present. A coordinate of exactly 0 is treated as missing, and only type 0 or 1 passes:
        // type 2 finishes the screen.
        return latitude != 0
                && longitude != 0
                && (type == 0
                || type == 1);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    private void initContent() {
        setContentView(R.layout.activity_nearby_customer);
        ButterKnife.bind(this);

        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // the container. A new fragment is added only when none is found, which keeps two lists
        // from stacking up.
        NearbyCustomerFragment fragment = (NearbyCustomerFragment) fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment == null) {
            fragment = NearbyCustomerFragment.newInstance(latitude, longitude, type);
            fragmentManager.beginTransaction()
                           .replace(R.id.fl_fragment_container, fragment)
                           .commit();
        }
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View v) {
        // Only tv_back is bound to this handler, and the id check keeps any other view from
        // closing the screen.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
