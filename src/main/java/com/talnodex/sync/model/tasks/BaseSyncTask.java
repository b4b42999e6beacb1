package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;

/**
 * The base information step of the main sync: the enterprise's customer levels. Departments and
 * employees have their own sync tasks. The stored levels stay as they were when the server can't
 * be reached.
 */
public class BaseSyncTask extends SyncTask2 {

    public BaseSyncTask(SyncTask syncTool, String name) {
        super(name);
    }

    @Override
    public void run() {
        new CustomerLevelModel().syncCustomerLevels();
        finish(true);
    }
}
