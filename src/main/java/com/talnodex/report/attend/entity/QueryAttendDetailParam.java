/*
 * Holds the employee code and month for one attend detail query; it declares only setters and a
 * toString that prints both fields.
 */
package com.talnodex.report.attend.entity;

public class QueryAttendDetailParam {
    private String employeeCode;
    private String month;//月份

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return "QueryAttendDetailParam{" +
                "employeeCode='" + employeeCode + '\'' +
                ", month='" + month + '\'' +
                '}';
    }
}
