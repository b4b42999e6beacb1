/*
 * Holds a gray-rate report: red, blue and gray counts and today's average rate as text, plus a
 * ranking of employees. Rank items are Comparable on their rate, so the ranking list can be
 * ordered with the standard sort utilities.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.util.NoProguard;

import java.util.List;

@NoProguard
public class GrayRateReport extends ServerStateModel {

    private String redCount;
    private String blueCount;
    private String grayCount;
    private String todayAvgGrayRate;
    private List<GrayRateRankItem> grayRateRank;


    public String getRedCount() {
        return redCount;
    }

    public String getBlueCount() {
        return blueCount;
    }

    public String getGrayCount() {
        return grayCount;
    }

    public String getTodayAvgGrayRate() {
        return todayAvgGrayRate;
    }

    public List<GrayRateRankItem> getGrayRateRank() {
        return grayRateRank;
    }

    /**
     * Sorts ascending by grayRate rounded to an integer. The raw Comparable accepts any object.
     */
    public static class GrayRateRankItem implements Comparable {
        /**
         * Rate kept as text; compareTo parses it on every comparison.
         */
        private String grayRate;
        private String employeeName;
        private String employeeCode;


        public String getEmployeeName() {
            return employeeName;
        }

        public String getGrayRate() {
            return grayRate;
        }

        @Override
        public int compareTo(Object another) {
            // A null argument returns -1, placing this item before it.
            if (another == null) {
                return -1;
            }
            int myGrayRate = 0;
            int anotherGrayRate = 0;
            // An argument of any other type leaves both rates at 0, so it compares as equal.
            if (another instanceof GrayRateRankItem) {
                GrayRateRankItem anotherGrayRateRankItem = (GrayRateRankItem) another;
                try {
                    // A rate that is null or not a number counts as 0; "12.5" counts as 13.
                    myGrayRate = (int) Math.round(Double.parseDouble(getGrayRate()));
                } catch (Exception e) {

                }
                try {
                    anotherGrayRate = (int) Math.round(Double.parseDouble(anotherGrayRateRankItem.getGrayRate()));

                } catch (Exception e) {

                }
            }
            // Difference of the rounded rates: 12.4 against 15.6 gives 12 - 16 = -4, so the first
            // item sorts earlier.
            return myGrayRate - anotherGrayRate;
        }
    }
}
