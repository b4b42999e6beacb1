package com.talnodex.sync.model.tasks;

import com.talnodex.sync.SyncTask2;

/**
 * The credit step of the main sync. The personal center loads the credit when it opens, so
 * nothing is fetched ahead.
 */
public class CreditSyncTask extends SyncTask2 {

    public CreditSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
