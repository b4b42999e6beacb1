/*
 * Totals one employee's attendance days by category, with int counts from normal through rest,
 * next to the employee's code and name. Getters exist only for normal, absent, vacation,
 * accommodation, lateEarly and rest.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;

/**
 * 考勤汇总
 */
@NoProguard
public class AttendanceSummary implements Serializable {
    /**
     * 工号
     */
    private String employeeCode;
    /**
     * 姓名
     */
    private String employeeName;
    /**
     * 正常
     */
    private int normal;
    /**
     * 迟到
     */
    private int late;
    /**
     * 早退
     */
    private int leaveEarly;
    /**
     * 迟到早退
     */
    private int lateEarly;
    /**
     * 出差
     */
    private int accommodation;
    /**
     * 休假
     */
    private int vacation;
    /**
     * 旷工
     */
    private int absent;
    private int rest;

    public int getNormal() {
        return normal;
    }

    public int getAbsent() {
        return absent;
    }

    public int getVacation() {
        return vacation;
    }

    public int getAccommodation() {
        return accommodation;
    }

    /**
     * Counts the combined late-and-early case, which is kept apart from the separate late and
     * leaveEarly fields.
     */
    public int getLateEarly() {
        return lateEarly;
    }

    public int getRest() {
        return rest;
    }
}
