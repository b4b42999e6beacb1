/*
 * Reacts to a maintenance reply by fetching the current system status and showing it as a dialog
 * on the activity the application holds as current. The status request is asynchronous, so its
 * listener moves to the UI thread before touching fragments. The dialog is added only if the
 * status carries info, the activity is not finishing and no fragment with the same tag exists.
 */
package com.talnodex.system;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.talnodex.application.SOSApplication;
import com.talnodex.system.model.entity.SystemStatus;
import com.talnodex.system.view.SystemMaintenanceDialog;

/**
 * Run when a request meets the server under maintenance: the system status is asked for again
 * and its notice shown over the screen in front, once.
 */
public class SystemMaintenance {

    public static void handleMaintenance() {
        final FragmentActivity activity = SOSApplication.getInstance().currentActivity;
        if (activity == null) {
            return;
        }
        new SystemStatusChecker(activity).check(new SystemStatusListener() {
            @Override
            public void onStatusLoaded(final SystemStatus status) {
                SOSApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SystemStatus.StatusInfo info = status.getInfo();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        // The tag check stops repeated maintenance replies from stacking dialogs.
                        // commitAllowingStateLoss lets the add go through after the activity has
                        // saved its state.
                        if (info != null && !activity.isFinishing() && fm.findFragmentByTag("flag_system_status") == null) {
                            fm.beginTransaction()
                                    .add(SystemMaintenanceDialog.newInstance(info.getTitle(), info.getMessage(), info.getLink()),
                                            "flag_system_status")
                                    .commitAllowingStateLoss();
                        }
                    }
                });
            }
        });
    }
}
