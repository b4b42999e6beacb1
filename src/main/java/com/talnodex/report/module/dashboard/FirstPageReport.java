/*
 * Data model for the dashboard's first-page report, extending ServerStateModel so it also carries
 * a server state. It holds dot counts, a trend value, the last update time, today's work-execution
 * count, a ranking of employees by work execution and a list of idle employees. Only beginTime and
 * endTime can be set after construction; the other values are read through getters.
 */
package com.talnodex.report.module.dashboard;

import com.talnodex.report.firstpage.ServerStateModel;

import java.io.Serializable;
import java.util.List;

public class FirstPageReport extends ServerStateModel implements Serializable {
    private String trend;
    private long reportUpdatedTime;
    private String redCount;//红点数量
    private String grayCount;//灰点数量
    private String blueCount;
    private String todayWorkExecuteCount;
    private List<WorkExecuteItem> workExecuteRank;
    private List<IdleEmployee> idleEmployees;

    private String beginTime;
    private String endTime;

    public FirstPageReport() {
    }

    /**
     * Sets only the server state, so the report fields keep their defaults: null strings and
     * lists, and 0 for the update time.
     */
    public FirstPageReport(String serverState) {
        super(serverState);
    }

    public String getTrend() {
        return trend;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getRedCount() {
        return redCount;
    }

    public String getGrayCount() {
        return grayCount;
    }

    public String getTodayWorkExecuteCount() {
        return todayWorkExecuteCount;
    }

    public List<WorkExecuteItem> getWorkExecuteRank() {
        return workExecuteRank;
    }

    public List<IdleEmployee> getIdleEmployees() {
        return idleEmployees;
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

    /**
     * One ranking row. count is held as a String, so callers must parse it if they need a number.
     */
    public static class WorkExecuteItem implements Serializable {
        private String employeeName;
        private String employeeCode;
        private String count;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getCount() {
            return count;
        }
    }

    /**
     * Entry in the idle-employee list; only its display name is readable.
     */
    public static class IdleEmployee implements Serializable {
        private String employeeName;
        private String employeeCode;

        public String getEmployeeName() {
            return employeeName;
        }
    }
}
