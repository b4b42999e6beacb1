/*
 * Lets an attendance screen be told to redraw its data.
 */
package com.talnodex.location.attendance.view;

public interface AttendanceView {

    void refresh();
}
