package com.talnodex.sync;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.sync.model.MainSyncHandler;

/**
 * Keeps the app's main sync. Each trigger runs the steps that are new or failed; finished steps
 * are not run again.
 */
public class SyncManager {

    private static SyncManager instance;
    private MainSyncHandler syncHandler;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public synchronized void triggerSync() {
        if (syncHandler == null) {
            syncHandler = MainSyncHandler.create(new Handler(Looper.getMainLooper()));
        }
        syncHandler.start();
    }
}
