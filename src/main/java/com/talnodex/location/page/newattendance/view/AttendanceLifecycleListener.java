/*
 * Callbacks that refresh attendance data on resume, pause and destroy.
 */
package com.talnodex.location.page.newattendance.view;

public interface AttendanceLifecycleListener {

    void onResumeRefresh();

    void onPauseRefresh();

    void onDestroyRefresh();

}
