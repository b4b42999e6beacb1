/*
 * Wraps the SchedulePolicy that AttendancePresenter serializes to JSON and caches.
 */
package com.talnodex.location.attendance.config.model;

import com.ixnofen.model.SchedulePolicy;

/**
 * description: 考勤时间
 */
public class AttendanceTimeResponse {
    private SchedulePolicy attendanceTime;

    public SchedulePolicy getAttendanceTime() {
        return attendanceTime;
    }
}
