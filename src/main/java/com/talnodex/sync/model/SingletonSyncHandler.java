/*
 * Keeps one shared handler that syncs only employee and department data, posting results on the
 * main thread. getInstance creates it on first use, start runs only once per instance, and
 * onAllFinished clears the instance so the next getInstance builds a fresh one with its own tasks.
 */
package com.talnodex.sync.model;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.utils.PrefsUtils;
import com.talnodex.employee.sync.task.DepartmentSyncTask;
import com.talnodex.employee.sync.task.EmployeeSyncTask;

import de.greenrobot.event.EventBus;

public class SingletonSyncHandler extends MainSyncHandler {

    private static SingletonSyncHandler INSTANCE;
    private boolean isSyncing;

    private SingletonSyncHandler() {
        // Main Looper, so the progress and result messages are handled on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    public static SingletonSyncHandler getInstance() {

        // A new instance is made on first use and after a finished sync cleared the old one.
        if (INSTANCE == null) {
            INSTANCE = new SingletonSyncHandler();
        }
        return INSTANCE;
    }

    @Override
    public void start() {
        // Later calls on the same instance do nothing, since the flag is never reset.
        if (!isSyncing) {
            isSyncing = true;
            super.start();
        }

    }

    @Override
    protected void createTasks() {
        // Runs from the super constructor, replacing the full task set with these two.
        syncTasks.put("EMPLOYEE", EmployeeSyncTask.create(true));
        syncTasks.put("DEPARTMENT", DepartmentSyncTask.create(true));
    }

    @Override
    protected void inject2() {

    }

    @Override
    public void onAllFinished() {
        PrefsUtils.save(SOSApplication.getAppContext(), "sync_employee_time", System.currentTimeMillis());
        EventBus.getDefault().post(new ContactActionState().setSyncFinished());
        // Skips the parent's settings and handler setup; dropping the instance lets the next
        // getInstance start a new sync.
        INSTANCE = null;
    }
}
