/*
 * Runs the schedule sync as a background task: it logs a start marker, has ScheduleSyncManager
 * sync all schedules, marks itself finished, and then logs an end marker.
 */
package com.talnodex.visit;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask2;

public class ScheduleSyncTask extends SyncTask2 {
    private static final String logTag = ScheduleSyncTask.class.getSimpleName();

    public ScheduleSyncTask(String template) {
        super(template);
    }

    @Override
    public void run() {
        Logger.info(logTag, "=start sync schedule list=");
        ScheduleSyncManager.getInst().syncAll();
        setFinished(true);
        Logger.info(logTag, "=end   sync schedule list=");
    }
}
