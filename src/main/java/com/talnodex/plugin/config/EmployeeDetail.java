/*
 * Collects an employee's code, name, position, count, head image, role, active flag and isEmployee
 * as strings. It offers setters only, so nothing in the class reads them back.
 */
package com.talnodex.plugin.config;

public class EmployeeDetail {
    private String code;
    private String name;
    private String isEmployee;
    private String position;
    /**
     * empCount is kept as a string, not a number.
     */
    private String empCount;
    private String headImg;
    private String role;
    private String active;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }

    public void setEmpCount(String empCount) {
        this.empCount = empCount;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
