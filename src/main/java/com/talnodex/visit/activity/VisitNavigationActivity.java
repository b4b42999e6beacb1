/*
 * Shows a day's schedule as a tappable list of places, with a button that opens the visits without
 * a location for the same daystamp. A NaviVisitPresenter is built from the intent and the stored
 * presenter is started. It answers through showSchedule, which rebuilds two parallel lists: names
 * for the adapter and latitude, longitude and address triples for taps. A tap opens
 * MapLocationActivity with that place's coordinates and address and with navigation enabled.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.map.page.location.MapLocationActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.contract.NaviVisitContract;
import com.talnodex.visit.entity.VisitSchedule;
import com.talnodex.visit.presenter.NaviVisitPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's visits to navigate to, route visits first in their order; a tap shows the place on
 * the map. Visits without a place are listed by VisitNavNoAddrActivity.
 */
public class VisitNavigationActivity extends UserTrackActivity implements NaviVisitContract.NaviVisitView {

    /**
     * Kept index-aligned with names: add appends to both or to neither, so a list position picks
     * the matching place.
     */
    private final List<String[]> places = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private NaviVisitContract.NaviVisitPresenterContract presenter;

    public static void start(Context context, String daystamp) {
        Intent intent = new Intent(context, VisitNavigationActivity.class);
        intent.putExtra("daystamp", daystamp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button noAddress = new Button(this);
        noAddress.setText(StringResources.getString(R.string.wudingweikehu));
        noAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitNavNoAddrActivity.start(VisitNavigationActivity.this, getIntent().getStringExtra("daystamp"));
            }
        });
        root.addView(noAddress);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] place = places.get(position);
                Intent intent = new Intent(VisitNavigationActivity.this, MapLocationActivity.class);
                // Coordinates are stored as strings and parsed here; a non-numeric value throws
                // NumberFormatException.
                intent.putExtra("key_latitude", Double.parseDouble(place[0]));
                intent.putExtra("key_longitude", Double.parseDouble(place[1]));
                intent.putExtra("key_address", place[2]);
                intent.putExtra("key_has_navigation", true);
                startActivity(intent);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The new presenter is not kept. The presenter field is assigned only in setPresenter, so
        // start works only if that has been called by this point.
        new NaviVisitPresenter(this, getIntent());
        presenter.start();
    }

    @Override
    public void setPresenter(NaviVisitContract.NaviVisitPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSchedule(VisitSchedule schedule) {
        // Both lists are cleared together before refilling, which keeps them aligned across
        // repeated calls.
        places.clear();
        names.clear();
        if (schedule.getRouteSchedule() != null) {
            // Route visits are added first, route by route in order, then ordinary visits. Either
            // part may be null.
            for (List<VisitSchedule.RouteScheduleItem> route : schedule.getRouteSchedule()) {
                for (VisitSchedule.RouteScheduleItem item : route) {
                    add(item.getName(), item.getLatitude(), item.getLongitude(), item.getAddress());
                }
            }
        }
        if (schedule.getOrdinarySchedule() != null) {
            for (VisitSchedule.OrdinaryScheduleItem item : schedule.getOrdinarySchedule()) {
                add(item.getName(), item.getLatitude(), item.getLongitude(), item.getAddress());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void add(String name, String latitude, String longitude, String address) {
        // Visits lacking latitude or longitude are left out, since the map intent needs both; an
        // address alone is not enough.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        places.add(new String[]{latitude, longitude, address});
        // Row text is the name alone, or the name and the address on two lines when an address
        // exists.
        names.add(TextUtils.isEmpty(address) ? name : name + "\n" + address);
    }

    @Override
    public void showLoadFailed(int stringResId) {
        // The message is resolved from the resource id the presenter passes.
        ToastUtils.showShortToast(this, StringResources.getString(stringResId));
    }
}
