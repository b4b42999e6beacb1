/*
 * Wraps the list of EmployeeAttend entries that AttendListPresenter passes on to showList.
 */
package com.talnodex.report.module.sign.entity;

import java.util.List;

public class EmployeeList {
    private List<EmployeeAttend> employeeList;

    public List<EmployeeAttend> getEmployeeList() {
        return employeeList;
    }
}
