/*
 * Cached attendance switch. Only a flag equal to OPEN ("1") counts as enabled; anything else
 * counts as disabled.
 */
package com.talnodex.location.attendance.config.model;

/**
 * description: 考勤类型判断条件
 */
public class AttendanceSwitchResponse {
    public static final String OPEN = "1";
    public static final String CLOSE = "0";
    private String flag;

    public String getFlag() {
        return flag;
    }
}
