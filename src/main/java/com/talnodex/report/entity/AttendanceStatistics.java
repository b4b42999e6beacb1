/*
 * Holds one day's attendance totals: the date as a long timestamp, several int head counts of
 * people required to attend, signed in, with records, on trips and on vacation, and an attendance
 * rate kept as a String. Every value is read through a getter, and nothing is computed in this
 * class.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;

/**
 * 考勤统计
 */
@NoProguard
public class AttendanceStatistics implements Serializable {
    /**
     * 日期时间戳
     */
    private long currentDate;
    /**
     * 应考勤人数
     */
    private int needAttendEmpCount;

    /**
     * 已签到人数
     */
    private int attendEmpCount;
    /**
     * 未签到人数
     */
    private int noAttendEmpCount;
    /**
     * 有考勤记录人数
     */
    private int hasAttendRecordCount;
    /**
     * 无考勤记录人数
     */
    private int noAttendRecordCount;
    /**
     * 出差人数
     */
    private int accommodationCount;
    /**
     * 休假人数
     */
    private int vacationCount;
    /**
     * 时间描述
     */
    private String timeDesc;
    /**
     * 出勤率
     */
    private String attendPercent;

    /**
     * 考勤总人数
     */
    private int employeeCount;

    /**
     * A long timestamp; this class does not fix its unit.
     */
    public long getCurrentDate() {
        return currentDate;
    }

    public int getNeedAttendEmpCount() {
        return needAttendEmpCount;
    }

    public int getAttendEmpCount() {
        return attendEmpCount;
    }

    public int getNoAttendEmpCount() {
        return noAttendEmpCount;
    }

    public int getHasAttendRecordCount() {
        return hasAttendRecordCount;
    }

    public int getNoAttendRecordCount() {
        return noAttendRecordCount;
    }

    public int getAccommodationCount() {
        return accommodationCount;
    }

    public int getVacationCount() {
        return vacationCount;
    }

    /**
     * Returned as the raw String, so any number parsing or formatting is left to the caller.
     */
    public String getAttendPercent() {
        return attendPercent;
    }

    public int getEmployeeCount() {
        return employeeCount;
    }
}
