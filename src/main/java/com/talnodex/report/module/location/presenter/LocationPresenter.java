/*
 * Drives a map screen of one employee's location data: it loads a day's trajectory on a pooled
 * worker thread, turns timeline items into map markers, and draws stored geofences as a center
 * point with a radius or as a set of polygon points. All data comes through a LocationDataSource,
 * which the constructor fixes to a LocationRepository over a new LocationDao. All output goes to
 * the LocationView passed in. Call loadLocation first, because the marker lookups resolve point
 * ids against the trajectory the repository cached during that load.
 */
package com.talnodex.report.module.location.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.ThreadPools;
import com.talnodex.db.dao.LocationDao;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.talnodex.report.module.location.repository.LocationRepository;
import com.talnodex.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationPresenter {

    /**
     * Callbacks the presenter drives; loadLocation invokes them from the worker thread, not from
     * the caller's thread.
     */
    public interface LocationView {
        void showProgressDialog();

        void dismissProgressDialog();

        void showLocation(TrajectoryDetail trajectoryDetail);

        void showEmpty();

        void showMessage(String msg);

        void showCustomers(List<CustomerModel> data);

        void showMarkers(List<MapMarkerItem> markers);

        void showMarker(MapMarkerItem marker, double radius);
    }

    /**
     * Backing operations for the presenter; the marker lookups read the trajectory cached by the
     * last successful fetchLocation.
     */
    public interface LocationDataSource {

        TrajectoryDetail fetchLocation(String mEmployeeCode, String date);

        MapMarkerItem findMarker(TrajectoryDetail.TimelineItem item,boolean isToday);

        List<MapMarkerItem> findMarkers(TrajectoryDetail.TimelineItem item);

        List<CustomerModel> fetchCustomers(String mEmployeeCode);

        List<GeoFence> fetchRecords(String userCode,Gson gson);
    }


    public interface LocationListener2 {
        void onMessage(String msg);

        void onLocationPicked(TrajectoryDetail trajectoryDetail, double lat, double lotd);
    }

    private LocationDataSource dataSource;
    /**
     * Used only by loadCustomers; loadLocation takes its employee code as a parameter instead.
     */
    private String employeeCode;
    private LocationView view;
    /**
     * Taken from the shared provider and handed on to fetchRecords.
     */
    private Gson gson;

    public LocationPresenter(String code,LocationView view) {
        this.employeeCode = code;
        this.view = view;
        this.dataSource = new LocationRepository(new LocationDao());
         gson = AppContextProvider.getGson();
    }

    public void loadLocationToday(final String mEmployeeCode) {
        loadLocation(mEmployeeCode, null);
    }

    /**
     * The progress dialog is shown on the caller's thread, and the fetch, the dismissal and any
     * display happen on the pooled worker thread.
     */
    public void loadLocation(final String mEmployeeCode, final String date) {
        view.showProgressDialog();

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String day = date;
                if (TextUtils.isEmpty(date)) {
                    // A null or empty date means today, formatted as yyyy-MM-dd in the device's
                    // default locale and time zone.
                    day = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                }
                TrajectoryDetail trajectoryDetail = dataSource.fetchLocation(mEmployeeCode, day);
                // The dialog is dismissed before the null check, so a failed fetch still closes
                // it; in that case nothing else is shown.
                view.dismissProgressDialog();
                if (trajectoryDetail != null) {
                    view.showLocation(trajectoryDetail);
                }
            }
        });
    }

    @Nullable
    public MapMarkerItem findMarker(TrajectoryDetail.TimelineItem item,boolean isToday) {
        return dataSource.findMarker(item,isToday);
    }

    public List<MapMarkerItem> findMarkers(TrajectoryDetail.TimelineItem item) {
        return dataSource.findMarkers(item);
    }

    /**
     * Builds a bare marker with only coordinates, parsed from the lat/lon strings; fence drawing
     * uses it, so there is no title or attached object.
     */
    private MapMarkerItem toMarker(TrajectoryOverview.Fence.Coordinate point) {
        MapMarkerItem mapMarkerItem = new MapMarkerItem<>();
        mapMarkerItem.setLatitude(FormatUtils.parseDoubleSafe(point.getLat()));
        mapMarkerItem.setLongitude(FormatUtils.parseDoubleSafe(point.getLon()));
        return mapMarkerItem;
    }

    /**
     * 显示客户位置
     */
    public void loadCustomers(boolean hasAuth) {

        // Runs synchronously on the caller's thread; without authorization the view shows its
        // empty state and no query is made.
        if (hasAuth) {
            List<CustomerModel> data = dataSource.fetchCustomers(employeeCode);
            view.showCustomers(data);
        }else {
            view.showEmpty();
        }
    }

    /**
     * 显示轨迹
     */
    public void loadTracks(String type) {


        // Runs synchronously; the argument is passed straight through as the code for the stored
        // fence query.
        List<GeoFence> fences = dataSource.fetchRecords(type,gson);
        for (GeoFence fence : fences) {
            if (fence != null) {
                // A type "0" fence is a single center point drawn with its parsed radius. Any
                // other type is a polygon whose area points each become a marker, all sent in one
                // showMarkers call. getType must be non-null because equals is called on it.
                if (fence.getType().equals("0")) {
                    TrajectoryOverview.Fence.Coordinate coordinate= fence.toLocationPoint();
                    MapMarkerItem markerItem = toMarker(coordinate);
                    view.showMarker(markerItem, FormatUtils.parseDoubleSafe(fence.getRadius()));
                } else {
                    List<MapMarkerItem> markers = new ArrayList<>();
                    for (TrajectoryOverview.Fence.Coordinate coordinate : fence.getAreaPoints()) {
                        MapMarkerItem markerItem = toMarker(coordinate);
                        markers.add(markerItem);
                    }
                    view.showMarkers(markers);
                }
            }
        }
    }
}
