/*
 * Groups the parts of a report overview response: the home-page figures, the activity summary,
 * idle employees, per-employee status rows and the report's begin and end times. All members are
 * getters, and each field stays null until filled.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateModel;
import com.talnodex.util.NoProguard;

import java.util.List;

@NoProguard
public class ReportOverview extends ServerStateModel {

    private ReportHomePage homePage;
    private ReportSummary summary;
    private List<ReportEmployee> idleEmployees;
    private List<ReportEmployee> employeeStatus;
    private String beginTime;
    private String endTime;

    public ReportHomePage getHomePage() {
        return homePage;
    }

    public ReportSummary getSummary() {
        return summary;
    }

    public List<ReportEmployee> getIdleEmployees() {
        return idleEmployees;
    }

    public List<ReportEmployee> getEmployeeStatus() {
        return employeeStatus;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

}
