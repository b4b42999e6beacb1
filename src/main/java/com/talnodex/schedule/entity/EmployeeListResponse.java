/*
 * Wraps a list of employees; the list stays null until it is set.
 */
package com.talnodex.schedule.entity;

import java.util.List;

public class EmployeeListResponse {
    private List<Employee> employees;

    public List<Employee> getEmployees() {
        return employees;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }
}
