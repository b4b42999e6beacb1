/*
 * Refreshes the electric fence list by calling EmployeeFenceApi.syncFenceList on whichever thread
 * invokes run, logging before and after, then calls finish(true) with the sync type given to the
 * SyncTask2 constructor.
 */
package com.talnodex.report;

import com.talnodex.log.Logger;
import com.talnodex.report.api.EmployeeFenceApi;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

public class ElectricFenceConfigSyncTask extends SyncTask2 {

    private static final String TAG = ElectricFenceConfigSyncTask.class.getSimpleName();

    private SyncTask config;

    public ElectricFenceConfigSyncTask(SyncTask config, String syncType) {
        super(syncType);
        this.config = config;
    }

    @Override
    public void run() {
        Logger.info(TAG, "==========start sync ElectricFenceConfig==============");
        new EmployeeFenceApi().syncFenceList();
        // finish(true) is reached only after syncFenceList returns, so an exception thrown by that
        // call skips both finish and the closing log line.
        finish(true);
        Logger.info(TAG, "==========end sync ElectricFenceConfig==============");
    }

}
