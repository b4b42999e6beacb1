package com.talnodex.sync;

/**
 * Hears how a sync goes. A listener overrides the pair it uses; the others do nothing or pass on.
 */
public interface SyncListener {

    default void finishTask(boolean success, String tag) {
    }

    default void updateProgress(String tag, int progress) {
    }

    default void onSyncFinished(boolean result, String msg) {
        finishTask(result, msg);
    }

    default void onSyncProgress(String msg, int progress) {
        updateProgress(msg, progress);
    }
}
