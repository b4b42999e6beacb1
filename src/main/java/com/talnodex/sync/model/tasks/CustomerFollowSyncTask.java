package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask2;

/**
 * The customer follow-up step of the main sync. The follow-up list is loaded where it is shown,
 * so nothing is fetched ahead.
 */
public class CustomerFollowSyncTask extends SyncTask2 {

    public CustomerFollowSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
