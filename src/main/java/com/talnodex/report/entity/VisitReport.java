/*
 * Holds a period's visit report: a summary with the month's total, the employees with the most and
 * the fewest visits, an update time and a trend, plus a ranking list of employees with their visit
 * counts. The nested types are static, so they can be created without a VisitReport.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访报表
 */

public class VisitReport extends ServerStateModel {

    private VisitSummary summary;
    private List<VisitEmployee> visitRank;
    private String beginTime; //区间开始时间
    private String endTime; //区间结束时间

    public VisitSummary getSummary() {
        return summary;
    }

    public List<VisitEmployee> getVisitRank() {
        return visitRank;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public static class VisitSummary implements Serializable {
        /**
         * The month's total is a String here, whereas each VisitEmployee's visitCount is an int.
         */
        private String monthTotalVisitCount;
        private VisitEmployee monthMaxVisit;
        private VisitEmployee monthMinVisit;
        private long reportUpdatedTime;
        private String trend;

        public long getReportUpdatedTime() {
            return reportUpdatedTime;
        }

        public VisitEmployee getMonthMaxVisit() {
            return monthMaxVisit;
        }

        public VisitEmployee getMonthMinVisit() {
            return monthMinVisit;
        }

        public String getMonthTotalVisitCount() {
            return monthTotalVisitCount;
        }

        public String getTrend() {
            return trend;
        }
    }


    public static class VisitEmployee implements Serializable {
        /**
         * employeeCode has no getter; only the name and the count are exposed.
         */
        private String employeeCode;
        private String employeeName;
        private int visitCount;

        public String getEmployeeName() {
            return employeeName;
        }

        public int getVisitCount() {
            return visitCount;
        }
    }
}
