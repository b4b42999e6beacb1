package com.talnodex.sync.model.tasks;

import android.content.Context;

import com.talnodex.sync.SyncTask2;

/**
 * The area step of the main sync. Areas are queried from the server where they are chosen, so
 * nothing is fetched ahead.
 */
public class AreaDbSyncTask extends SyncTask2 {

    public AreaDbSyncTask(Context context, String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
