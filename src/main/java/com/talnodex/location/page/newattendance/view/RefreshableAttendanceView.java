/*
 * An attendance card view that can also reload its data on demand.
 */
package com.talnodex.location.page.newattendance.view;

public interface RefreshableAttendanceView extends AttendanceCardView {

    void refreshData();
}
