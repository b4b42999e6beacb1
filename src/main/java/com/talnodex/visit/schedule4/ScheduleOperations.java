package com.talnodex.visit.schedule4;

/**
 * Lets a schedule screen reload its data and show or hide a progress dialog.
 */
public interface ScheduleOperations
{

    void reload();

    void showProgressDialog();

    void dismissProgressDialog();
}
