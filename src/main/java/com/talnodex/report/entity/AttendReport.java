/*
 * Carries an attendance report response. It holds a home-page block, summary statistics, state
 * counts, a percentage trend, one employee list per attendance category, and the report's begin
 * and end times. Fields are named after their JSON keys, except flexibleAttend, which is mapped
 * through Gson's SerializedName. All members are getters except setAbsent. Fields have no initial
 * values, so any that are not filled stay null.
 */
package com.talnodex.report.entity;

import com.google.gson.annotations.SerializedName;
import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.util.NoProguard;

import java.util.List;

@NoProguard
public class AttendReport extends ServerStateModel {


    private AttendanceReport homePage;
    private AttendanceStatistics summary;
    private List<ReportEmployee> absent;
    private List<ReportEmployee> lateAndLeaveEarly;
    private List<ReportEmployee> normal;
    private List<ReportEmployee> accommodation;
    private List<ReportEmployee> vacation;
    /**
     * Counts per attendance state, held as one AttendanceCount object rather than a list.
     */
    private AttendanceCount stateFrequency;
    private List<AttendPercentPoint> attendPercentTrend;
    private List<ReportEmployee> employeeState;
    private List<ReportEmployee> rest;
    private List<ReportEmployee> white;
    private List<ReportEmployee> late;
    private List<ReportEmployee> leaveEarly;
    private List<ReportEmployee> unnormal;
    private List<ReportEmployee> noGroup;
    private List<ReportEmployee> unNeedAttend;
    private List<ReportEmployee> locationException;
    private List<ReportEmployee> noSignOut;
    private List<ReportEmployee> noSignIn;
    /**
     * Filled from the JSON key "flexible" through the annotation; renaming the field keeps that
     * mapping, but changing the annotation value breaks it.
     */
    @SerializedName("flexible")
    private List<ReportEmployee> flexibleAttend;
    private List<ReportEmployee> overWork;
    private List<ReportEmployee> restDayWork;
    private List<ReportEmployee> holidayWork;
    /**
     * Begin and end of the report period, kept as the text received.
     */
    private String beginTime;
    private String endTime;

    /**
     * The overWork, restDayWork and holidayWork lists are exposed through getters whose names end
     * in Employees rather than matching the fields.
     */
    public List<ReportEmployee> getOverWorkEmployees() {
        return overWork;
    }

    public List<ReportEmployee> getRestDayWorkEmployees() {
        return restDayWork;
    }

    public List<ReportEmployee> getHolidayWorkEmployees() {
        return holidayWork;
    }

    public List<ReportEmployee> getFlexibleAttend() {
        return flexibleAttend;
    }

    public List<ReportEmployee> getNoSignIn() {
        return noSignIn;
    }

    public List<ReportEmployee> getLate() {
        return late;
    }

    public List<ReportEmployee> getLeaveEarly() {
        return leaveEarly;
    }

    public List<ReportEmployee> getNoSignOut() {
        return noSignOut;
    }

    public List<ReportEmployee> getLocationException() {
        return locationException;
    }

    public List<ReportEmployee> getUnNeedAttend() {
        return unNeedAttend;
    }

    public List<ReportEmployee> getNoGroup() {
        return noGroup;
    }

    public List<ReportEmployee> getUnnormal() {
        return unnormal;
    }

    public AttendanceReport getHomePage() {
        return homePage;
    }

    public AttendanceStatistics getSummary() {
        return summary;
    }

    public List<ReportEmployee> getAbsent() {
        return absent;
    }

    /**
     * The only setter, so absent is the one list that can be replaced after the object is built.
     */
    public void setAbsent(List<ReportEmployee> absent) {
        this.absent = absent;
    }

    public List<ReportEmployee> getLateAndLeaveEarly() {
        return lateAndLeaveEarly;
    }

    public List<ReportEmployee> getNormal() {
        return normal;
    }

    public List<ReportEmployee> getAccommodation() {
        return accommodation;

    }

    public List<ReportEmployee> getVacation() {
        return vacation;
    }

    public AttendanceCount getStateFrequency() {
        return stateFrequency;
    }

    public List<AttendPercentPoint> getAttendPercentTrend() {
        return attendPercentTrend;
    }

    public List<ReportEmployee> getEmployeeState() {
        return employeeState;
    }

    public List<ReportEmployee> getRest() {
        return rest;
    }

    public List<ReportEmployee> getWhite() {
        return white;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
