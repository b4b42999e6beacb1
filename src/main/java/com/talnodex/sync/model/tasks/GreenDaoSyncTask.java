package com.talnodex.sync.model.tasks;

import com.talnodex.db.DatabaseManager;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

/**
 * Opens the user's greenDAO database, which creates the tables its DAOs define.
 */
public class GreenDaoSyncTask extends SyncTask2 {

    private final SyncTask syncTool;

    public GreenDaoSyncTask(SyncTask syncTool, String name) {
        super(name);
        this.syncTool = syncTool;
    }

    @Override
    public void run() {
        finish(!syncTool.isCanceled() && DatabaseManager.getInstance().getDatabase().isOpen());
    }
}
