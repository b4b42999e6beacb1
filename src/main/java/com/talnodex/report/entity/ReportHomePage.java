/*
 * Holds the report home-page figures: a reported share, idle and scheduled counts, a trend text,
 * ranking and idle employee lists, an update timestamp and the report period. It also carries the
 * server state of ServerStateModel, which the String constructor passes up.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class ReportHomePage extends ServerStateModel implements
        Serializable {

    /**
     * The numeric figures start at 0, so they read 0 until a value is set.
     */
    private float haveReport = 0;
    private int idleEmployeeCount = 0;
    private int todayScheduleCount = 0;
    private String trend;
    private List<ReportEmployee> scheduleRank;
    private List<ReportEmployee> idleEmployees;
    private long reportUpdatedTime;
    private String endTime;
    private String beginTime;

    public ReportHomePage(String serverState) {
        super(serverState);
    }

    public ReportHomePage() {
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public float getHaveReport() {
        return haveReport;
    }

    public int getIdleEmployeeCount() {
        return idleEmployeeCount;
    }

    public int getTodayScheduleCount() {
        return todayScheduleCount;
    }

    public String getTrend() {
        return trend;
    }

    public List<ReportEmployee> getScheduleRank() {
        return scheduleRank;
    }

    public List<ReportEmployee> getIdleEmployees() {
        return idleEmployees;
    }

    /**
     * Joins four figures with dashes: haveReport 0.5, a null trend, 3 scheduled and 2 idle give
     * "0.5-null-3--2", with a double dash before the idle count.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(haveReport);
        sb.append("-");
        sb.append(trend);
        sb.append("-");
        sb.append(todayScheduleCount);
        sb.append("--");
        sb.append(idleEmployeeCount);
        return sb.toString();
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
