/*
 * Operations for reloading and for showing or dismissing a progress dialog.
 */
package com.talnodex.visit.schedule;

public interface ScheduleOperations
{

    void reload();

    void showProgressDialog();

    void dismissProgressDialog();
}
