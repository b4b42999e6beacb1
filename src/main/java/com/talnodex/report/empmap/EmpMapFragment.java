/*
 * Shows one sheet of attendance records as a list of employee names, optionally under a map that
 * callers draw on. Callers pass records to showLocations, which copies them into records and
 * rebuilds the adapter. A tapped row's position is used as an index into records, so the two must
 * keep the same order. mapPresenter exists only when show_map is true and is nulled when the view
 * is destroyed, so every map call checks it first.
 */
package com.talnodex.report.empmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.presenter.MapCallbackAdapter;
import com.talnodex.map.presenter.MapPresenter;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.module.location.PersonTracHistoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One sheet of the employee map: a map for the sheet's markers and the list of its records. A tap
 * on a row opens that employee's track history.
 */
public class EmpMapFragment extends EmpBaseFragment {

    private MapPresenter mapPresenter;
    private ArrayAdapter<String> listAdapter;
    /**
     * Filled in place and kept in the same order as listAdapter's rows.
     */
    private final List<ReportAttendRecord> records = new ArrayList<>();
    private boolean showMap;

    /**
     * Stores the three values as arguments so they survive re-creation of the fragment;
     * onCreateView reads back only show_map.
     */
    public static EmpMapFragment newInstance(int type, int sheetId, boolean showMap) {
        EmpMapFragment fragment = new EmpMapFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("sheet_id", sheetId);
        args.putBoolean("show_map", showMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, or no show_map key, the map is shown.
        showMap = getArguments() == null || getArguments().getBoolean("show_map", true);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (showMap) {
            mapPresenter = new MapPresenter(getActivity(), new MapCallbackAdapter(), "com.talnodex.sales.gaode");
            FrameLayout mapFrame = new FrameLayout(getActivity());
            mapFrame.addView(mapPresenter.getView());
            // The map frame and the list both get height 0 with weight 1, so they split the height
            // evenly; with no map the list fills it all.
            root.addView(mapFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            // Runs after the map view is attached and before the host hears onMapReady, so the
            // host can draw on a created map.
            mapPresenter.onCreate(savedInstanceState);
            if (getActivity() instanceof OnFragmentInteractionListener) {
                ((OnFragmentInteractionListener) getActivity()).onMapReady();
            }
        }
        ListView listView = new ListView(getActivity());
        listAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                PersonTracHistoryActivity.start(getActivity(), records.get(position).getEmployeeCode());
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Records delivered before the view existed were kept in records, and this call puts them
        // on screen.
        refreshList();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapPresenter != null) {
            mapPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapPresenter != null) {
            mapPresenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapPresenter != null) {
            mapPresenter.onDestroy();
            // Nulled so later calls to addAccuracyCircle or setPathOverlay do nothing instead of
            // reaching a destroyed map.
            mapPresenter = null;
        }
        super.onDestroyView();
    }

    /**
     * A null list just clears the records. The items are copied, so later changes to the caller's
     * list don't show here.
     */
    public void showLocations(List<ReportAttendRecord> items) {
        records.clear();
        if (items != null) {
            records.addAll(items);
        }
        refreshList();
    }

    private void refreshList() {
        // Before onCreateView there is no adapter; the records wait until onCreateView calls this.
        if (listAdapter == null) {
            return;
        }
        listAdapter.clear();
        for (ReportAttendRecord record : records) {
            listAdapter.add(record.getEmployeeName());
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the marker, draws a circle sized by distance and moves the map to it; earlier markers
     * stay on the map.
     */
    public void addAccuracyCircle(MapMarkerItem item, double distance) {
        if (mapPresenter != null) {
            mapPresenter.addMarker(item);
            mapPresenter.setCircleOverlay(mapPresenter.createOverlay(item, distance));
            mapPresenter.moveTo(item);
        }
    }

    public void setPathOverlay(List<MapMarkerItem> items) {
        if (mapPresenter != null && items != null && !items.isEmpty()) {
            // Clears the map first, so each call replaces the previous path; a null or empty list
            // leaves the map as it was.
            mapPresenter.clearAll();
            mapPresenter.addMarkers(items);
            mapPresenter.setRouteOverlay(mapPresenter.planRoute(items));
            mapPresenter.zoomToMarkers(items, 40);
        }
    }

    @Override
    int getItemCount() {
        return records.size();
    }

    /**
     * The host activity implements this; onMapReady is called only when the map is shown.
     */
    public interface OnFragmentInteractionListener {
        BaseEmpMapPresenter getLocationProvider();

        void onMapReady();
    }
}
