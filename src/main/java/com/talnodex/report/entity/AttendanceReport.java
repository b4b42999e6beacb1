/*
 * Carries a period's attendance figures: int head counts, today's attendance percentage, a trend
 * string and a monthly list of AttendPercentPoint, plus an update time and the period bounds as
 * strings. It extends ServerStateModel, and the one-argument constructor passes its state string
 * on to that superclass.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class AttendanceReport extends ServerStateModel implements Serializable {
    private int lateAndEarly;
    private int noRecord;
    private int signInCount;
    private int signOutCount;
    /**
     * Held as a float, while the other figures are ints; this class does not say whether it is a
     * fraction or a percentage.
     */
    private float todayAttendPercent;
    private String trend; //波动趋势
    private List<AttendPercentPoint> monthAttendPercentTrend;
    private long reportUpdatedTime;
    private String beginTime;
    private String endTime;

    /**
     * 正常出勤人数
     */
    private int normalAttendance;

    /**
     * 外勤人数
     */
    private int exeAttendance;

    public int getLateAndEarly() {
        return lateAndEarly;
    }

    public int getNoRecord() {
        return noRecord;
    }

    public int getSignInCount() {
        return signInCount;
    }

    public int getSignOutCount() {
        return signOutCount;
    }

    public float getTodayAttendPercent() {
        return todayAttendPercent;
    }

    public AttendanceReport() {

    }

    public AttendanceReport(String state) {
        super(state);
    }

    public String getTrend() {
        return trend;
    }

    public List<AttendPercentPoint> getMonthAttendPercentTrend() {
        return monthAttendPercentTrend;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * beginTime and endTime are the only fields here with setters, so a caller can change the
     * period bounds after the object is built.
     */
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
     * Integer codes for the trend direction. The trend field itself is a String, so comparing it
     * with these codes needs a conversion.
     */
    public static final int TREND_FIGURES_UP = 1; //上涨
    public static final int TREND_FIGURES_DOWN = -1; //下跌
    public static final int TREND_FIGURES_FLAT = 0; //持平
}
