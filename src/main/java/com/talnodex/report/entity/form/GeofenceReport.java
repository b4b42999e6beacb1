/*
 * Holds the detail behind a geofence report: the city distribution and the fence list, which reuse
 * the CityLocation and Fence types nested in TrajectoryOverview, and three ReportAttendRecord
 * lists of people inside, outside and offline. fenceList has no getter.
 */
package com.talnodex.report.entity.form;

import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.entity.location.TrajectoryOverview;

import java.io.Serializable;
import java.util.List;

/*地理围栏 报表详情*/

public class GeofenceReport implements Serializable {

    /*城市分布*/
    private List<TrajectoryOverview.CityLocation> citySummary;
    /*围栏列表*/
    private List<TrajectoryOverview.Fence> fenceList;
    /*围栏内人员*/
    private List<ReportAttendRecord> innerFenceEmployees;
    /*围栏外人员*/
    private List<ReportAttendRecord> outerFenceEmployees;
    /*离线人员*/
    private List<ReportAttendRecord> offlineEmployees;


    /**
     * Returns the stored list reference directly, as every getter here does.
     */
    public List<TrajectoryOverview.CityLocation> getCitySummary() {
        return citySummary;
    }

    public List<ReportAttendRecord> getInnerFenceEmployees() {
        return innerFenceEmployees;
    }

    public List<ReportAttendRecord> getOuterFenceEmployees() {
        return outerFenceEmployees;
    }

    public List<ReportAttendRecord> getOfflineEmployees() {
        return offlineEmployees;
    }
}
