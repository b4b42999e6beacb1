/*
 * Defines the screen contract that the presenter drives: loading and error feedback, tab and page
 * switching, per-group counts and lists, and fence markers on the map. runOnUi is how the
 * presenter brings load results onto the UI thread. The two annotation types have source retention
 * and no members.
 */
package com.talnodex.report.empmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import com.talnodex.base.presenter.ParamConsumer;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.report.entity.ReportAttendRecord;

public interface EmpMapView extends ParamConsumer<BaseEmpMapPresenter> {

    @Retention(RetentionPolicy.SOURCE)
    @interface SHEET {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EmpMapType {
    }

    void runOnUi(Runnable runnable);

    /**
     * Receives the number of records with no location across the three filtered groups.
     */
    void highlightTab(int noWorkCount);

    void setKeyword(String keyword);

    void showTotal(int totalCount);

    void showOverview();

    void showPage(int currentItem);

    void hideLoading();

    void showSearch();

    void refreshList();

    /**
     * Counts arrive in model group order: group one, group two, group three.
     */
    void showCounts(int group1Count, int group2Count, int group3Count);

    void showResults(List<ReportAttendRecord> items1, List<ReportAttendRecord> items2, List<ReportAttendRecord> items3);

    void hideList();

    void addMarker(MapMarkerItem mapPoint, double radius, int type);

    /**
     * Receives the vertices of one area fence as a single list.
     */
    void addMarkers(List<MapMarkerItem> mapPoints, int type);

    void showError(String error);
}
