/*
 * Carries one employee returned by the role search: identifiers, name, department and role tags.
 * Only the employee code has a setter.
 */
package com.talnodex.search.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按角色搜索到的员工及其角色
 */
public class EmpleyeeWithRole {
    private String uid;
    private String empCode;
    private String name;
    private String deptName;
    private List<EmployeeRole> roles;

    public String getUid() {
        return uid;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public String getDeptName() {
        return deptName;
    }

    public List<EmployeeRole> getRoles() {
        // Returns a new empty list when roles is null, so callers can iterate without a null
        // check; anything added to that empty list is not kept by this object.
        return roles == null ? new ArrayList<EmployeeRole>() : roles;
    }
}
