/*
 * Holds a visit report: a begin and end time, a summary of visit figures with an update timestamp,
 * and a trend of per-day visit counts. The server state comes from ServerStateModel. The nested
 * point and summary classes are Serializable as well. Only getters are declared.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;
import java.util.List;

public class VisitReport extends ServerStateModel implements Serializable {

    private String beginTime;
    private String endTime;
    private VisitSummary summary;
    private List<VisitTrendPoint> visitTrend;

    public VisitSummary getSummary() {
        return summary;
    }

    public List<VisitTrendPoint> getVisitTrend() {
        return visitTrend;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public static class VisitTrendPoint implements Serializable {
        private String day;
        /**
         * A float, unlike the summary figures, which are kept as strings.
         */
        private float count;

        public String getDay() {
            return day;
        }

        public float getCount() {
            return count;
        }
    }

    public static class VisitSummary implements Serializable {
        /**
         * A long timestamp, laid out like reportUpdatedTime in CustomerReport's summary.
         */
        private long reportUpdatedTime;
        private String yesterdayVisitCount;
        private String yesterdayAverageVisit;
        private String monthAverageVisit;
        private String trend;

        public long getReportUpdatedTime() {
            return reportUpdatedTime;
        }

        public String getMonthAverageVisit() {
            return monthAverageVisit;
        }

        public String getYesterdayVisitCount() {
            return yesterdayVisitCount;
        }

        public String getYesterdayAverageVisit() {
            return yesterdayAverageVisit;
        }

        public String getTrend() {
            return trend;
        }
    }

}
