/*
 * Connects EmpMapModel to EmpMapView. loadData asks the model for data, and every outcome is
 * passed to the view through runOnUi. The search keyword is held here across loads:
 * onKeywordChanged stores it, and it is applied at once if data is already loaded, or else when
 * the next load finishes. refreshView is the single path that filters the three groups and pushes
 * their counts, no-location totals and lists to the view. showLocations draws an employee's fences
 * from local storage, and the remaining overrides delegate to the model.
 */
package com.talnodex.report.empmap;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.talnodex.db.entity.GeoFence;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.talnodex.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class EmpMapPresenterImpl extends BaseEmpMapPresenter {

    private EmpMapModel model;
    private EmpMapView view;

    /**
     * Last search text from onKeywordChanged; null until then, and kept across reloads so that
     * onLoaded can reapply it.
     */
    private String keyword = null;
    /**
     * Set true after the first successful load and never reset, so later keyword changes refresh
     * the view at once.
     */
    private boolean loaded;
    /**
     * Page shown after a load when no keyword is active.
     */
    private int initialTab;

    public EmpMapPresenterImpl(EmpMapView view, EmpMapModel model, int initialType) {
        this.model = model;
        this.view = view;
        this.initialTab = initialType;
        // Hands this presenter to the view before any load can start.
        view.accept(this);
        loaded = false;
    }

    @Override
    public String getTitle() {
        return model.joinAllCodes();
    }

    @Override
    public List<ReportAttendRecord> filterRecords(List<ReportAttendRecord> data, String key) {
        return model.filterByCode(data, key);
    }

    @Override
    public void loadData(String code) {
        // Clears the view's search text before the request; the presenter's own keyword field is
        // not changed here.
        view.setKeyword(null);
        model.load(code, new EmpMapModel.LoadCallback() {
            @Override
            public void onLoaded() {
                loaded = true;
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        // The lists are refreshed before the page is chosen, so the chosen page
                        // shows the new data.
                        refreshView(keyword);
                        // No keyword means the normal page set, starting at initialTab; a keyword
                        // means the search view with the refreshed list.
                        if (TextUtils.isEmpty(keyword)) {
                            view.showPage(initialTab);
                        } else {
                            view.refreshList();
                            view.showSearch();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        // error is either the server's message or the network-error text supplied
                        // by the model.
                        view.showError(error);
                    }
                });
            }

            @Override
            public void onCancelled() {
                view.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Counts records with no location; refreshView sums this over all three groups.
     */
    private int countNoWork(List<ReportAttendRecord> items)
    {
        int count = 0;
        for (ReportAttendRecord item:items) {
            if (item.hasNoLocation()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onCancelled(DialogInterface dialogInterface) {
        model.cancelLoad();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Stored even before data exists, so a search typed during loading is applied by onLoaded.
        this.keyword  = keyword;
        // Before the first load there is no model data to filter, so the view is left alone.
        if (loaded) {
            if (TextUtils.isEmpty(keyword)) {
                view.showOverview();
            } else {
                view.showSearch();
            }
            refreshView(keyword);
            view.refreshList();
        }
    }

    private void refreshView(String keyword)
    {
        List<ReportAttendRecord> source1 = model.filterGroupOne(keyword);
        List<ReportAttendRecord> source2 = model.filterGroupTwo(keyword);
        List<ReportAttendRecord> source3 = model.filterGroupThree(keyword);

        // Counts are the sizes of the filtered groups, so with a keyword they count only the
        // matching employees.
        view.showCounts(source1.size(), source2.size(), source3.size());
        if (TextUtils.isEmpty(keyword)) {
            // Example: groups holding 5, 3 and 2 records, of which 1, 0 and 2 have no location,
            // give showCounts(5, 3, 2) and showTotal(3).
            view.showTotal(countNoWork(source1) + countNoWork(source2) + countNoWork(source3));
        } else {
            // With a keyword the total is not shown and hideList is called instead.
            view.hideList();
        }

        // Runs with or without a keyword, using the no-location sum of the filtered groups.
        view.highlightTab(countNoWork(source1) + countNoWork(source2) + countNoWork(source3));
        view.showResults(source1, source2, source3);
    }

    @Override
    public void showLocations(String employeeCode, int mapType) {
        // Fences come from the local DAO, and null entries in the result are skipped.
        List<GeoFence> geoFences = model.getTracks(employeeCode);
        for (GeoFence item:geoFences) {
            if (item != null) {
                // Type "0" is a circular fence, any other type is drawn as an area.
                if (item.getType().equals("0")) {
                    TrajectoryOverview.Fence.Coordinate mapPoint = item.toLocationPoint();
                    // The fence's radius string is parsed with parseDoubleSafe and passed with the
                    // centre point.
                    view.addMarker(toMapPoint(mapPoint), FormatUtils.parseDoubleSafe(item.getRadius()), mapType);
                } else {
                    List<MapMarkerItem> areaPoints = new ArrayList<>();
                    // Area vertices are converted in their stored order and sent as a single
                    // marker list.
                    for (TrajectoryOverview.Fence.Coordinate mapPoint: item.getAreaPoints()) {
                        areaPoints.add(toMapPoint(mapPoint));
                    }
                    view.addMarkers(areaPoints, mapType);
                }
            }
        }
    }

    @Override
    public List<TrajectoryOverview.CityLocation> groupByStatus(List<ReportAttendRecord> items) {
        // The returned locations carry their record counts in num, set on objects shared with the
        // model's index.
        return model.matchSheetItems(items);
    }

    private MapMarkerItem toMapPoint(TrajectoryOverview.Fence.Coordinate coordinate) {
        // A new marker is made for every coordinate; both values are parsed from strings with
        // parseDoubleSafe.
        MapMarkerItem mapPoint = new MapMarkerItem<>();
        mapPoint.setLatitude(FormatUtils.parseDoubleSafe(coordinate.getLat()));
        mapPoint.setLongitude(FormatUtils.parseDoubleSafe(coordinate.getLon()));
        return mapPoint;
    }
}
