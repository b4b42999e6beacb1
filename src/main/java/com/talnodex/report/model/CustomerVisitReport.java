/*
 * Holds a customer-visit report: the period, a trend, the update time, yesterday's and this
 * month's cover counts, the month's cover rate and a list of trend points. There are no setters,
 * so unset fields are null, or 0 for reportUpdatedTime.
 */
package com.talnodex.report.model;

import com.talnodex.report.firstpage.ServerStateModel;

import java.util.List;

public class CustomerVisitReport extends ServerStateModel {

    private String trend;
    private String beginTime;
    private String endTime;
    private long reportUpdatedTime;
    private String yesterdayCoverCount;
    private String monthCoverCount;
    private String monthCoverRate;
    private List<TrendPoint> trendList;

    public CustomerVisitReport() {
    }

    /**
     * Sets only the server state in ServerStateModel; the report fields stay unset.
     */
    public CustomerVisitReport(String serverState) {
        super(serverState);
    }

    public String getTrend() {
        return trend;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getYesterdayCoverCount() {
        return yesterdayCoverCount;
    }

    public String getMonthCoverCount() {
        return monthCoverCount;
    }

    public String getMonthCoverRate() {
        return monthCoverRate;
    }

    public List<TrendPoint> getTrendList() {
        return trendList;
    }
}
