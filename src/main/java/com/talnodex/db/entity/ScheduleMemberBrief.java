/*
 * A code and an employee code with getters only; nothing in the class assigns them.
 */
package com.talnodex.db.entity;

public class ScheduleMemberBrief {

    private String code;
    private String empCode;

    public String getCode() {
        return code;
    }

    public String getEmpCode() {
        return empCode;
    }
}
