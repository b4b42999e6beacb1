/*
 * Holds a role tag's code and name, both exposed only through getters.
 */
package com.talnodex.search.entity;

/**
 * 员工的角色标签
 */
public class EmployeeRole {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
