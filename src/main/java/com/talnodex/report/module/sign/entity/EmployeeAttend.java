/*
 * Read-only record of one employee's attendance as listed in EmployeeList: code, name, status,
 * department path, sign periods, and vacation and accommodation text with their ids. name_py has
 * no getter and nothing in this class reads it. All values, attendStatus included, are kept as
 * strings with no parsing.
 */
package com.talnodex.report.module.sign.entity;

import java.util.List;

public class EmployeeAttend {
    private String code;
    private String name;
    private String attendStatus;
    private String deptPath;
    private List<SignPeriod> periodList;
    private String vacation;
    private String accommodation;
    private String name_py;
    private String extraDesc;
    private String vacationId;
    private String accommodationId;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public String getDeptPath() {
        return deptPath;
    }

    public List<SignPeriod> getPeriodList() {
        return periodList;
    }

    public String getVacation() {
        return vacation;
    }

    public String getAccommodation() {
        return accommodation;
    }

    public String getExtraDesc() {
        return extraDesc;
    }

    public String getVacationId() {
        return vacationId;
    }

    public String getAccommodationId() {
        return accommodationId;
    }
}
