package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask2;

/**
 * The enterprise configuration step of the main sync. ConfigConstant answers with its defaults,
 * so nothing is fetched ahead.
 */
public class EntConfigSyncTask extends SyncTask2 {

    public EntConfigSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
