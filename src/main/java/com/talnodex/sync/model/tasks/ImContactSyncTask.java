package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

/**
 * The IM contact step of the main sync. IM contacts are the employees, which the employee sync
 * task loads, so this step has nothing left to fetch.
 */
public class ImContactSyncTask extends SyncTask2 {

    public ImContactSyncTask(SyncTask syncTool, String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
