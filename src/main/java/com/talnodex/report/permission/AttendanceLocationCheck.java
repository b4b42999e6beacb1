/*
 * Reports whether mobile attendance is on by returning
 * AttendanceConfigRepository.isAttendanceEnabled() unchanged.
 */
package com.talnodex.report.permission;

import com.talnodex.location.attendance.config.AttendanceConfigRepository;

/**
 * <p>Description        : 移动考勤校验</p>
 */
public class AttendanceLocationCheck {
    /**
     * 判断登录用户的移动考勤是否开启
     */
    public static boolean isLocationAttendanceAllowed() {
        return AttendanceConfigRepository.isAttendanceEnabled();
    }

}
