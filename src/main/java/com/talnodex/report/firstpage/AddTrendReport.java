/*
 * Holds one add-trend report: a summary object, begin and end time strings and a per-day list of
 * counts, plus the server state inherited from ServerStateModel. The classes here expose only
 * getters, with no setters or assigning constructors, so every field stays null or zero unless
 * filled by code outside these classes.
 */
package com.talnodex.report.firstpage;

import java.io.Serializable;
import java.util.List;

public class AddTrendReport extends ServerStateModel {

    private AddSummary summary;
    private String beginTime;
    private String endTime;
    private List<DailyAddCount> addTrend;

    public AddSummary getSummary() {
        return summary;
    }

    public List<DailyAddCount> getAddTrend() {
        return addTrend;
    }
    public String getBeginTime(){
        return beginTime;
    }

    public String getEndTime(){
        return endTime;
    }

    /**
     * One entry of the "addTrend" list.
     */
    public static class DailyAddCount implements Serializable {
        private String day;
        /**
         * Stored as a float, so a day's count can carry a fractional part.
         */
        private float addCount;

        public String getDay() {
            return day;
        }

        public float getAddCount() {
            return addCount;
        }
    }

    /**
     * The "summary" object.
     */
    public static class AddSummary implements Serializable {
        /**
         * The types are mixed: monthAddCount and yesterdayAddCount are strings, while the daily
         * average and the update timestamp are numeric.
         */
        private String monthAddCount;
        private float monthDayAvgIncreaseCount;
        private String yesterdayAddCount;
        private String trend;
        private long reportUpdatedTime;

        public long getReportUpdatedTime() {
            return reportUpdatedTime;
        }

        public float getMonthDayAvgIncreaseCount() {
            return monthDayAvgIncreaseCount;
        }

        public String getMonthAddCount() {
            return monthAddCount;
        }

        public String getYesterdayAddCount() {
            return yesterdayAddCount;
        }

        public String getTrend() {
            return trend;
        }
    }
}
