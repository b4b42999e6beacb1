package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

/**
 * The base information step of the main sync. Departments and employees have their own sync
 * tasks, so this step has nothing left to fetch.
 */
public class BaseSyncTask extends SyncTask2 {

    public BaseSyncTask(SyncTask syncTool, String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
