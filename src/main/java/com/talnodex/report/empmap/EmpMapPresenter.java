/*
 * Drives the employee map screen by passing work between a view and a sheet model. loadData asks
 * the model to load a date, and each load callback posts its view updates onto the UI thread. Only
 * a successful load sets the loaded flag, which lets keyword changes refresh the view.
 * refreshCounts is the shared step that filters three groups by the current keyword and feeds
 * counts and lists to the view. showLocations turns fence data into map markers, and cancelling
 * the dialog forwards to the model's cancelLoad.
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

public class EmpMapPresenter extends BaseEmpMapPresenter {

    private EmpMapView mapView;

    private EmpSheetModel dataSource;

    /**
     * Set true only in the load-success callback and never reset here, so keyword changes made
     * before the first successful load are only stored.
     */
    private boolean loaded;

    /**
     * Latest keyword from onKeywordChanged; null until the first change, and reapplied by the
     * success callback of each load.
     */
    private String searchKeyword = null;

    /**
     * Page identifier handed unchanged to the view's showPage after each successful load.
     */
    private int type;

    public EmpMapPresenter(EmpMapView mapView, EmpSheetModel dataSource, int tpe) {
        this.dataSource = dataSource;
        this.mapView = mapView;
        this.type = tpe;
        // The view receives this presenter before loaded is assigned.
        this.mapView.accept(this);
        loaded = false;
    }

    @Override
    public String getTitle() {
        return this.dataSource.joinAllCodes();
    }

    @Override
    public List<TrajectoryOverview.CityLocation> groupByStatus(List<ReportAttendRecord> list) {
        return dataSource.matchSheetItems(list);
    }

    @Override
    public List<ReportAttendRecord> filterRecords(List<ReportAttendRecord> records, String keyword) {
        return dataSource.filterByCode(records, keyword);
    }

    @Override
    public void loadData(String datetime) {
        this.mapView.setKeyword(null);
        dataSource.load(datetime, new EmpSheetModel.SheetLoadCallback() {
            @Override
            public void onLoaded() {
                // Set before posting to the UI thread, so a keyword change that arrives in between
                // already refreshes the view.
                loaded = true;
                mapView.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mapView.hideLoading();
                        refreshCounts(searchKeyword);
                        mapView.showPage(type);
                        // With a stored keyword, the search results replace the page just shown;
                        // with none, the page from showPage stays.
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            mapView.refreshList();
                            mapView.showSearch();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                mapView.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mapView.hideLoading();
                        // loaded keeps its previous value, so after a failed first load, keyword
                        // changes are still only stored.
                        mapView.showError(message);
                    }
                });
            }

            @Override
            public void onCancelled() {
                // Like the other two callbacks, this one calls hideLoading through runOnUi, so it
                // runs on the UI thread whatever thread reports the cancel.
                mapView.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mapView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 计算无位置信息的人数
     */
    private int countNoLocation(List<ReportAttendRecord> records) {
        int count = 0;
        for (ReportAttendRecord record : records) {
            count = record.hasNoLocation() ? count + 1 : count;
        }
        return count;
    }

    @Override
    public void onCancelled(DialogInterface dialog) {
        dataSource.cancelLoad();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        searchKeyword = keyword;
        if (loaded) {
            if (TextUtils.isEmpty(searchKeyword)) {
                this.mapView.showOverview();
            } else {
                this.mapView.showSearch();
            }
            refreshCounts(keyword);
            this.mapView.refreshList();
        }
    }

    /**
     * Filters all three groups with the same keyword. An empty keyword shows the total of records
     * lacking coordinates; otherwise the list is hidden. Counts, tab highlight and results follow
     * in both cases. Example: groups holding 2, 0 and 1 records without coordinates give 3 for
     * both the total and the highlight.
     */
    private void refreshCounts(String keyword) {
        List<ReportAttendRecord> records1 = this.dataSource.filterGroupOne(keyword);
        List<ReportAttendRecord> records2 = this.dataSource.filterGroupTwo(keyword);
        List<ReportAttendRecord> records3 = this.dataSource.filterGroupThree(keyword);
        if (TextUtils.isEmpty(keyword)) this.mapView.showTotal(
                countNoLocation(records1) + countNoLocation(records2) + countNoLocation(records3));
        else this.mapView.hideList();
        this.mapView.showCounts(records1.size(), records2.size(), records3.size());
        this.mapView.highlightTab(countNoLocation(records1) + countNoLocation(records2) + countNoLocation(records3));
        this.mapView.showResults(records1, records2, records3);
    }

    @Override
    public void showLocations(String keyword, int bitmapResId) {
        // Fences whose type is "0" become one marker with a radius; any other type becomes a list
        // of markers, one per area point. Null entries are skipped.
        List<GeoFence> tracks = dataSource.getTracks(keyword);
        for (GeoFence track : tracks) {
            if (track != null) {
                if (track.getType().equals("0")) {
                    //正圆
                    TrajectoryOverview.Fence.Coordinate point = track.toLocationPoint();
                    mapView.addMarker(toMapEntity(point), FormatUtils.parseDoubleSafe(track.getRadius()), bitmapResId);
                } else {
                    List<MapMarkerItem> points = new ArrayList<MapMarkerItem>();
                    for (TrajectoryOverview.Fence.Coordinate point : track.getAreaPoints()) {
                        points.add(toMapEntity(point));
                    }
                    mapView.addMarkers(points, bitmapResId);

                }
            }

        }

    }

    /**
     * Builds a marker holding only the coordinate's latitude and longitude, each parsed from text
     * with parseDoubleSafe.
     */
    private MapMarkerItem toMapEntity(
            TrajectoryOverview.Fence.Coordinate coordinate) {
        MapMarkerItem entity = new MapMarkerItem<>();
        entity.setLatitude(FormatUtils.parseDoubleSafe(coordinate.getLat()));
        entity.setLongitude(FormatUtils.parseDoubleSafe(coordinate.getLon()));
        return entity;
    }
}
