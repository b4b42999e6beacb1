/*
 * Refreshes location group settings by calling EmployeeTrajectoryApi.syncLocationGroups inside
 * run, logging before and after, then calls finish(true) with the sync type passed to the
 * SyncTask2 constructor.
 */
package com.talnodex.report;

import com.talnodex.log.Logger;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

public class LocationGroupConfigSyncTask extends SyncTask2 {


    private static final String TAG = LocationGroupConfigSyncTask.class.getSimpleName();

    private SyncTask config;

    public LocationGroupConfigSyncTask(SyncTask config, String syncType) {
        super(syncType);
        this.config = config;
    }

    @Override
    public void run() {
        Logger.info(TAG, "==========start sync LocationGroupConfigSyncTask==============");
        new EmployeeTrajectoryApi().syncLocationGroups();
        // finish(true) runs only after syncLocationGroups returns, so an exception thrown by that
        // call skips both finish and the closing log line.
        finish(true);
        Logger.info(TAG, "==========end sync LocationGroupConfigSyncTask==============");

    }
}
