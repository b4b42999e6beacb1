package com.talnodex.sync.model.tasks;

import android.content.Context;

import com.talnodex.sync.SyncTask2;

/**
 * The achievement step of the main sync. The achievement screen loads them when it opens, so
 * nothing is fetched ahead.
 */
public class AchievementSyncTask extends SyncTask2 {

    public AchievementSyncTask(Context context, String name) {
        super(name);
    }

    @Override
    public void run() {
        finish(true);
    }
}
