/*
 * Holds a customer-total report: summary figures, the points of the total-count trend, and the
 * begin and end times that CustomerCard puts into its waiting tip. The server state comes from
 * ServerStateModel. Only getters are declared.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;
import java.util.List;

public class CustomerReport extends ServerStateModel {

    private CustomerSummary summary;
    private List<CustomerTrendPoint> totalTrend;
    private String beginTime;
    private String endTime;

    public CustomerSummary getSummary() {
        return summary;
    }

    public List<CustomerTrendPoint> getTotalTrend() {
        return totalTrend;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public static class CustomerTrendPoint implements Serializable {
        private String day;
        /**
         * A float, so CustomerCard uses it directly as a chart value without parsing.
         */
        private float totalCount;

        public String getDay() {
            return day;
        }

        public float getTotalCount() {
            return totalCount;
        }
    }


    public static class CustomerSummary implements Serializable {
        /**
         * A millisecond-style timestamp handed to TimeUtils to choose between time and date. The
         * counts that follow are strings and are displayed as text.
         */
        private long reportUpdatedTime;
        private String totalCustomerCount;
        private String yesterdayAddCount;
        private String monthAddCount;
        private String trend;

        public long getReportUpdatedTime() {
            return reportUpdatedTime;
        }

        public String getTotalCustomerCount() {
            return totalCustomerCount;
        }

        public String getYesterdayAddCount() {
            return yesterdayAddCount;
        }

        public String getMonthAddCount() {
            return monthAddCount;
        }

        public String getTrend() {
            return trend;
        }
    }

}
